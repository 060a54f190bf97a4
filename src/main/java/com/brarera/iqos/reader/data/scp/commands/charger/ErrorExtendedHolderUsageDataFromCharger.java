/*
 * Parses the error form of the extended holder usage reply, keeping the error byte and, for one
 * error value, the code byte after it.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class ErrorExtendedHolderUsageDataFromCharger extends PayloadData {


    private static final String TAG = ErrorExtendedHolderUsageDataFromCharger.class.getSimpleName();

    private int error;
    private int errorCode;

    public ErrorExtendedHolderUsageDataFromCharger(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        // Four bytes are required even though only bytes 0 and 1 are read. A shorter reply logs an
        // error and leaves both fields 0.
        if (optionalMessageData != null && optionalMessageData.length >= 4) {
            Log.d(TAG, "Create ERROR Extended Holder Usage Data Read Response");
            Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
            error = optionalMessageData[0];
            // Only error value 0x03 takes a code from byte 1. For any other value errorCode stays
            // 0.
            if (error == 0x03)
                errorCode = optionalMessageData[1];
            else
                Log.d(TAG, "Unknown error value");
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    public int getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
