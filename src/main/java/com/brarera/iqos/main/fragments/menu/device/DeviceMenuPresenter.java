/*
 * Lifecycle and click callbacks the device menu fragment forwards to its presenter.
 */
package com.brarera.iqos.main.fragments.menu.device;

import com.brarera.iqos.viewpresenter.Presenter;

public interface DeviceMenuPresenter extends Presenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onBottomButtonClick();

    void onViewProfileClick();

}
