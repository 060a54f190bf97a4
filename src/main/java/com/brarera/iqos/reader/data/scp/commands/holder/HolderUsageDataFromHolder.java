/*
 * Handles the holder usage record, with one read request and one write request that each carry
 * only a header. One constructor decodes replies of both kinds. It splits a read reply of at least
 * 14 bytes into an ExperienceInfo plus four numeric fields laid out back to back in bytes 0 to 12.
 * A write reply brings no data, so its fields stay null or 0.
 */
package com.brarera.iqos.reader.data.scp.commands.holder;

import android.util.Log;

import com.brarera.iqos.reader.data.device_status.ExperienceInfo;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class HolderUsageDataFromHolder extends PayloadData {
    private static final String TAG = HolderUsageDataFromHolder.class.getSimpleName();
    private ExperienceInfo experienceInfo;
    private long synchronizeTime;
    private int startHeatingTime;
    private int heatingDuration;
    private int energyConsumed;

    /**
     * Shared by both factories. The command type alone decides which header is sent.
     */
    private HolderUsageDataFromHolder(CommandsEnum commandsEnum) {
        super(commandsEnum.getHeaderByteArray(), commandsEnum);
    }

    public HolderUsageDataFromHolder(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);

        // Short data is expected for WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE. For any other
        // type it is logged as an error, and experienceInfo stays null.
        if (optionalMessageData == null || optionalMessageData.length < 14) {
            if (commandsEnum.equals(CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE)) {
                Log.d(TAG, "Create Holder Usage Data From Holder Write Response");
            } else {
                Log.e(TAG, "Invalid optional message data");
            }
            return;
        }

        Log.d(TAG, "Create Holder Usage Data From Holder Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));

        // Bytes 0 and 1 go to ExperienceInfo unconverted, and the next fields start at byte 2.
        experienceInfo = new ExperienceInfo(optionalMessageData[0], optionalMessageData[1]);

        synchronizeTime =
                BinaryHelper.convertFourBytesToLong(optionalMessageData[2],
                        optionalMessageData[3],
                        optionalMessageData[4],
                        optionalMessageData[5]);

        // A 3-byte field in bytes 6 to 8. It fits in an int because its value is below 2^24.
        startHeatingTime =
                BinaryHelper.convertThreeBytesToInteger(optionalMessageData[6],
                        optionalMessageData[7],
                        optionalMessageData[8]);

        // Bytes 9 to 10 give the duration and bytes 11 to 12 the energy. Byte 13 is required by
        // the length check but is never read.
        heatingDuration =
                BinaryHelper.convertTwoBytesToInteger(optionalMessageData[9],
                        optionalMessageData[10]);

        energyConsumed =
                BinaryHelper.convertTwoBytesToInteger(optionalMessageData[11],
                        optionalMessageData[12]);
    }

    public static HolderUsageDataFromHolder createReadRequest() {
        Log.d(TAG, "Create Holder Usage Data From Holder Read Request");
        return new HolderUsageDataFromHolder(CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST);
    }

    public static HolderUsageDataFromHolder createWriteRequest() {
        Log.d(TAG, "Create Holder Usage Data From Holder Write Request");
        return new HolderUsageDataFromHolder(CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST);
    }

    public ExperienceInfo getExperienceInfo() {
        return experienceInfo;
    }

    public long getSynchronizeTime() {
        return synchronizeTime;
    }

    public int getStartHeatingTime() {
        return startHeatingTime;
    }

    public int getHeatingDuration() {
        return heatingDuration;
    }

    public int getEnergyConsumed() {
        return energyConsumed;
    }

}
