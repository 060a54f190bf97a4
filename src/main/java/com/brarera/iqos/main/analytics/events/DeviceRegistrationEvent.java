/*
 * Builds a "deviceRegistration" analytics event from a registration outcome. It stores a readable
 * action label and the number of paired charger devices, which is read from PreferenceHelper once,
 * at construction.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarera.iqos.reader.helpers.PreferenceHelper;

public class DeviceRegistrationEvent implements AnalyticsEvent {

    private final Bundle bundle = new Bundle();

    public DeviceRegistrationEvent(@NonNull final Type type) {

        // Each of the four Type constants sets a label below; a constant without a case would
        // leave deviceAction null in the Bundle.
        String deviceAction = null;
        switch (type) {
            case REGISTERED:
                deviceAction = "Registered";
                break;
            case REGISTRATION_ERROR:
                deviceAction = "Registration error";
                break;
            case UPDATE:
                deviceAction = "Update";
                break;
            case REMOVE:
                deviceAction = "Remove";
                break;
        }

        bundle.putString("deviceAction", deviceAction);
        // The count is stored as a decimal string, e.g. 2 becomes "2".
        bundle.putString("devicePairing", Integer.toString(PreferenceHelper.getInstance().getChargerDeviceCount()));
    }

    @NonNull
    @Override
    public String getName() {
        return "deviceRegistration";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }

    public enum Type {
        REGISTERED, REGISTRATION_ERROR, UPDATE, REMOVE
    }

}
