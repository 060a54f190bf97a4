package com.brarera.iqos.reader.data.device_status;

/**
 * Ambient temperature state of a holder; the key names the popup shown for it.
 */
public enum HolderAmbientTemperature {

    /**
     * In range has no popup, so getKey returns null for it.
     */
    AMBIENT_TEMPERATURE_IN_RANGE(null),
    AMBIENT_TEMPERATURE_TOO_LOW("NOTIFICATION_5"),
    AMBIENT_TEMPERATURE_TOO_HIGH("NOTIFICATION_9");

    private final String key;

    HolderAmbientTemperature(String key) {
        this.key = key;
    }

    /**
     * 1 is too low, 2 too high, anything else in range.
     */
    public static HolderAmbientTemperature fromInt(int value) {
        // The value is not masked. A signed byte such as -127 (0x81) is in range, not too low.
        switch (value) {
            case 1:
                return AMBIENT_TEMPERATURE_TOO_LOW;
            case 2:
                return AMBIENT_TEMPERATURE_TOO_HIGH;
            default:
                return AMBIENT_TEMPERATURE_IN_RANGE;
        }
    }

    public String getKey() {
        return key;
    }
}
