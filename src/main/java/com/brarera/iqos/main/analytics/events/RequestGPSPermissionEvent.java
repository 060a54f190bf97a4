/*
 * Analytics event deviceGPSActivation recording whether location permission was granted; the
 * constructor stores "yes" or "no" under GPSActivation in a bundle reused on every call.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

public class RequestGPSPermissionEvent implements AnalyticsEvent {

    private final Bundle bundle;

    public RequestGPSPermissionEvent(boolean permissionGranted) {
        bundle = new Bundle();
        bundle.putString("GPSActivation", permissionGranted ? "yes" : "no");
    }

    @Override
    public String getName() {
        return "deviceGPSActivation";
    }

    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
