/*
 * Builds and decodes the holder-usage-data exchange with the charger. The static factories create
 * header-only read and write requests. The public constructor decodes a response. Version-2
 * records with at least 13 data bytes are unpacked into the fields. Anything else leaves them at
 * zero and logs either a write acknowledgement or invalid data.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class HolderUsageDataCommand extends PayloadData {

    private static final String TAG = HolderUsageDataCommand.class.getSimpleName();

    private short recordFormatVersion;
    private long holderDeviceNumber;
    private long startTime;
    private int duration;
    private short puffCount;
    private short stopReason;

    public HolderUsageDataCommand(byte[] payloadDataArray, CommandsEnum command) {
        super(payloadDataArray, command);

        // The length test runs before the command check. Any response with 13 or more data bytes
        // is therefore decoded as a record, whatever its command. Only short or absent data
        // reaches the write-response branch.
        if (optionalMessageData != null && optionalMessageData.length >= 13) {
            Log.d(TAG, "Create Holder Usage Data Read Response");
            Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
            // The cast keeps the byte's sign, so the version ranges from -128 to 127. Only the
            // exact value 2 selects the layout below, and other versions leave every field at
            // zero.
            recordFormatVersion = (short) optionalMessageData[0];
            if (recordFormatVersion == 2) {
                // In version 2, bytes 1-4 hold the device number, 5-8 the start time, 9-10 the
                // duration, 11 the puff count and 12 the stop reason.
                holderDeviceNumber = BinaryHelper.convertFourBytesToLong(optionalMessageData[1], optionalMessageData[2],
                        optionalMessageData[3], optionalMessageData[4]);
                startTime = BinaryHelper.convertFourBytesToLong(optionalMessageData[5], optionalMessageData[6],
                        optionalMessageData[7], optionalMessageData[8]);
                duration = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[9], optionalMessageData[10]);
                // These casts keep the byte's sign, so a raw 0xC8 reads as -56 here.
                puffCount = (short) optionalMessageData[11];
                stopReason = (short) optionalMessageData[12];
            } else {
                Log.e(TAG, "Unsupported record format version");
            }
        } else if (command.equals(CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE)) {
            Log.d(TAG, "Create Holder Usage Data Write Response");
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    /**
     * The payload is only the command header, so these requests carry no data bytes.
     */
    private HolderUsageDataCommand(CommandsEnum command) {
        super(command.getHeaderByteArray(), command);
    }

    public static HolderUsageDataCommand createReadRequest() {
        Log.d(TAG, "Create Holder Usage Data Read Request");
        return new HolderUsageDataCommand(CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST);
    }

    public static HolderUsageDataCommand createWriteRequest() {
        Log.d(TAG, "Create Holder Usage Data Write Request");
        return new HolderUsageDataCommand(CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST);
    }

    public short getRecordFormatVersion() {
        return recordFormatVersion;
    }

    public long getHolderDeviceNumber() {
        return holderDeviceNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public short getPuffCount() {
        return puffCount;
    }

    public short getStopReason() {
        return stopReason;
    }
}
