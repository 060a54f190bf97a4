/*
 * Builds a "loginResult" analytics event whose loginStatus parameter is "success" for a true
 * result and "failed" for false; the Bundle is filled once in the constructor.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LoginEvent implements AnalyticsEvent {

    private final Bundle bundle = new Bundle();

    public LoginEvent(final boolean result) {
        bundle.putString("loginStatus", result ? "success" : "failed");
    }

    @NonNull
    @Override
    public String getName() {
        return "loginResult";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
