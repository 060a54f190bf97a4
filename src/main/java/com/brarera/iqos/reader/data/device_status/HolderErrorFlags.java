package com.brarera.iqos.reader.data.device_status;

/**
 * Holder error flags; each constant owns one bit and its message key ends with that bit.
 */
public enum HolderErrorFlags {

    NO_ERROR(0x00),
    HOLDER_ERROR_0x01(0x01),
    HOLDER_ERROR_0x02(0x02),
    /**
     * Its key still ends in the bit, giving NOTIFICATION_MESSAGE_HOLDER_ERROR_0x04, not its name.
     */
    HOLDER_TEMPERATURE_OUTSIDE_OPERATING_RANGE(0x04);

    private final int intValue;

    HolderErrorFlags(int intValue) {
        this.intValue = intValue;
    }

    /**
     * The lowest known bit set in value wins; no known bit gives NO_ERROR.
     */
    public static HolderErrorFlags fromInt(int value) {
        // Declaration order sets priority. 0x06 gives HOLDER_ERROR_0x02, and NO_ERROR (0) never
        // matches.
        for (HolderErrorFlags error : values()) {
            if ((error.intValue & value) != 0) {
                return error;
            }
        }
        return NO_ERROR;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getKey() {
        // The hex suffix must match a message key, so the values and keys change together.
        return String.format("NOTIFICATION_MESSAGE_HOLDER_ERROR_0x%02X", intValue);
    }

    public String getTitle() {
        return HolderDetailedSystemError.getTitleKey();
    }
}
