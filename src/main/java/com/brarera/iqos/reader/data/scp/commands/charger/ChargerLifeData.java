/*
 * Parses the charger's life data reply and builds the request that asks for it. After PayloadData
 * takes the payload, optionalMessageData is read at fixed offsets: a four-byte energy value, then
 * two-byte recharge and clean counters. After those come an optional two-byte holder record count
 * and an optional two-byte last record index. createReadRequest sends only the
 * READ_CHARGER_LIFE_DATA_REQUEST header, and TestCreator fills the three core fields without any
 * parsing.
 */
package com.brarera.iqos.reader.data.scp.commands.charger;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

/**
 * This class represent the Charger life data response from the Charger.
 */
public class ChargerLifeData extends PayloadData {

    private static final String TAG = ChargerLifeData.class.getSimpleName();

    //always present in a valid response
    private long energy;
    private int recharges;
    private int clean;

    //!may not be available!
    private int holderRecords;
    /**
     * Both optional fields stay 0 when the reply is too short to carry them: holderRecords needs
     * at least 10 bytes and lastRecordIndex at least 12.
     */
    private int lastRecordIndex;

    /**
     * Builds an instance through the private request constructor, so test objects carry the
     * request header as their payload and both optional fields stay 0.
     */
    public static class TestCreator {

        public static ChargerLifeData createInstance(long energy, int recharges, int clean){
            ChargerLifeData obj = new ChargerLifeData();
            obj.energy = energy;
            obj.recharges = recharges;
            obj.clean = clean;
            return obj;
        }

    }

    /**
     * Instantiates a new Charger life data read response.
     *
     * @param payloadDataArray the payload data array
     */
    public ChargerLifeData(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);

        Log.d(TAG, "Creating Charger Life Data Read Response");
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));

        // Eight bytes cover the mandatory fields at offsets 0–3, 4–5 and 6–7. A shorter reply logs
        // an error and leaves every field 0.
        if (optionalMessageData != null && optionalMessageData.length >= 8) {
            energy = BinaryHelper.convertFourBytesToLong(optionalMessageData[0], optionalMessageData[1], optionalMessageData[2], optionalMessageData[3]);
            recharges = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[4], optionalMessageData[5]);
            clean = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[6], optionalMessageData[7]);
            if(optionalMessageData.length >= 10) {
                holderRecords = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[8], optionalMessageData[9]);
            }
            if(optionalMessageData.length >= 12){
                lastRecordIndex = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[10], optionalMessageData[11]);
            }
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    private ChargerLifeData() {
        super(CommandsEnum.READ_CHARGER_LIFE_DATA_REQUEST.getHeaderByteArray(), CommandsEnum.READ_CHARGER_LIFE_DATA_REQUEST);
    }

    public static ChargerLifeData createReadRequest() {
        Log.d(TAG, "Creating Charger Life Data Read Request");
        return new ChargerLifeData();
    }

    public long getEnergy() {
        return energy;
    }

    public int getRecharges() {
        return recharges;
    }

    public int getClean() {
        return clean;
    }

    public int getHolderRecords() {
        return holderRecords;
    }

    public int getLastRecordIndex() {
        return lastRecordIndex;
    }

}
