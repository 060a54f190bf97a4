/*
 * Builds a header-only read request for charger battery information and decodes the matching
 * response into voltage, charge and temperature. A response with fewer than four data bytes leaves
 * all three at zero and logs an error.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class ReadChargerBatteryInformation extends PayloadData {
    private static final String TAG = ReadChargerBatteryInformation.class.getSimpleName();

    private int batteryVoltage;
    private int batteryCharge;
    private int batteryTemperature;

    public ReadChargerBatteryInformation(byte[] payloadDataArray, CommandsEnum command) {
        super(payloadDataArray, command);
        Log.d(TAG, "Creating Charger Battery Information Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        if (optionalMessageData != null && optionalMessageData.length >= 4) {
            // Bytes 0-1 form the voltage through convertTwoBytesToInteger. Bytes 2 and 3 are
            // single-byte values.
            batteryVoltage = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[0], optionalMessageData[1]);
            // Masking with 0xFF reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
            batteryCharge = optionalMessageData[2] & 0xFF;
            batteryTemperature = optionalMessageData[3] & 0xFF;
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    /**
     * The payload is only the request header, with no data bytes.
     */
    private ReadChargerBatteryInformation() {
        super(CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_REQUEST.getHeaderByteArray(),
                CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_REQUEST);
    }

    public static ReadChargerBatteryInformation createReadRequest() {
        Log.d(TAG, "Creating Charger Battery Information Read Request");
        return new ReadChargerBatteryInformation();
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public int getBatteryCharge() {
        return batteryCharge;
    }

    public int getBatteryTemperature() {
        return batteryTemperature;
    }
}
