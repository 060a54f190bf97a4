// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics). The served 17.x needs
// play-services-basement 17 and AndroidX, which clash with the project's support 25.3.1 and basement 16.0.1; this
// stand-in keeps the user properties of the process and writes each event with them to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new TreeMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Unlike the SDK, names and parameters are unchecked; every event is logged.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: " + name + ", params: " + params + ", user properties: " + mUserProperties);
    }

    /**
     * A null value removes the property.
     */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }
}
