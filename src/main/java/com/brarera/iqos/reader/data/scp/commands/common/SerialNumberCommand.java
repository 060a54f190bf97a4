/*
 * Reads and writes a serial number made of platform, product and site codes plus a device number.
 * Read requests are header-only, and the holder variant differs only in a hop count of 1. Write
 * requests pack the four values after the two header bytes. The public constructor decodes ten or
 * more data bytes into the fields. A write response without that data is accepted with the fields
 * left at zero.
 */
package com.brarera.iqos.reader.data.scp.commands.common;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class SerialNumberCommand extends PayloadData {
    private static final String TAG = SerialNumberCommand.class.getSimpleName();
    private int platformCode;
    private int productCode;
    private int siteCode;
    private long deviceNumber;

    private SerialNumberCommand() {
        super(CommandsEnum.READ_SERIAL_NUMBER_REQUEST.getHeaderByteArray(), CommandsEnum.READ_SERIAL_NUMBER_REQUEST);
    }

    public SerialNumberCommand(byte[] payloadDataArray, CommandsEnum command) {
        super(payloadDataArray, command);
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        // Three two-byte codes sit at offsets 0-5 and a four-byte device number at 6-9. Because
        // length is checked first, ten data bytes are decoded even under the write-response
        // command.
        if (optionalMessageData != null && optionalMessageData.length >= 10) {
            Log.d(TAG, "Creating Serial Number Read Response");
            platformCode = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[0], optionalMessageData[1]);
            productCode = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[2], optionalMessageData[3]);
            siteCode = BinaryHelper.convertTwoBytesToInteger(optionalMessageData[4], optionalMessageData[5]);
            deviceNumber = BinaryHelper.convertFourBytesToLong(optionalMessageData[6], optionalMessageData[7], optionalMessageData[8], optionalMessageData[9]);
        } else if (command.equals(CommandsEnum.WRITE_SERIAL_NUMBER_RESPONSE)) {
            Log.d(TAG, "Creating Serial Number Write Response");
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    public static SerialNumberCommand createReadRequest() {
        Log.d(TAG, "Creating Serial Number Read Request for Charger");
        return new SerialNumberCommand();
    }

    public static SerialNumberCommand createHolderReadRequest() {
        Log.d(TAG, "Creating Serial Number Read Request for Holder");
        SerialNumberCommand command = new SerialNumberCommand();
        // This is the same request as createReadRequest except for the hop count, which is set
        // before the object is returned.
        command.setHopCount(1);
        return command;
    }

    public static SerialNumberCommand createWriteRequest(int platformCode, int productCode, int siteCode,
                                                         long deviceNumber) {
        Log.d(TAG, "Creating Serial Number Write Request");

        // The buffer has two header bytes, codes at offsets 2-7 and the device number at 8-11.
        // Offsets 12-15 are never written and stay zero.
        byte[] requestArray = new byte[16];

        byte[] header = CommandsEnum.WRITE_SERIAL_NUMBER_REQUEST.getHeaderByteArray();
        requestArray[0] = header[0];
        requestArray[1] = header[1];
        byte[] platformCodeBytes = BinaryHelper.unsignedInt16ToBytes(platformCode);
        byte[] productCodeBytes = BinaryHelper.unsignedInt16ToBytes(productCode);
        byte[] siteCodeBytes = BinaryHelper.unsignedInt16ToBytes(siteCode);
        // Only the first four bytes of this array are copied below.
        byte[] deviceNumberBytes = BinaryHelper.convertLongToByteArray(deviceNumber);

        System.arraycopy(platformCodeBytes, 0, requestArray, 2, 2);
        System.arraycopy(productCodeBytes, 0, requestArray, 4, 2);
        System.arraycopy(siteCodeBytes, 0, requestArray, 6, 2);
        System.arraycopy(deviceNumberBytes, 0, requestArray, 8, 4);

        // The arguments are stored directly, so the getters return them without decoding the
        // packed bytes.
        return new SerialNumberCommand(requestArray, platformCode, productCode, siteCode, deviceNumber);
    }

    private SerialNumberCommand(byte[] payloadDataArray, int platformCode, int productCode, int siteCode,
                                long deviceNumber) {
        super(payloadDataArray, CommandsEnum.WRITE_SERIAL_NUMBER_REQUEST);
        this.platformCode = platformCode;
        this.productCode = productCode;
        this.siteCode = siteCode;
        this.deviceNumber = deviceNumber;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public int getProductCode() {
        return productCode;
    }

    public int getSiteCode() {
        return siteCode;
    }

    public long getDeviceNumber() {
        return deviceNumber;
    }
}
