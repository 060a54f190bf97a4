/*
 * Actions the manual-registration fragment forwards: setup once, then back, skip and proceed
 * clicks.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually;

import com.brarera.iqos.viewpresenter.Presenter;

interface DeviceManuallyRegisterPresenter extends Presenter {
    void init();
    void onBackButtonClick();
    void onSkipButtonClick();
    void onProceedButtonClick();
}
