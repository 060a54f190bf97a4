/*
 * Views the presenter reads from the device menu fragment: the device list, the bottom button, the
 * profile link and the empty-state view shown when there are no devices.
 */
package com.brarera.iqos.main.fragments.menu.device;

import android.view.View;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface DeviceMenuView extends MVPFragmentView {
    ListView getListView();

    ConfigurableButton getBottomButton();

    ConfigurableTextView getViewProfileItem();

    View getNoDevicesView();
}
