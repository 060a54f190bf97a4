/*
 * Static helpers for serial strings: one upper-cases a serial, the other parses its tail as a
 * hexadecimal number.
 */
package com.brarera.iqos.reader.helpers;

import android.util.Log;

public final class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    private DeviceUtils() {

    }


    public static String toUpperCaseSerial(String serial) {
        serial = serial.toUpperCase();
        // Upper-casing also turns a lowercase hex prefix into 0X, so the first 0X is turned back;
        // for example "0xab12" becomes "0XAB12" and then "0xAB12".
        serial = serial.replaceFirst("0X", "0x");
        return serial;
    }

    public static long getDeviceNumberFromSerial(String internalId) {
        // Everything from index 14 on is read as base 16; a 14-character string leaves an empty
        // tail and makes parseLong throw, and a shorter one makes substring throw.
        long result = Long.parseLong(internalId.substring(14), 16);
        Log.d(TAG, String.valueOf(result));
        return result;
    }
}
