/*
 * Screen operations the presenter calls: attribute mapping, the no-BLE popup, and the end
 * animation.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface PairBluetoothHomeView extends MVPFragmentView {
    @Override
    HashMap<String, String> mapAttributes();

    void showNoBleSupportPopup();

    void runEndAnimation();
}
