/*
 * Error kind for when no application can handle a request; its category name and its only
 * description are the same text, "No application found".
 */
package com.brarera.iqos.main.analytics.events.error_event;

public enum NoActivityFoundError implements AnalyticsError {
    NO_APPLICATION_FOUND("No application found");

    private String descriptionName;

    NoActivityFoundError(String descriptionName) {
        this.descriptionName = descriptionName;
    }

    public String getDescriptionName() {
        return descriptionName;
    }

    @Override
    public String getName() {
        return "No application found";
    }

    @Override
    public String getDescription() {
        return getDescriptionName();
    }
}
