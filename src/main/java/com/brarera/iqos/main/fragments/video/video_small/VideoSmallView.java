/*
 * View contract shared by VideoSmallFragment and VideoTile. It exposes the four widgets that
 * VideoSmallPresenterImpl fills from the arguments.
 */
package com.brarera.iqos.main.fragments.video.video_small;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface VideoSmallView extends MVPFragmentView{

    ConfigurableTextView getTitle();

    ConfigurableTextView getSubTitle();

    ConfigurableTextView getDescription();

    ConfigurableButton getPlayButton();
}
