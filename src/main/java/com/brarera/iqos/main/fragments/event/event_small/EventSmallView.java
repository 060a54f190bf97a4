/*
 * Widgets the small event presenter fills: title, subtitle and description text views plus a
 * learn-more button, implemented by both the fragment and the tile.
 */
package com.brarera.iqos.main.fragments.event.event_small;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface EventSmallView extends MVPFragmentView{

    ConfigurableTextView getTitle();
    ConfigurableTextView getSubTitle();
    ConfigurableTextView getDescription();
    ConfigurableButton getLearnMoreButton();

}
