/*
 * Lets the connect presenter show and dismiss the pairing-failed popup and reach the looping frame
 * animation; mapAttributes is redeclared from the base view with a String-to-String map.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect;

import android.graphics.drawable.AnimationDrawable;

import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

interface PairBluetoothConnectView extends MVPFragmentView {

    void showPairingFailedPopup(IPopupListenerDual listener);

    void dismissPairingFailedPopup();

    AnimationDrawable getFrameAnimation();

    @Override
    HashMap<String, String> mapAttributes();
}
