/*
 * Sends a header-only read of the device's epoch date and decodes the reply into year, month and
 * day of month. A reply under four data bytes leaves all three at zero and logs an error.
 */
package com.brarera.iqos.reader.data.scp.commands.common;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class EpochCommand extends PayloadData {
    private static final String TAG = EpochCommand.class.getSimpleName();

    private int year;
    private int month;
    private int dayOfMonth;

    public EpochCommand(byte[] payloadDataArray, CommandsEnum command) {
        super(payloadDataArray, command);
        Log.d(TAG, "Creating Epoch Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        if (optionalMessageData != null && optionalMessageData.length >= 4) {
            // Bytes 0-1 give the year, and bytes 2 and 3 give the month and day.
            year = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[0], optionalMessageData[1]);
            // With no 0xFF mask the byte is sign-extended. Values from 1 to 31 read unchanged, but
            // a byte above 127 becomes negative.
            month = optionalMessageData[2];
            dayOfMonth = optionalMessageData[3];
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    private EpochCommand() {
        super(CommandsEnum.READ_EPOCH_REQUEST.getHeaderByteArray(),
                CommandsEnum.READ_EPOCH_REQUEST);
    }

    public static EpochCommand createReadRequest() {
        Log.d(TAG, "Creating Epoch Read Request");
        return new EpochCommand();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
