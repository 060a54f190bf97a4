/*
 * Builds the PINResult analytics event; the constructor flag becomes "success" or "failed" under
 * pinStatus, in one bundle returned on every call.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

public class PinSubmitEvent implements AnalyticsEvent {

    private final Bundle bundle;

    public PinSubmitEvent(boolean successfully) {
        bundle = new Bundle();
        bundle.putString("pinStatus", successfully ? "success" : "failed");
    }

    @Override
    public String getName() {
        return "PINResult";
    }

    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
