package com.brarera.iqos.reader.helpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Remembers the adapter state reported by ConnectEventBroadcastReceiver and starts bonding.
 */
public final class BluetoothHelper {

    /**
     * Null means no state change has been reported yet.
     */
    private static Boolean sBluetoothEnabled;

    private BluetoothHelper() {
    }

    public static void setBluetoothEnabled(boolean enabled) {
        sBluetoothEnabled = enabled;
    }

    /**
     * Until a state change was reported, asks the default adapter.
     */
    public static boolean isBluetoothEnabled() {
        if (sBluetoothEnabled == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without an adapter counts as disabled.
            return adapter != null && adapter.isEnabled();
        }
        return sBluetoothEnabled;
    }

    public static void bondDevice(BluetoothDevice device) {
        // A null device is ignored.
        if (device != null) {
            device.createBond();
        }
    }
}
