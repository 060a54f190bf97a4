/*
 * Reads and writes the device time as a long. A read request is header-only. A write request
 * places the bytes from convertLongToByteArray after the two header bytes and keeps the value.
 * Decoding takes four data bytes as the time, and a write response without them is accepted with
 * time at zero.
 */
package com.brarera.iqos.reader.data.scp.commands.common;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class TimeCommand extends PayloadData {
    private static final String TAG = TimeCommand.class.getSimpleName();

    private long time;

    public TimeCommand(byte[] payloadDataArray, CommandsEnum command) {
        super(payloadDataArray, command);
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        // The length check comes before the command test. A write response that does carry four or
        // more bytes is therefore decoded as a time value.
        if (optionalMessageData != null && optionalMessageData.length >= 4) {
            Log.d(TAG, "Creating Time Read Response");
            time = BinaryHelper.convertFourBytesToLong(optionalMessageData[0], optionalMessageData[1], optionalMessageData[2],
                    optionalMessageData[3]);
        } else if (command.equals(CommandsEnum.WRITE_TIME_RESPONSE)) {
            Log.d(TAG, "Creating Time Write Response");
        } else {
            Log.e(TAG, "Invalid optional message data");
        }
    }

    private TimeCommand() {
        super(CommandsEnum.READ_TIME_REQUEST.getHeaderByteArray(), CommandsEnum.READ_TIME_REQUEST);
    }

    /**
     * Stores the caller's value, so getTime on a write request returns it without decoding the
     * payload.
     */
    private TimeCommand(byte[] payloadDataArray, long time) {
        super(payloadDataArray, CommandsEnum.WRITE_TIME_REQUEST);
        this.time = time;
    }

    public static TimeCommand createReadRequest() {
        Log.d(TAG, "Creating Time Read Request");
        return new TimeCommand();
    }

    public static TimeCommand createWriteRequest(long timeMills) {
        Log.d(TAG, "Creating Time Write Request");
        byte[] timeArray = BinaryHelper.convertLongToByteArray(timeMills);
        // The two extra slots hold the header. The whole converted array is copied, so the payload
        // length follows whatever convertLongToByteArray returns.
        byte[] requestArray = new byte[timeArray.length + 2];
        byte[] header = CommandsEnum.WRITE_TIME_REQUEST.getHeaderByteArray();
        requestArray[0] = header[0];
        requestArray[1] = header[1];
        System.arraycopy(timeArray, 0, requestArray, 2, timeArray.length);
        return new TimeCommand(requestArray, timeMills);
    }

    public long getTime() {
        return time;
    }
}
