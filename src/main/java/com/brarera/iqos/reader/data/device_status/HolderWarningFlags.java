package com.brarera.iqos.reader.data.device_status;

/**
 * Holder warning flags; each constant owns one bit and its message key ends with that bit.
 */
public enum HolderWarningFlags {

    NO_ERROR(0x00),
    HOLDER_WARNING_0x01(0x01),
    HOLDER_WARNING_0x02(0x02),
    HOLDER_WARNING_0x04(0x04),
    HOLDER_WARNING_0x08(0x08);

    private final int intValue;

    HolderWarningFlags(int intValue) {
        this.intValue = intValue;
    }

    /**
     * The lowest known bit set in value wins; no known bit gives NO_ERROR.
     */
    public static HolderWarningFlags fromInt(int value) {
        // Declaration order sets priority. 0x0A gives HOLDER_WARNING_0x02, and NO_ERROR (0) never
        // matches.
        for (HolderWarningFlags warning : values()) {
            if ((warning.intValue & value) != 0) {
                return warning;
            }
        }
        return NO_ERROR;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getKey() {
        // 0x04 gives NOTIFICATION_MESSAGE_HOLDER_WARNING_0x04, so the values and message keys
        // change together.
        return String.format("NOTIFICATION_MESSAGE_HOLDER_WARNING_0x%02X", intValue);
    }

    public String getTitle() {
        return HolderDetailedSystemError.getTitleKey();
    }
}
