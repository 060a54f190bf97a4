package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.scan;

import android.content.Intent;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Presenter for the Bluetooth scan screen, driven by the fragment lifecycle.
 */
interface PairBluetoothScanPresenter extends Presenter {

    /**
     * Cancel stands apart; the other calls mirror the fragment callbacks of the same name.
     */
    void onCancelClick();

    void onCreate();

    void onStart();

    void onResume();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onDestroy();
}
