/*
 * Decodes the holder's lifetime counters from a read reply. The read request is header-only with a
 * hop count of 1. The reply is checked for at least 14 bytes, and then two 2-byte counts and two
 * 4-byte energy totals are read from bytes 0 to 11. TestCreator builds an instance with the fields
 * set directly, without parsing any bytes.
 */
package com.brarera.iqos.reader.data.scp.commands.holder;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class HolderLifeDataCommand extends PayloadData {
    private static final String TAG = HolderLifeDataCommand.class.getSimpleName();
    private int numberOfInhalationExperiences;
    private int numberOfCleaning;
    private long totalEnergyConsumedByHeating;
    private long totalEnergyConsumedByCleaning;


    public HolderLifeDataCommand(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        Log.d(TAG, "Creating Holder Life Data Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));

        // At least 14 bytes are required, but only bytes 0 to 11 are read. If the check fails, all
        // four fields keep their default of 0.
        if (optionalMessageData == null || optionalMessageData.length < 14) {
            Log.e(TAG, "Invalid optional message data");
            return;
        }

        // Bytes 0 to 1 hold the inhalation count and bytes 2 to 3 hold the cleaning count.
        numberOfInhalationExperiences = BinaryHelper.convertTwoBytesToInteger(
                optionalMessageData[0],
                optionalMessageData[1]);
        numberOfCleaning = BinaryHelper.convertTwoBytesToInteger(
                optionalMessageData[2],
                optionalMessageData[3]);
        // Bytes 4 to 7 hold the heating energy total and bytes 8 to 11 the cleaning total, each
        // widened into a long.
        totalEnergyConsumedByHeating = BinaryHelper.convertFourBytesToLong(
                optionalMessageData[4],
                optionalMessageData[5],
                optionalMessageData[6],
                optionalMessageData[7]);
        totalEnergyConsumedByCleaning = BinaryHelper.convertFourBytesToLong(
                optionalMessageData[8],
                optionalMessageData[9],
                optionalMessageData[10],
                optionalMessageData[11]);
    }

    /**
     * Used both for read requests and by TestCreator, so test instances carry the
     * READ_HOLDER_LIFE_DATA_REQUEST header.
     */
    private HolderLifeDataCommand() {
        super(CommandsEnum.READ_HOLDER_LIFE_DATA_REQUEST.getHeaderByteArray(),
                CommandsEnum.READ_HOLDER_LIFE_DATA_REQUEST);
    }

    public static HolderLifeDataCommand createReadRequest() {
        Log.d(TAG, "Creating Holder Life Data Read Request");
        HolderLifeDataCommand command =  new HolderLifeDataCommand();
        command.setHopCount(1);
        return command;
    }

    public int getNumberOfInhalationExperiences() {
        return numberOfInhalationExperiences;
    }

    public int getNumberOfCleaning() {
        return numberOfCleaning;
    }

    public long getTotalEnergyConsumedByHeating() {
        return totalEnergyConsumedByHeating;
    }

    public long getTotalEnergyConsumedByCleaning() {
        return totalEnergyConsumedByCleaning;
    }

    /**
     * Lets code outside the class build a filled instance with any values, including ones the byte
     * decoding could not give.
     */
    public static class TestCreator {

        public static HolderLifeDataCommand createInstance(int numberOfInhalationExperiences,
                                                           int numberOfCleaning,
                                                           long totalEnergyConsumedByHeating,
                                                           long totalEnergyConsumedByCleaning) {
            // Starts from the request form and then overwrites the four fields, because nested
            // classes can set the private fields directly.
            HolderLifeDataCommand data = new HolderLifeDataCommand();
            data.numberOfInhalationExperiences = numberOfInhalationExperiences;
            data.numberOfCleaning = numberOfCleaning;
            data.totalEnergyConsumedByHeating = totalEnergyConsumedByHeating;
            data.totalEnergyConsumedByCleaning = totalEnergyConsumedByCleaning;
            return data;
        }
    }
}
