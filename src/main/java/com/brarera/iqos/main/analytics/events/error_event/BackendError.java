/*
 * Backend error kinds for analytics; every constant shares the category "Backend" and reports its
 * constructor text as the description, which ErrorEvent copies into errorDescription.
 */
package com.brarera.iqos.main.analytics.events.error_event;

public enum BackendError implements AnalyticsError {
    DEVICE_REGISTRATION_DENIED("Device registration denied"),
    DEVICE_ALREADY_REGISTERED("Device already registered"),
    DEVICE_ALREADY_REGISTERED_FOR_ANOTHER_USER("Device is already registered for another user"),
    SERVER_MAINTENANCE("Server is down for maintenance");

    private String descriptionName;

    BackendError(String descriptionName) {
        this.descriptionName = descriptionName;
    }

    public String getDescriptionName() {
        return descriptionName;
    }

    /**
     * Identical for all four constants, so only the description tells them apart.
     */
    @Override
    public String getName() {
        return "Backend";
    }

    @Override
    public String getDescription() {
        return getDescriptionName();
    }
}
