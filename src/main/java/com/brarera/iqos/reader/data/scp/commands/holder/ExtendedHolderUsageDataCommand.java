/*
 * Wraps the extended holder usage read: a private constructor builds the header-only request and
 * the public constructor decodes the response. The response needs at least 24 bytes of optional
 * message data, and only the first 24 are read.
 */
package com.brarera.iqos.reader.data.scp.commands.holder;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

/**
 * Holds no decoded values until the public constructor gets enough data.
 */
public class ExtendedHolderUsageDataCommand extends PayloadData {
    private static final String TAG = ExtendedHolderUsageDataCommand.class.getSimpleName();
    /**
     * Holds 24 entries, or stays null when the response data is missing or shorter than 24 bytes.
     */
    private int[] realValues;
    
    private ExtendedHolderUsageDataCommand() {
        super(CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST.getHeaderByteArray(),
                CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST);
    }

    public static ExtendedHolderUsageDataCommand createReadRequest() {
        Log.d(TAG, "Creating Extended Holder Usage Data Read Request");
        return new ExtendedHolderUsageDataCommand();
    }
    
    public ExtendedHolderUsageDataCommand(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        Log.d(TAG, "Creating  Extended Holder Usage Data Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));

        if (optionalMessageData == null || optionalMessageData.length < 24) {
            Log.e(TAG, "Invalid optional message data");
            return;
        }

        // Each byte is read as unsigned and then doubled, so a byte of 0xFF gives 255 * 2 = 510
        // and 0x00 gives 0.
        realValues = new int[24];
        for(int i = 0; i <= 23; i++) {
            realValues[i] = (optionalMessageData[i] & 0xff)*2;
        }
    }

    /**
     * Returns the array itself, or null after an invalid response.
     */
    public int[] getExactValues() {
        return realValues;
    }
}
