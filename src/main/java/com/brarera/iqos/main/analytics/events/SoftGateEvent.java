/*
 * Analytics event gatewayLegalAge recording the legal-age gate result; the constructor maps true
 * to "Passed" and false to "Unpassed" under selectedLegalAgeSubmit.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

public class SoftGateEvent implements AnalyticsEvent {

    private final Bundle bundle;

    public SoftGateEvent(boolean result) {
        bundle = new Bundle();
        bundle.putString("selectedLegalAgeSubmit", result ? "Passed" : "Unpassed");
    }

    @Override
    public String getName() {
        return "gatewayLegalAge";
    }

    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
