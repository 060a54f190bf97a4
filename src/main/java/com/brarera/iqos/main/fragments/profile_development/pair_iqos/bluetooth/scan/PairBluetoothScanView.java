/*
 * Lets the scan presenter drive its fragment: an end animation with a completion callback, three
 * popups, popup dismissal and a saved-state check; the location popup also reports whether its
 * configuration exists.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.scan;

import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

interface PairBluetoothScanView extends MVPFragmentView {
    void startEndAnimation(Runnable callback);
    void showNoDeviceFoundPopup(IPopupListenerDual iPopupListenerDual);
    void showMultipleDeviceFoundPopup(IPopupListenerDual iPopupListenerDual);
    boolean showNoLocationsForScanSupportPopup(IPopupListenerDual iPopupListenerDual);
    boolean isSaveInstance();
    void dismissPopups();
    HashMap<String, String> mapAttributes();
}
