/*
 * Contract for the pair-device presenter: the three events the fragment forwards, plus string keys
 * for argument bundles.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos;

import com.brarera.iqos.viewpresenter.Presenter;

public interface PairIQOSPresenter extends Presenter {

    String KEY_CHARGER_DEVICE = "KEY_CHARGER_DEVICE";
    String KEY_SKIP_PAIR_IQOS_ON_BACK = "KEY_SKIP_PAIR_IQOS_ON_BACK";
    String KEY_MOVED_FROM_PROFILING = "KEY_MOVED_FROM_PROFILING";
    String CHARGER_DEVICE_SERIAL_NUMBER = "CHARGER_DEVICE_SERIAL_NUMBER";

    void onBackButtonClick();
    void onSkipButtonClick();
    void onCreate();

}
