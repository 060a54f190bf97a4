/*
 * Bluetooth error kinds for analytics; every constant reports the category "Bluetooth" and returns
 * its constructor text as the description.
 */
package com.brarera.iqos.main.analytics.events.error_event;

public enum BluetoothError implements AnalyticsError {
    NO_DEVICE_FOUND("No device found"),
    MULTIPLE_DEVICE_FOUND("Multiple device found"),
    PAIRING_TIMEOUT("Pairing timeout"),
    /**
     * The {days} placeholder is never filled in here; getDescription returns the text with the
     * braces intact.
     */
    NO_EXPERIENCES_READ("No experiences read within {days} days");

    private String descriptionName;

    BluetoothError(String descriptionName) {
        this.descriptionName = descriptionName;
    }

    public String getDescriptionName() {
        return descriptionName;
    }

    @Override
    public String getName() {
        return "Bluetooth";
    }

    @Override
    public String getDescription() {
        return getDescriptionName();
    }
}
