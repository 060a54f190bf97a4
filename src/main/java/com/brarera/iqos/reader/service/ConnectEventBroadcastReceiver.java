/*
 * Turns system and custom broadcasts into starting or stopping BluetoothLeService. It acts only
 * when at least one charger device is saved. Bluetooth turning on, power being connected and the
 * reconnect alarm all go through BluetoothLeService.startServiceIfRequired. Bluetooth turning off
 * records the disabled state in BluetoothHelper and stops the service.
 */
package com.brarera.iqos.reader.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarera.iqos.reader.helpers.BluetoothHelper;
import com.brarera.iqos.reader.helpers.PreferenceHelper;

public class ConnectEventBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectEventBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive. Action: " + action);
        if (action != null) {
            // This check runs before the switch, so with no saved chargers even a Bluetooth
            // shutdown does not stop the service here.
            if (PreferenceHelper.getInstance().getChargerDeviceList().isEmpty()) {
                Log.w(TAG, "No saved devices. Service won't start");
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The state extra defaults to -1, so STATE_TURNING_ON, STATE_OFF and intents
                    // without the extra fall through both branches and change nothing.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                        Log.d(TAG, "Bluetooth turned on");
                        BluetoothHelper.setBluetoothEnabled(true);
                        startBLEService(context);
                    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
                        Log.d(TAG, "Bluetooth turned off");
                        BluetoothHelper.setBluetoothEnabled(false);
                        context.stopService(new Intent(context, BluetoothLeService.class));
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                // This literal must match the action of the broadcast exactly for it to start the
                // service the same way a power connection does.
                case "ACTION_RECONNECT_ALARM":
                    startBLEService(context);
                    break;
            }
        }
    }

    /**
     * Whether the service actually starts is up to startServiceIfRequired; this method only logs
     * and delegates.
     */
    private void startBLEService(Context context) {
        Log.d(TAG, "Starting BLE service");
        BluetoothLeService.startServiceIfRequired(context);
    }
}
