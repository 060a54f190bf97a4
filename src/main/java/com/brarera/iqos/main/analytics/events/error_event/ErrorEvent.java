/*
 * Wraps any AnalyticsError as an appError analytics event, copying its category name into
 * errorType and its description into errorDescription.
 */
package com.brarera.iqos.main.analytics.events.error_event;

import android.os.Bundle;

import com.brarera.iqos.main.analytics.events.AnalyticsEvent;

public class ErrorEvent implements AnalyticsEvent {

    private Bundle bundle;

    public ErrorEvent(AnalyticsError analyticsError) {
        bundle = new Bundle();

        // A null error yields an event with an empty bundle instead of throwing.
        if (analyticsError != null) {
            bundle.putString("errorType", analyticsError.getName());
            bundle.putString("errorDescription", analyticsError.getDescription());
        }
    }

    @Override
    public String getName() {
        return "appError";
    }

    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
