/*
 * Analytics event profileUpdate with no parameters; getParameters returns null, not an empty
 * bundle.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

public class ProfileUpdateEvent implements AnalyticsEvent {

    @Override
    public String getName() {
        return "profileUpdate";
    }

    @Override
    public Bundle getParameters() {
        return null;
    }
}
