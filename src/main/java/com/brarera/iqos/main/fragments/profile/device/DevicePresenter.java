/*
 * Lifecycle hooks the device fragment forwards to its presenter.
 */
package com.brarera.iqos.main.fragments.profile.device;

import com.brarera.iqos.viewpresenter.Presenter;

interface DevicePresenter extends Presenter {
    void onResume();
    void onPause();
    void onCreate();
}
