/*
 * Broadcast receiver that maps two actions onto AnalyticsHelper refreshes: a connection state
 * change updates the connected devices and the Bluetooth status property, and a device update
 * refreshes the device properties.
 */
package com.brarera.iqos.main.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;

/**
 * Keeps the device related user properties up to date when a device connects, disconnects or
 * changes.
 */
public class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant side copes with a null action, and any other action is
        // ignored.
        if (BluetoothLeService.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            AnalyticsHelper.getInstance().setupDevicesConnected();
            AnalyticsHelper.getInstance().setupBluetoothStatusProperty();
        } else if (PreferenceHelper.ACTION_DEVICE_UPDATE.equals(action)) {
            AnalyticsHelper.getInstance().setupDeviceProperties();
        }
    }
}
