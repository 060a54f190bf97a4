/*
 * Maps each command to its two header bytes and to an int computed from them, decodes a received
 * header value back into a constant, and groups every response or failure with the request it
 * answers. fromInt tests the constants one by one against a header value and a reply count,
 * falling back to OTHER_TYPE; getRequestCommand then maps the decoded constant to the request of
 * its group. Two request/response pairs share the same header bytes, so only the reply count
 * passed to fromInt tells them apart. A new constant needs a test in fromInt and a case in
 * getRequestCommand, or fromInt never returns it and getRequestCommand maps it to OTHER_TYPE.
 */
package com.brarera.iqos.reader.data.scp.commands;

import com.brarera.iqos.reader.helpers.BinaryHelper;

/**
 * Constants come in groups: a request, its response, and for two groups also a failure or error
 * reply; OTHER_TYPE stands for a header value none of the others matches.
 */
public enum CommandsEnum {
    /**
     * In every group the reply keeps the request's second byte and only the first byte differs,
     * e.g. 0x01,0x20 here and 0x85,0x20 on the next line.
     */
    READ_CHARGER_BATTERY_INFORMATION_REQUEST    (new byte[] {(byte)0x01, (byte)0x20}),
    READ_CHARGER_BATTERY_INFORMATION_RESPONSE   (new byte[] {(byte)0x85, (byte)0x20}),
    READ_TIME_REQUEST                           (new byte[] {(byte)0x00, (byte)0x01}),
    READ_TIME_RESPONSE                          (new byte[] {(byte)0x84, (byte)0x01}),
    WRITE_TIME_REQUEST                          (new byte[] {(byte)0x44, (byte)0x01}),
    WRITE_TIME_RESPONSE                         (new byte[] {(byte)0xC0, (byte)0x01}),
    READ_EPOCH_REQUEST                          (new byte[] {(byte)0x03, (byte)0x00}),
    READ_EPOCH_RESPONSE                         (new byte[] {(byte)0x87, (byte)0x00}),
    READ_CHARGER_LIFE_DATA_REQUEST              (new byte[] {(byte)0x00, (byte)0x21}),
    READ_CHARGER_LIFE_DATA_RESPONSE             (new byte[] {(byte)0x88, (byte)0x21}),
    READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST            (new byte[] {(byte)0x03, (byte)0x20}),
    READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE           (new byte[] {(byte)0x8B, (byte)0x20}),
    /**
     * Failure reply of the group above; it carries the same second byte 0x20, and
     * getRequestCommand maps it back to READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.
     */
    READ_HOLDER_USAGE_DATA_FROM_CHARGER_FAILURE            (new byte[] {(byte) 0xA7, (byte) 0x20}),
    WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST           (new byte[] {(byte)0x43, (byte)0x20}),
    WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE          (new byte[] {(byte)0xC3, (byte)0x20}),
    READ_HOLDER_LIFE_DATA_REQUEST               (new byte[] {(byte)0x02, (byte)0x21}),
    READ_HOLDER_LIFE_DATA_RESPONSE              (new byte[] {(byte)0x8A, (byte)0x21}),
    READ_SERIAL_NUMBER_REQUEST                  (new byte[] {(byte)0x01, (byte)0x00}),
    READ_SERIAL_NUMBER_RESPONSE                 (new byte[] {(byte)0x89, (byte)0x00}),
    WRITE_SERIAL_NUMBER_REQUEST                 (new byte[] {(byte)0x49, (byte)0x00}),
    /**
     * 0xC1 also starts WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE (0xC1,0x21), so the first byte
     * alone does not identify a command; lookups rely on both bytes.
     */
    WRITE_SERIAL_NUMBER_RESPONSE                (new byte[] {(byte)0xC1, (byte)0x00}),
    READ_DETAILED_SYSTEM_ERROR_REQUEST          (new byte[] {(byte)0x02, (byte)0x20}),
    READ_DETAILED_SYSTEM_ERROR_RESPONSE         (new byte[] {(byte)0x86, (byte)0x20}),
    /**
     * These two constants reuse the bytes 0x02,0x20 and 0x86,0x20 of the pair above, so they get
     * the same headerValue; fromInt separates them only by replyHotCount, 0 for the pair above and
     * 1 for these two.
     */
    READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST          (new byte[] {(byte)0x02, (byte)0x20}),
    READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE         (new byte[] {(byte)0x86, (byte)0x20}),
    READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST               (new byte[] {(byte)0x03, (byte)0x22}),
    READ_EXTENDED_HOLDER_USAGE_DATA_RESPONSE              (new byte[] {(byte)0x8F, (byte)0x22}),
    READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST             (new byte[] {(byte)0x01, (byte)0x21}),
    READ_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE            (new byte[] {(byte)0x89, (byte)0x21}),
    WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST            (new byte[] {(byte)0x41, (byte)0x21}),
    WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE           (new byte[] {(byte)0xC1, (byte)0x21}),
    READ_HAPTIC_PROFILE_REQUEST                 (new byte[] {(byte)0x00, (byte)0x23}),
    READ_HAPTIC_PROFILE_RESPONSE                (new byte[] {(byte)0x84, (byte)0x23}),
    WRITE_HAPTIC_PROFILE_REQUEST                (new byte[] {(byte)0x44, (byte)0x23}),
    WRITE_HAPTIC_PROFILE_RESPONSE               (new byte[] {(byte)0xC0, (byte)0x23}),
    READ_CHARGER_CAPABILITIES_REQUEST            (new byte[] {(byte)0x03, (byte)0x21}),
    READ_CHARGER_CAPABILITIES_RESPONSE           (new byte[] {(byte)0x87, (byte)0x21}),
    READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST                   (new byte[] {(byte)0x06, (byte)0x21}),
    READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE                  (new byte[] {(byte)0x8E, (byte)0x21}),
    WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST                  (new byte[] {(byte)0x46, (byte)0x21}),
    WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE                 (new byte[] {(byte)0xC2, (byte)0x21}),
    /**
     * Error reply sharing the second byte 0x21 with the extended holder usage read pair above;
     * getRequestCommand maps it to that read request, not to the write request of the same group.
     */
    ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE                 (new byte[] {(byte)0xA6, (byte)0x21}),
    /**
     * Built with the int constructor, so its header bytes are null and headerValue is -1; fromInt
     * returns it as the fallback when no test matches, not by comparing against -1.
     */
    OTHER_TYPE             (-1);


    /**
     * Value fromInt compares against; derived from the two header bytes, or -1 for OTHER_TYPE.
     */
    private final int headerValue;
    /**
     * Bytes as listed for each constant; null only for OTHER_TYPE.
     */
    private final byte[] headerByteArray;

    /**
     * Used by every constant except OTHER_TYPE. Only indices 0 and 1 are read, so each array must
     * hold at least two bytes or initialising the enum fails with an
     * ArrayIndexOutOfBoundsException; extra bytes would be ignored.
     */
    CommandsEnum(byte[] headerByteArray) {
        this.headerByteArray = headerByteArray;
        // The conversion is left to BinaryHelper; fromInt only finds a constant if the caller's
        // header value was produced the same way from the received bytes.
        this.headerValue = BinaryHelper.convertTwoBytesToInteger(headerByteArray[0], headerByteArray[1]);
    }

    /**
     * Only OTHER_TYPE uses this constructor; a null headerByteArray marks the one constant with no
     * header bytes.
     */
    CommandsEnum(int headerValue) {
        this.headerValue = headerValue;
        this.headerByteArray = null;
    }

    /**
     * Returns the constant's own array, the same instance on every call, not a copy; for
     * OTHER_TYPE it returns null, so code that builds a frame from it must handle that case.
     */
    public byte[] getHeaderByteArray() {
        return headerByteArray;
    }

    /**
     * Decodes a header value into a constant. replyHotCount matters only for the values of
     * 0x02,0x20 and 0x86,0x20: the value from 0x86,0x20 with replyHotCount 0 gives
     * READ_DETAILED_SYSTEM_ERROR_RESPONSE, with 1 gives
     * READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE, and with any other count those four tests are
     * skipped. For every other header value replyHotCount is ignored.
     */
    public static CommandsEnum fromInt(int headerValue, int replyHotCount) {
        // One nested conditional tests the constants in a fixed order and returns the first whose
        // headerValue equals the argument, ending in OTHER_TYPE when none does. Order decides the
        // result only for the duplicated byte pairs, where the replyHotCount conditions make the
        // choice; every other constant has a byte pair of its own. A lookup costs up to one
        // comparison per constant besides OTHER_TYPE.
        return headerValue == CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_REQUEST.headerValue ? CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_REQUEST :
                headerValue == CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_RESPONSE.headerValue ? CommandsEnum.READ_CHARGER_BATTERY_INFORMATION_RESPONSE :
                        headerValue == CommandsEnum.READ_TIME_REQUEST.headerValue ? CommandsEnum.READ_TIME_REQUEST :
                                headerValue == CommandsEnum.READ_TIME_RESPONSE.headerValue ? CommandsEnum.READ_TIME_RESPONSE :
                                        headerValue == CommandsEnum.WRITE_TIME_REQUEST.headerValue ? CommandsEnum.WRITE_TIME_REQUEST :
                                                headerValue == CommandsEnum.WRITE_TIME_RESPONSE.headerValue ? CommandsEnum.WRITE_TIME_RESPONSE :
                                                        headerValue == CommandsEnum.READ_EPOCH_REQUEST.headerValue ? CommandsEnum.READ_EPOCH_REQUEST :
                                                            headerValue == CommandsEnum.READ_EPOCH_RESPONSE.headerValue ? CommandsEnum.READ_EPOCH_RESPONSE :
                                                                headerValue == CommandsEnum.READ_CHARGER_LIFE_DATA_REQUEST.headerValue ? CommandsEnum.READ_CHARGER_LIFE_DATA_REQUEST :
                                                                    headerValue == CommandsEnum.READ_CHARGER_LIFE_DATA_RESPONSE.headerValue ? CommandsEnum.READ_CHARGER_LIFE_DATA_RESPONSE :
                                                                    headerValue == CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.headerValue ? CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST :
                                                                    headerValue == CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE.headerValue ? CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE :
                                                                    headerValue == CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_FAILURE.headerValue ? CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_FAILURE :
                                                                    headerValue == CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.headerValue ? CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST :
                                                                    headerValue == CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE.headerValue ? CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE :
                                                                            headerValue == CommandsEnum.READ_HOLDER_LIFE_DATA_REQUEST.headerValue ? CommandsEnum.READ_HOLDER_LIFE_DATA_REQUEST :
                                                                                headerValue == CommandsEnum.READ_HOLDER_LIFE_DATA_RESPONSE.headerValue ? CommandsEnum.READ_HOLDER_LIFE_DATA_RESPONSE :
                                                                                    headerValue == CommandsEnum.READ_SERIAL_NUMBER_REQUEST.headerValue ? CommandsEnum.READ_SERIAL_NUMBER_REQUEST :
                                                                                            headerValue == CommandsEnum.READ_SERIAL_NUMBER_RESPONSE.headerValue ? CommandsEnum.READ_SERIAL_NUMBER_RESPONSE :
                                                                                                headerValue == CommandsEnum.WRITE_SERIAL_NUMBER_REQUEST.headerValue ? CommandsEnum.WRITE_SERIAL_NUMBER_REQUEST :
                                                                                                        headerValue == CommandsEnum.WRITE_SERIAL_NUMBER_RESPONSE.headerValue ? CommandsEnum.WRITE_SERIAL_NUMBER_RESPONSE :
                                                                                                            headerValue == CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST.headerValue ? CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST :
                                                                                                                    headerValue == CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_RESPONSE.headerValue ? CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_RESPONSE :
                                                                                                                        (headerValue == CommandsEnum.READ_DETAILED_SYSTEM_ERROR_REQUEST.headerValue) && replyHotCount == 0 ? CommandsEnum.READ_DETAILED_SYSTEM_ERROR_REQUEST :
                                                                                                                            (headerValue == CommandsEnum.READ_DETAILED_SYSTEM_ERROR_RESPONSE.headerValue) && replyHotCount == 0 ? CommandsEnum.READ_DETAILED_SYSTEM_ERROR_RESPONSE :
                                                                                                                                (headerValue == CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST.headerValue) && replyHotCount == 1 ? CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST :
                                                                                                                                    (headerValue == CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE.headerValue) && replyHotCount == 1 ? CommandsEnum.READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE :
                                                                                                                                        headerValue == CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST.headerValue ? CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST :
                                                                                                                                            headerValue == CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE.headerValue ? CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE :
                                                                                                                                                headerValue == CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST.headerValue ? CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST:
                                                                                                                                                    headerValue == CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE.headerValue ? CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE :
                                                                                                                                                        headerValue == CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.headerValue ? CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
                                                                                                                                                            headerValue == CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE.headerValue ? CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE :
                                                                                                                                                                headerValue == CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST.headerValue ? CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
                                                                                                                                                                    headerValue == CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE.headerValue ? CommandsEnum.WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE :
                                                                                                                                                                        headerValue == CommandsEnum.READ_CHARGER_CAPABILITIES_REQUEST.headerValue ? CommandsEnum.READ_CHARGER_CAPABILITIES_REQUEST:
                                                                                                                                                                            headerValue == CommandsEnum.READ_CHARGER_CAPABILITIES_RESPONSE.headerValue ? CommandsEnum.READ_CHARGER_CAPABILITIES_RESPONSE :
                                                                                                                                                                                headerValue == CommandsEnum.ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE.headerValue ? CommandsEnum.ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE :
                                                                                                                                                                                    headerValue == CommandsEnum.READ_HAPTIC_PROFILE_REQUEST.headerValue ? CommandsEnum.READ_HAPTIC_PROFILE_REQUEST :
                                                                                                                                                                                            headerValue == CommandsEnum.READ_HAPTIC_PROFILE_RESPONSE.headerValue ? CommandsEnum.READ_HAPTIC_PROFILE_RESPONSE :
                                                                                                                                                                                                    headerValue == CommandsEnum.WRITE_HAPTIC_PROFILE_REQUEST.headerValue ? CommandsEnum.WRITE_HAPTIC_PROFILE_REQUEST:
                                                                                                                                                                                                            headerValue == CommandsEnum.WRITE_HAPTIC_PROFILE_RESPONSE.headerValue ? CommandsEnum.WRITE_HAPTIC_PROFILE_RESPONSE : CommandsEnum.OTHER_TYPE;
    }

    /**
     * Returns the request of this constant's group; a request returns itself, and a response or
     * failure returns the request it answers, e.g. READ_TIME_RESPONSE gives READ_TIME_REQUEST.
     */
    public CommandsEnum getRequestCommand() {
        // Declared final without a value, so the compiler requires every case path, default
        // included, to assign it exactly once before the return.
        final CommandsEnum requestCommand;
        // Labels of one group are stacked and fall through to a single assignment, so each group
        // needs only one assignment and one break.
        switch (this) {
            case READ_CHARGER_BATTERY_INFORMATION_REQUEST:
            case READ_CHARGER_BATTERY_INFORMATION_RESPONSE:
                requestCommand = READ_CHARGER_BATTERY_INFORMATION_REQUEST;
                break;
            case READ_TIME_REQUEST:
            case READ_TIME_RESPONSE:
                requestCommand = READ_TIME_REQUEST;
                break;
            case WRITE_TIME_REQUEST:
            case WRITE_TIME_RESPONSE:
                requestCommand = WRITE_TIME_REQUEST;
                break;
            case READ_EPOCH_REQUEST:
            case READ_EPOCH_RESPONSE:
                requestCommand = READ_EPOCH_REQUEST;
                break;
            case READ_CHARGER_LIFE_DATA_REQUEST:
            case READ_CHARGER_LIFE_DATA_RESPONSE:
                requestCommand = READ_CHARGER_LIFE_DATA_REQUEST;
                break;
            case READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case READ_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
            // The failure reply belongs to the same group, so it resolves to the read request just
            // like the normal response.
            case READ_HOLDER_USAGE_DATA_FROM_CHARGER_FAILURE:
                requestCommand = READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST;
                break;
            case WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                requestCommand = WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST;
                break;
            case READ_HOLDER_LIFE_DATA_REQUEST:
            case READ_HOLDER_LIFE_DATA_RESPONSE:
                requestCommand = READ_HOLDER_LIFE_DATA_REQUEST;
                break;
            case READ_SERIAL_NUMBER_REQUEST:
            case READ_SERIAL_NUMBER_RESPONSE:
                requestCommand = READ_SERIAL_NUMBER_REQUEST;
                break;
            case WRITE_SERIAL_NUMBER_REQUEST:
            case WRITE_SERIAL_NUMBER_RESPONSE:
                requestCommand = WRITE_SERIAL_NUMBER_REQUEST;
                break;
            case READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST:
            case READ_EXTENDED_HOLDER_USAGE_DATA_RESPONSE:
                requestCommand = READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST;
                break;
            // Kept apart from the holder variant further down even though the bytes match; which
            // constant fromInt picked by replyHotCount decides which request comes back.
            case READ_DETAILED_SYSTEM_ERROR_REQUEST:
            case READ_DETAILED_SYSTEM_ERROR_RESPONSE:
                requestCommand = READ_DETAILED_SYSTEM_ERROR_REQUEST;
                break;
            case READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST:
            case READ_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE:
                requestCommand = READ_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST;
                break;
            case WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST:
            case WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_RESPONSE:
                requestCommand = WRITE_HOLDER_USAGE_DATA_FROM_HOLDER_REQUEST;
                break;
            case READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
            // The error reply resolves to the read request of this group, matching how
            // READ_HOLDER_USAGE_DATA_FROM_CHARGER_FAILURE is handled above.
            case ERROR_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                requestCommand = READ_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST;
                break;
            case WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST:
            case WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_RESPONSE:
                requestCommand = WRITE_EXTENDED_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST;
                break;
            case READ_HAPTIC_PROFILE_REQUEST:
            case READ_HAPTIC_PROFILE_RESPONSE:
                requestCommand = READ_HAPTIC_PROFILE_REQUEST;
                break;
            case WRITE_HAPTIC_PROFILE_REQUEST:
            case WRITE_HAPTIC_PROFILE_RESPONSE:
                requestCommand = WRITE_HAPTIC_PROFILE_REQUEST;
                break;
            case READ_CHARGER_CAPABILITIES_REQUEST:
            case READ_CHARGER_CAPABILITIES_RESPONSE:
                requestCommand = READ_CHARGER_CAPABILITIES_REQUEST;
            break;
            // Holder variant of the detailed system error group; fromInt only returns these
            // constants when replyHotCount is 1.
            case READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST:
            case READ_HOLDER_DETAILED_SYSTEM_ERROR_RESPONSE:
                requestCommand = READ_HOLDER_DETAILED_SYSTEM_ERROR_REQUEST;
            break;
            // Only OTHER_TYPE reaches this branch, since every other constant is listed above, and
            // it maps to itself.
            default:
                requestCommand = OTHER_TYPE;
        }
        return requestCommand;
    }

}
