package com.brarera.iqos.reader.data.device_status;

/**
 * Charger error flags; each constant owns one bit and its message key ends with that bit.
 */
public enum ChargerSystemError {

    NO_ERROR(0x00),
    CHARGER_ERROR_0x01(0x01),
    CHARGER_ERROR_0x02(0x02),
    CHARGER_ERROR_0x04(0x04),
    CHARGER_ERROR_0x08(0x08);

    private final int intValue;

    ChargerSystemError(int intValue) {
        this.intValue = intValue;
    }

    /**
     * The lowest known bit set in value wins; no known bit gives NO_ERROR.
     */
    public static ChargerSystemError fromInt(int value) {
        // Declaration order sets priority, and NO_ERROR (0) never matches. So 0x0C gives
        // CHARGER_ERROR_0x04, and reordering the constants changes results. A negative byte keeps
        // its low bits set.
        for (ChargerSystemError error : values()) {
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
        // 0x08 gives NOTIFICATION_MESSAGE_CHARGER_ERROR_0x08, so constant values and message keys
        // must change together.
        return String.format("NOTIFICATION_MESSAGE_CHARGER_ERROR_0x%02X", intValue);
    }

    public String getTitle() {
        return HolderDetailedSystemError.getTitleKey();
    }
}
