/*
 * Reads and requests one extended holder usage record, which the charger returns in two parts told
 * apart by byte 0 of optionalMessageData. Offset 0 carries the record header fields and eight
 * timestamp bytes, and offset 0x17 carries sixteen more timestamp bytes. createReadRequest asks
 * for either part by record index, and createWriteRequest sends a record index with the write
 * command. merge joins a parsed part into this one, and readCompleted is a flag set only by
 * callers.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.annimon.stream.IntStream;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represent the Extended Holder Usage Data response from the Charger.
 */
public class ExtendedHolderUsageDataFromCharger extends PayloadData {

    private static final String TAG = ExtendedHolderUsageDataFromCharger.class.getSimpleName();

    // Extended Holder Usage Data
    private int offset;
    /**
     * Holds the low seven bits of byte 1 in an offset-0 reply. Only value 3 lets the header fields
     * be parsed.
     */
    private int recordFormatData;
    /**
     * Bit 7 of that same byte, read through BinaryHelper.isFlag.
     */
    private boolean isReadFlag;
    private long holderDeviceNumber;
    private long startTime;

    private int duration;
    private int puffCount;
    private int stopReason;
    private int energyConsumed;
    private int[] puffTimestamps; //each raw byte is doubled into a timestamp

    /**
     * Never set during parsing; it changes only through setReadCompleted.
     */
    private boolean readCompleted;

    /**
     * Builds an instance with no parsing, so offset and recordFormatData stay 0 and
     * isSupportedRecordType returns false for it.
     */
    public static class TestCreator {
        public static ExtendedHolderUsageDataFromCharger createInstance(long holderDeviceNumber, long startTime, int duration, int puffcount, int stopReason, int energyConsumed, int[] puffTimestamps){
            ExtendedHolderUsageDataFromCharger e = new ExtendedHolderUsageDataFromCharger();
            e.holderDeviceNumber = holderDeviceNumber;
            e.startTime = startTime;
            e.duration = duration;
            e.puffCount = puffcount;
            e.stopReason = stopReason;
            e.energyConsumed = energyConsumed;
            e.puffTimestamps = puffTimestamps;
            return e;
        }
    }


    /**
     * Instantiates a new Extended Holder Usage Data response.
     *
     * @param payloadDataArray the payload data array
     */
    public ExtendedHolderUsageDataFromCharger(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        // 24 bytes are needed because the offset-0 layout ends with timestamps at bytes 16–23. The
        // offset-0x17 branch reads only bytes 1–16.
        if (optionalMessageData != null && optionalMessageData.length >= 24) {
            Log.d(TAG, "Create Extended Holder Usage Data Read Response");
            Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
            // Byte 0 is compared as a signed value. 0x17 is 23, the same value createReadRequest
            // puts in the offset byte when asking for the second part.
            offset = optionalMessageData[0];
            if (offset == 0x00) {
                recordFormatData = optionalMessageData[1] & 0b01111111;
                isReadFlag = BinaryHelper.isFlag(optionalMessageData[1], 7);
                if (isSupportedRecordType()) {
                    holderDeviceNumber = BinaryHelper.convertFourBytesToLong(optionalMessageData[2], optionalMessageData[3], optionalMessageData[4], optionalMessageData[5]);
                    startTime = BinaryHelper.convertFourBytesToLong(optionalMessageData[6], optionalMessageData[7], optionalMessageData[8], optionalMessageData[9]);
                    duration = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[10], optionalMessageData[11]);
                    // puffCount and stopReason are single signed bytes, so a raw 0xFF is stored as
                    // -1.
                    puffCount = optionalMessageData[12];
                    stopReason = optionalMessageData[13];
                    energyConsumed = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[14], optionalMessageData[15]);
                    byte[] puffTimestamps = new byte[8];
                    System.arraycopy(optionalMessageData, 16, puffTimestamps, 0, 8);
                    int[] allPuffTimeStamps = new int[8];
                    for (int i = 0; i < puffTimestamps.length; i++) {
                        // Masking with 0xFF makes the byte unsigned before doubling, e.g. raw 0x96
                        // gives 150 * 2 = 300 rather than a negative value.
                        allPuffTimeStamps[i] = (puffTimestamps[i] & 0xFF) * 2;
                    }
                    List<Integer> puffList = new ArrayList<>();
                    // Zero entries and repeated values are dropped, so the first part keeps
                    // between 0 and 8 timestamps; e.g. raw bytes 5, 5, 9 followed by zeros become
                    // [10, 18].
                    IntStream.of(allPuffTimeStamps).filter(i -> i != 0).distinct().collect(() -> puffList, (c, e) -> puffList.add(e));
                    allPuffTimeStamps = new int[puffList.size()];
                    for (int i = 0; i < allPuffTimeStamps.length; i++) {
                        allPuffTimeStamps[i] = puffList.get(i);
                    }
                    this.puffTimestamps = allPuffTimeStamps;
                } else
                    Log.d(TAG, "Unhandled record format data");
            } else if (offset == 0x17) {
                byte[] puffTimestamps = new byte[16];
                System.arraycopy(optionalMessageData, 1, puffTimestamps, 0, 16);
                this.puffTimestamps = new int[16];
                for (int i = 0; i < puffTimestamps.length; i++) {
                    this.puffTimestamps[i] = (puffTimestamps[i] & 0xFF) * 2;
                }
            } else
                Log.d(TAG, "Unhandled offset");
        } else {
            // A write response carries no record data, so a short payload is expected there and is
            // only logged at debug level.
            if (commandsEnum.equals(CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE))
                Log.d(TAG, "Create Extended Holder Usage Data Write Response");
            else {
                Log.e(TAG, "Invalid optional message data");
            }
        }
    }

    /**
     * Sends a fixed two-byte payload; only TestCreator calls it.
     */
    private ExtendedHolderUsageDataFromCharger() {
        super(new byte[]{(byte) 0x42, (byte) 0x21}, CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST);
    }

    private ExtendedHolderUsageDataFromCharger(byte[] payloadDataByteArray) {
        super(payloadDataByteArray, CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST);
    }

    private ExtendedHolderUsageDataFromCharger(int recordIndex) {
        super(createWritePayloadDataArray(recordIndex), CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST);
    }

    /**
     * Lays out a six-byte write payload: command header in bytes 0–1, record index in bytes 2–3,
     * and bytes 4–5 left 0.
     */
    private static byte[] createWritePayloadDataArray(int recordIndex) {
        Log.d(TAG, "Creating Extended Holder Usage Data From Charger Write Request. recordIndex = " + recordIndex);
        byte[] payloadDataByteArray = new byte[6];

        // Create and copy Command Header Byte Array
        System.arraycopy(CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.getHeaderByteArray(), 0, payloadDataByteArray, 0, 2);

        // Copy record index to write payload data array
        byte[] recordIndexArray = BinaryHelper.convertIntToByteArray(recordIndex);
        // Only the first two bytes of the convertIntToByteArray result are used.
        System.arraycopy(recordIndexArray, 0, payloadDataByteArray, 2, 2);

        return payloadDataByteArray;
    }

    /**
     * Lays out a six-byte read payload: header in bytes 0–1, offset in byte 2 (0 for the first
     * part, 23 otherwise), record index in bytes 3–4, and byte 5 left 0. The index sits one byte
     * later than in the write payload.
     */
    public static ExtendedHolderUsageDataFromCharger createReadRequest(boolean isFirstPartOfData, int recordIndex) {
        Log.d(TAG, "Creating Extended Holder Usage Data From Charger Read Request");
        byte[] payloadDataByteArray = new byte[6];

        // Create and copy Command Header Byte Array
        System.arraycopy(CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.getHeaderByteArray(), 0, payloadDataByteArray, 0, 2);

        // Set third byte in array to represent the data offset
        if (!isFirstPartOfData)
            payloadDataByteArray[2] = (byte) 23;

        // Copy record index to read payload data array
        byte[] recordIndexArray = BinaryHelper.convertIntToByteArray(recordIndex);
        System.arraycopy(recordIndexArray, 0, payloadDataByteArray, 3, 2);

        return new ExtendedHolderUsageDataFromCharger(payloadDataByteArray);
    }

    public static ExtendedHolderUsageDataFromCharger createWriteRequest(int recordIndex) {
        return new ExtendedHolderUsageDataFromCharger(recordIndex);
    }

    /**
     * epochDifference is divided by 1000 with integer division before being added, so a difference
     * of 1999 adds only 1 to startTime.
     */
    public long getStartTimeRecountedFromRealEpoch(long epochDifference) {
        return startTime + (epochDifference / 1000);
    }

    public int getOffset() {
        return offset;
    }

    public int getRecordFormatData() {
        return recordFormatData;
    }

    public boolean isSupportedRecordType() {
        return recordFormatData == 3;
    }

    public boolean isReadFlag() {
        return isReadFlag;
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

    public int getPuffCount() {
        return puffCount;
    }

    public int getStopReason() {
        return stopReason;
    }

    public int getEnergyConsumed() {
        return energyConsumed;
    }

    public int[] getPuffTimestamps() {
        return puffTimestamps;
    }

    /**
     * Header fields are copied from eh, so eh must be the offset-0 part; merging an offset-0x17
     * part into the first part would overwrite them with zeros. Timestamps from both arrays are
     * joined with eh's first, and zeros and repeats are removed, e.g. [10, 18] from eh and [18,
     * 30, 0] here give [10, 18, 30].
     */
    public void merge(ExtendedHolderUsageDataFromCharger eh) {
        this.offset = eh.offset;
        this.isReadFlag = eh.isReadFlag;
        this.recordFormatData = eh.recordFormatData;
        this.holderDeviceNumber = eh.holderDeviceNumber;
        this.startTime = eh.startTime;
        this.duration = eh.duration;
        this.puffCount = eh.puffCount;
        this.stopReason = eh.stopReason;
        this.energyConsumed = eh.energyConsumed;

        List<Integer> puffList = new ArrayList<>();
        IntStream.concat(IntStream.of(eh.getPuffTimestamps()), IntStream.of(this.puffTimestamps)).filter(i -> i != 0).distinct().collect(() -> puffList, (c, e) -> puffList.add(e));
        int[] allPuffTimeStamps = new int[puffList.size()];
        for (int i = 0; i < allPuffTimeStamps.length; i++) {
            allPuffTimeStamps[i] = puffList.get(i);
        }
        this.puffTimestamps = allPuffTimeStamps;
    }

    public boolean isReadCompleted() {
        return readCompleted;
    }

    public void setReadCompleted(boolean readCompleted) {
        this.readCompleted = readCompleted;
    }
}
