package com.brarera.iqos.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdefen.support.webservices.odata.GsonODataDateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import org.joda.time.DateTime;

/**
 * Helper methods for communication with JSON Parsing
 */
public final class JsonHelper {
    private static final String TAG = JsonHelper.class.getSimpleName();

    private JsonHelper() {
    }

    /**
     * Serialize object to json
     *
     * @param object The object to serialize
     * @return String JSon of the object data
     */
    public static String toJson(Object object) {
        Gson gson = getGson();
        String json;
        // This check is always true for a non-null Gson, so the instrumented call is the path
        // taken.
        if (gson instanceof Gson) {
            // New Relic's Instrumented call
            json = GsonInstrumentation.toJson(gson, object);
        } else {
            json = gson.toJson(object);
        }
        return json;
    }

    /**
     * Deserialize Json string into Object
     *
     * @param json  Input json string
     * @param clazz Class to deserialize to
     * @param <T>   Type of class return
     * @return T instance of clazz, or null if parsing fails
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Only JsonParseException is caught; other runtime errors from Gson propagate to the
        // caller.
        T ret;
        try {
            Gson gson = getGson();
            if (gson instanceof Gson) {
                // New Relic's Instrumented call
                ret = GsonInstrumentation.fromJson(gson, json, clazz);
            } else {
                ret = gson.fromJson(json, clazz);
            }
        } catch (JsonParseException e) {
            // Malformed input yields null; an empty or null json string gives Gson's own null
            // result.
            ret = null;
            Log.e(TAG, "Can't pare json", e);
        }
        return ret;
    }

    /**
     * Builder for the Gson parsing object. Configured to use
     * OData converter for DateTime fields
     * @return configured Gson instance
     */
    @NonNull
    public static Gson getGson() {
        // A new Gson is built per call so the OData date adapter is always registered; callers
        // needing many conversions may keep the instance.
        return new GsonBuilder().registerTypeAdapter(DateTime.class, new GsonODataDateAdapter()).create();
    }


}
