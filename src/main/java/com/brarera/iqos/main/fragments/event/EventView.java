/*
 * Lists the widgets the event presenter writes to: an image, a spacer view, four configurable text
 * fields and the RSVP button, all supplied by the fragment.
 */
package com.brarera.iqos.main.fragments.event;

import android.view.View;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface EventView extends MVPFragmentView{
    ImageView getTopImage();
    View getSpaceView();

    ConfigurableTextView getTitle();
    ConfigurableTextView getSubTitle();
    ConfigurableTextView getLocation();
    ConfigurableTextView getBody();

    ConfigurableButton getRsvpButton();
}
