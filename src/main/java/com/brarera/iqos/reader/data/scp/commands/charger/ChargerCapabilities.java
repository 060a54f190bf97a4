/*
 * Parses the charger's capabilities reply and builds the request that asks for it. The public
 * constructor lets PayloadData take the raw payload and then reads the inherited
 * optionalMessageData. Bytes 0–1 become the maximum holder record count, and a flag test on byte 2
 * with index 0 sets the circular-memory flag. createReadRequest goes through the private
 * constructor, which passes only the READ_CHARGER_CAPABILITIES_REQUEST header.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

/**
 * This class represent the Charger capabilities response from the Charger.
 */
public class ChargerCapabilities extends PayloadData {

    private static final String TAG = ChargerCapabilities.class.getSimpleName();

    private int maxHolderRecords;
    private boolean isCircularMemory;

    /**
     * Instantiates a new Charger capabilities read response.
     *
     * @param payloadDataArray the payload data array
     */
    public ChargerCapabilities(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);

        Log.d(TAG, "Creating Charger Capabilities Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));

        // A missing or shorter-than-three-byte reply only logs an error. The fields then keep
        // their defaults of 0 and false, so callers cannot tell a short reply from real zero
        // values.
        if (optionalMessageData != null && optionalMessageData.length >= 3) {
            maxHolderRecords = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[0], optionalMessageData[1]);
            isCircularMemory = BinaryHelper.isFlag(optionalMessageData[2], 0);
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    private ChargerCapabilities() {
        super(CommandsEnum.READ_CHARGER_CAPABILITIES_REQUEST.getHeaderByteArray(), CommandsEnum.READ_CHARGER_CAPABILITIES_REQUEST);
    }

    public static ChargerCapabilities createReadRequest() {
        Log.d(TAG, "Creating Charger Capabilities Read Request");
        return new ChargerCapabilities();
    }

    public int getMaxHolderRecords() {
        return maxHolderRecords;
    }

    public boolean isCircularMemory() {
        return isCircularMemory;
    }

}
