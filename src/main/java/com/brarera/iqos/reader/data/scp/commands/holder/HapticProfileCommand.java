/*
 * Builds read and write requests for the holder's haptic profile and decodes the replies into
 * HapticProfileEnum. A read request is the header only. A write request puts the profile's value
 * code after the two header bytes. A read response turns its first two data bytes into an enum
 * value. A write response has no data to decode. Both factories set a hop count of 1 before the
 * command is returned.
 */
package com.brarera.iqos.reader.data.scp.commands.holder;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.helpers.BinaryHelper;

public class HapticProfileCommand extends PayloadData {
    private static final String TAG = HapticProfileCommand.class.getSimpleName();

    /**
     * Maps each profile to the number used on the wire: 0, 3 or 9.
     */
    public enum HapticProfileEnum {
        OFF (0),
        ON (3),
        VIBRATOR_ALWAYS_ACTIVATED (9),;

        private int valueCode;

        HapticProfileEnum(int valueCode) {
            this.valueCode = valueCode;
        }

        public int getValueCode() {
            return this.valueCode;
        }

        /**
         * Any code other than 3 or 9 falls to OFF, so an unknown value such as 5 cannot be told
         * apart from a real 0.
         */
        public static HapticProfileEnum fromValue(int value) {
            HapticProfileEnum hpe;
            switch (value) {
                case 0:
                    hpe =  OFF;
                    break;
                case 3:
                    hpe = ON;
                    break;
                case 9:
                    hpe = VIBRATOR_ALWAYS_ACTIVATED;
                    break;
                default:
                    hpe = OFF;
                    break;
            }
            return hpe;
        }
    }

    private HapticProfileEnum hapticProfileEnum;
    
    private HapticProfileCommand() {
        super(CommandsEnum.READ_HAPTIC_PROFILE_REQUEST.getHeaderByteArray(),
                CommandsEnum.READ_HAPTIC_PROFILE_REQUEST);
    }

    public static HapticProfileCommand createReadRequest() {
        Log.d(TAG, "Creating Haptic Profile Read Request");
        HapticProfileCommand hapticProfileCommand = new HapticProfileCommand();
        hapticProfileCommand.setHopCount(1);
        return hapticProfileCommand;
    }
    
    /**
     * Decodes a response whose type is chosen by commandsEnum. Under 4 bytes of data counts as a
     * write acknowledgement when the type is WRITE_HAPTIC_PROFILE_RESPONSE and as an error
     * otherwise. In both cases hapticProfileEnum stays null.
     */
    public HapticProfileCommand(byte[] payloadDataArray, CommandsEnum commandsEnum) {
        super(payloadDataArray, commandsEnum);
        Log.d(TAG, "Optional message data: " + BinaryHelper.arrayToHexString(optionalMessageData));
        if (optionalMessageData == null || optionalMessageData.length < 4) {
            if (commandsEnum.equals(CommandsEnum.WRITE_HAPTIC_PROFILE_RESPONSE)) {
                Log.d(TAG, "Creating Haptic Profile Write Response");
            } else {
                Log.e(TAG, "Invalid optional message data");
            }
            return;
        }

        Log.d(TAG, "Creating Haptic Profile Read Response");
            
        // Only bytes 0 and 1 are used, even though at least 4 are required.
        hapticProfileEnum = HapticProfileEnum.fromValue(BinaryHelper.convertTwoBytesToInteger(
                optionalMessageData[0],
                optionalMessageData[1]));
    }

    public static HapticProfileCommand createWriteRequest(HapticProfileEnum hpe) {
        Log.d(TAG, "Creating Haptic Profile Write Request");
        // The buffer is 6 bytes: header in 0 to 1, value code in 2 to 3, and bytes 4 to 5 left as
        // zero.
        byte[] requestArray = new byte[6];
        byte[] headerArray = CommandsEnum.WRITE_HAPTIC_PROFILE_REQUEST.getHeaderByteArray();
        requestArray[0] = headerArray[0];
        requestArray[1] = headerArray[1];
        // ON gives code 3, which is encoded as two bytes and copied into positions 2 and 3.
        byte[] hapticProfile = BinaryHelper.unsignedInt16ToBytes(hpe.getValueCode());
        System.arraycopy(hapticProfile, 0, requestArray, 2, 2);
        
        HapticProfileCommand command = new HapticProfileCommand(requestArray, hpe);
        command.setHopCount(1);
        return command;
    }

    /**
     * Used only by createWriteRequest. It stores the requested profile directly, because the
     * request bytes are never parsed back.
     */
    private HapticProfileCommand(byte[] payloadDataArray, HapticProfileEnum hapticProfileEnum) {
        super(payloadDataArray, CommandsEnum.WRITE_HAPTIC_PROFILE_REQUEST);
        this.hapticProfileEnum = hapticProfileEnum;
    }

    public HapticProfileEnum getHapticProfileEnum() {
        return hapticProfileEnum;
    }
}
