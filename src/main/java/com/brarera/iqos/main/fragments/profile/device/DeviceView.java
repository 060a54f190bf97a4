/*
 * Gives the device presenter the fragment's list, no-devices view and progress image, on top of
 * the base fragment view contract.
 */
package com.brarera.iqos.main.fragments.profile.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface DeviceView extends MVPFragmentView {
    ListView getListView();

    View getNoDevicesView();

    ImageView getProgressView();

    @Override
    HashMap<String, String> mapAttributes();
}
