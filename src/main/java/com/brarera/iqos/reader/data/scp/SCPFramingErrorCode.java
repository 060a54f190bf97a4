/*
 * Maps a numeric framing error code to a constant; codes 1 to 3 have their own constants, and 0 or
 * any other value becomes GENERAL_FRAMING_ERROR.
 */
package com.brarera.iqos.reader.data.scp;

public enum SCPFramingErrorCode {

    GENERAL_FRAMING_ERROR,
    BAD_PAYLOAD_CRC,
    INCOMPLETE_MESSAGE,
    CORRUPTED_HOP_COUNT_VALUE;

    public static SCPFramingErrorCode fromInt(int value) {
        switch (value) {
            case 1:
                return SCPFramingErrorCode.BAD_PAYLOAD_CRC;
            case 2:
                return SCPFramingErrorCode.INCOMPLETE_MESSAGE;
            case 3:
                return SCPFramingErrorCode.CORRUPTED_HOP_COUNT_VALUE;
            default:
                return SCPFramingErrorCode.GENERAL_FRAMING_ERROR;
        }
    }
}
