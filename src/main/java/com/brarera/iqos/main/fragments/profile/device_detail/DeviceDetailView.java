/*
 * Declares the widget accessors through which the presenter reads and updates the device detail
 * screen. DeviceDetailFragment implements them by returning the widgets it bound in onCreateView,
 * so each getter returns null until then. The haptic switch getter can stay null. The interface
 * also redeclares mapAttributes from MVPFragmentView, with a map from string to string.
 */
package com.brarera.iqos.main.fragments.profile.device_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ConfigurableViewWithState;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

/**
 * Package-private, so only types in this package can refer to it or implement it.
 */
interface DeviceDetailView extends MVPFragmentView {

    ConfigurableTextView getUnregisterButton();

    ConfigurableTextView getUnpairButton();

    ConfigurableTextView getPairButton();

    Switch getHapticProfileSwitch();

    ConfigurableImageView getDeviceImage();

    ConfigurableTextView getModel();

    ConfigurableTextView getName();

    ConfigurableTextView getConnected();

    ConfigurableTextView getBatteryValue();

    ConfigurableTextView getSerialNumber();

    ConfigurableViewWithState getBatteryValueVisual();

    ConfigurableTextView getPairedTextView();

    ConfigurableTextView getRegisteringTextView();

    Switch getNotificationSwitch();

    View getNotificationLayout();

    View getSeparatorAfterNotificationLayout();

    ProgressBar getHapticProgressbar();

    View getEditButton();

    ImageView getProgressView();

    @Override
    HashMap<String, String> mapAttributes();

}
