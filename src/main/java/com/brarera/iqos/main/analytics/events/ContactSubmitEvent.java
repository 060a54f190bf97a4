/*
 * Parameterless analytics event with the fixed name "contactSubmit"; getParameters returns null
 * rather than an empty Bundle, so readers must accept null.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ContactSubmitEvent implements AnalyticsEvent {

    @NonNull
    @Override
    public String getName() {
        return "contactSubmit";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return null;
    }

}
