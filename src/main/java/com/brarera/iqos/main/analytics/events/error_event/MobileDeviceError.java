package com.brarera.iqos.main.analytics.events.error_event;

public enum MobileDeviceError implements AnalyticsError {
    /**
     * The escaped character is a typographic apostrophe, so the text does not match a plain "'"
     * spelling.
     */
    PAIRING_WITHOUT_BLE("Pairing can\u2019t be done without BLE support");

    private String descriptionName;

    MobileDeviceError(String descriptionName) {
        this.descriptionName = descriptionName;
    }

    public String getDescriptionName() {
        return descriptionName;
    }

    @Override
    public String getName() {
        return "Mobile device";
    }

    @Override
    public String getDescription() {
        return getDescriptionName();
    }
}
