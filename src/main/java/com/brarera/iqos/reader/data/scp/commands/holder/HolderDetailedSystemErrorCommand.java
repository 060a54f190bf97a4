/*
 * Reads the holder's detailed system error word as a 32-bit value. createReadRequest sends the
 * header with a hop count of 1, and the public constructor fills errors from the first four data
 * bytes of the reply.
 */
package com.brarera.iqos.reader.data.scp.commands.holder;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class HolderDetailedSystemErrorCommand extends PayloadData {

    private static final String TAG = HolderDetailedSystemErrorCommand.class.getSimpleName();
    /**
     * The 4-byte value is held in a long so that all 32 bits fit as a non-negative number.
     */
    private long errors;

    private HolderDetailedSystemErrorCommand() {
        super(CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST.getHeaderByteArray(),
                 CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST);
    }

    public HolderDetailedSystemErrorCommand(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        // On a short or missing reply, errors stays 0, so hasErrors() reports false, the same as a
        // reply with no errors.
        if (optionalMessageData == null || optionalMessageData.length < 4) {
            Log.e(TAG, "Invalid optional message data");
            return;
        }

        Log.d(TAG, "Read Response");
        errors = BinaryHelper.convertFourBytesToLong(
                optionalMessageData[0],
                optionalMessageData[1],
                optionalMessageData[2],
                optionalMessageData[3]
        );
        Log.d(TAG, "Errors: " + errors);
    }

    public static HolderDetailedSystemErrorCommand createReadRequest() {
        Log.d(TAG, "Creating Holder Detailed System Error Read Request");
        HolderDetailedSystemErrorCommand command = new HolderDetailedSystemErrorCommand();
        command.setHopCount(1);
        return command;
    }

    /**
     * Tests the whole value, not single bits, so any set bit counts as an error.
     */
    public boolean hasErrors() {
        return errors != 0;
    }
    public long getErrors() {
        return errors;
    }
}
