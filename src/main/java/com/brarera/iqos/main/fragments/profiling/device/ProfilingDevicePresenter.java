/*
 * Actions of the device profiling screen: creation, skipping pairing, or starting pairing.
 */
package com.brarera.iqos.main.fragments.profiling.device;

import com.brarera.iqos.viewpresenter.Presenter;

interface ProfilingDevicePresenter extends Presenter {
    void onCreate();

    void onSkipButtonClick();

    void onSyncButtonClick();
}
