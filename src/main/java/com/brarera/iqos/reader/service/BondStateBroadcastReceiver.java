/*
 * Waits for a Bluetooth device to finish bonding, finds the saved charger with the same address,
 * and passes that charger to the running BluetoothLeService. Only a change from bonding to bonded
 * does anything, and only for an address that is already in the saved charger list.
 */
package com.brarera.iqos.reader.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.annimon.stream.Stream;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import java.util.List;

public class BondStateBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = BondStateBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, which matches neither bond constant, so the intent is
        // ignored.
        int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) {
            List<ChargerDevice> deviceList = PreferenceHelper.getInstance().getChargerDeviceList();
            Stream.of(deviceList)
                    .filter(device -> bluetoothDevice.getAddress().equals(device.getAddress()))
                    .findFirst()
                    .ifPresent(device -> {
                        // If the service instance is null, the bond event is dropped and not kept
                        // for later.
                        BluetoothLeService bluetoothLeService = BluetoothLeService.getInstance();
                        if (bluetoothLeService != null) {
                            Log.d(TAG, "Bonded and paired");
                            bluetoothLeService.onDeviceBond(device);
                        }
                    });
        }
    }
}
