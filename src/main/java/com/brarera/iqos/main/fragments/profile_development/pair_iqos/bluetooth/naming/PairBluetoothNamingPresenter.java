/*
 * Receives the naming screen's lifecycle events and its proceed, back and skip clicks from the
 * fragment.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming;

import com.brarera.iqos.viewpresenter.Presenter;

interface PairBluetoothNamingPresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate();

    void onProceedButtonClick();

    void onBackClick();

    void onSkipClick();
}
