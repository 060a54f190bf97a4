/*
 * Receives the connect screen's cancel click and lifecycle events; onCreate arrives after its
 * views are set up.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect;

import com.brarera.iqos.viewpresenter.Presenter;

interface PairBluetoothConnectPresenter extends Presenter {

    void onCancelClick();

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();
}
