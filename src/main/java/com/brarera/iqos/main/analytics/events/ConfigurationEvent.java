/*
 * Builds an analytics event from a configuration map. The event name comes from the map's "name"
 * entry, and string values under "PARAMETERS" become Bundle entries. isValid reports whether a
 * string name was found.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.Map;

public class ConfigurationEvent implements AnalyticsEvent {

    private final String name;
    private Bundle bundle;

    public ConfigurationEvent(@NonNull final Map<String, Object> gaEventMap) {
        this.name = JsonValidator.cast(gaEventMap.get("name"), String.class);

        // Without a name, no parameters are read, so getParameters stays null.
        if (this.name != null) {
            final Map<String, Object> parameterMap = JsonValidator.map(gaEventMap.get("PARAMETERS"));

            for (final Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                // Parameter values that are not strings are skipped rather than converted.
                final String value = JsonValidator.cast(entry.getValue(), String.class);
                if (value != null) {
                    addParameter(entry.getKey(), value);
                }
            }
        }
    }

    private void addParameter(@NonNull final String key, @NonNull final String value) {
        // The Bundle is created lazily, so an event with no string parameters returns null from
        // getParameters.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key, value);
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }

    public boolean isValid() {
        return name != null;
    }
}
