/*
 * Parses the charger's detailed system error reply into four one-byte fields and builds the
 * request that asks for it. Bytes 0, 2 and 3 of optionalMessageData are mapped through
 * ChargerSystemError.fromInt, HolderErrorFlags.fromInt and HolderWarningFlags.fromInt, while byte
 * 1 is kept as a raw warning number. createReadRequest uses the private constructor, which sends
 * only the READ_DETAILED_SYSTEM_ERROR_REQUEST header.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.device_status.ChargerSystemError;
import com.brarera.iqos.reader.data.device_status.HolderErrorFlags;
import com.brarera.iqos.reader.data.device_status.HolderWarningFlags;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class DetailedSystemErrorCommand extends PayloadData {


    private static final String TAG = DetailedSystemErrorCommand.class.getSimpleName();

    private ChargerSystemError chargerSystemError;
    private int chargerWarning;
    private HolderErrorFlags holderErrorFlags;
    private HolderWarningFlags holderWarningFlags;


    private DetailedSystemErrorCommand() {
        super(CommandsEnum.READ_DETAILED_SYSTEM_ERROR_REQUEST.getHeaderByteArray(), CommandsEnum.READ_DETAILED_SYSTEM_ERROR_REQUEST);
    }

    public static DetailedSystemErrorCommand createReadRequest() {
        Log.d(TAG, "Creating Detailed System Error Command Read Request");
        return new DetailedSystemErrorCommand();
    }

    public DetailedSystemErrorCommand(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        // All four bytes must be present. Otherwise an error is logged and the three object fields
        // stay null, so their getters return null.
        if (optionalMessageData != null && optionalMessageData.length >= 4) {
            Log.d(TAG, "Create Charger Detailed System Error Read Response");
            Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
            chargerSystemError = ChargerSystemError.fromInt(optionalMessageData[0]);
            // Each byte widens to int with sign extension, so a raw 0x80 is stored here as -128,
            // and the same signed values reach each fromInt call.
            chargerWarning = optionalMessageData[1];
            holderErrorFlags = HolderErrorFlags.fromInt(optionalMessageData[2]);
            holderWarningFlags = HolderWarningFlags.fromInt(optionalMessageData[3]);
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    public ChargerSystemError getChargerSystemError() {
        return chargerSystemError;
    }

    public int getChargerWarning() {
        return chargerWarning;
    }

    public HolderErrorFlags getHolderErrorFlags() {
        return holderErrorFlags;
    }

    public HolderWarningFlags getHolderWarningFlags() {
        return holderWarningFlags;
    }
}
