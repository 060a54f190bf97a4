/*
 * Actions the pairing intro screen forwards: lifecycle hooks, button clicks, and openNextScreen
 * after the end animation.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth;

import com.brarera.iqos.viewpresenter.Presenter;

public interface PairBluetoothHomePresenter extends Presenter {
    void onCreate();
    void onBackClick();
    void onSkipClick();
    void onStartClick();
    void onResume();
    void onPause();
    void openNextScreen();
}
