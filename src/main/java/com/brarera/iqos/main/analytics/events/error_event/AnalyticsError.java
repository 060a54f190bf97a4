/*
 * Contract for error kinds reported through ErrorEvent: a category name plus a description.
 */
package com.brarera.iqos.main.analytics.events.error_event;

public interface AnalyticsError {
    String getName();

    String getDescription();
}
