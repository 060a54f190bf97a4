/*
 * Maps a numeric error code reported for optional message data to a constant.
 */
package com.brarera.iqos.reader.data.scp;

public enum SCPOptionalMessageDataErrorCode {

    FRAMING_ERROR,
    UNSUPPORTED_PARAMETER_VALUE,
    INVALID_CONTENT_IN_OPTIONAL_MESSAGE_DATA,
    UNSUPPORTED_WRITE_REQUEST,
    NO_DEVICE_AT_REQUESTED_HOP_COUNT;

    /**
     * Codes 2 to 5 map to their own constants, while 0, 1 and any unlisted value all become
     * FRAMING_ERROR, so an unknown code cannot be told apart from a real framing error.
     */
    public static SCPOptionalMessageDataErrorCode fromInt(int value) {
        switch (value) {
            case 2:
                return SCPOptionalMessageDataErrorCode.UNSUPPORTED_PARAMETER_VALUE;
            case 3:
                return SCPOptionalMessageDataErrorCode.INVALID_CONTENT_IN_OPTIONAL_MESSAGE_DATA;
            case 4:
                return SCPOptionalMessageDataErrorCode.UNSUPPORTED_WRITE_REQUEST;
            case 5:
                return SCPOptionalMessageDataErrorCode.NO_DEVICE_AT_REQUESTED_HOP_COUNT;
            default:
                return SCPOptionalMessageDataErrorCode.FRAMING_ERROR;
        }
    }
}
