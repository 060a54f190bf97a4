/*
 * Lets NotificationDataPresenterImpl drive either the fragment or the tile. It exposes their child
 * views and the close listener without knowing which one it is.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.widget.RelativeLayout;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface NotificationDataView extends MVPFragmentView {
    RelativeLayout getContainer();

    ConfigurableTextView getTitle();

    ConfigurableTextView getSubTitle();

    ConfigurableImageView getCloseButton();

    /**
     * May return null, as the fragment does. The presenter checks for null before using it.
     */
    ConfigurableImageView getLeftImage();

    OnCloseButtonClickListener getOnCloseButtonClickListener();
}
