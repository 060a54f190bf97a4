/*
 * Declares the events the device detail fragment forwards: setup with the device, the haptic
 * switch change, pair, unpair, unregister, back, edit, and resume and pause.
 */
package com.brarera.iqos.main.fragments.profile.device_detail;

import android.widget.CompoundButton;

import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.viewpresenter.Presenter;

public interface DeviceDetailPresenter extends Presenter {

    String UPDATE_CONSUMER_PRODUCTS = "UPDATE_CONSUMER_PRODUCTS";
    String KEY_DEVICE = "device";

    void onCreate(IqosDevice device);

    void onHapticProfileCheckedChange(CompoundButton buttonView, boolean isChecked);

    void onPairClick();

    void onUnpairClick();

    void onUnregisterClick();

    void onBackButtonClick();

    void onResume();

    void onPause();

    void onEditButtonClick();
}
