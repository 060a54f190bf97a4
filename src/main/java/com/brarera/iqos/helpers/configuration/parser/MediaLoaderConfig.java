/*
 * Holds the MEDIA_LOADER settings: an indicator type and two test ids. An instance comes either
 * from Gson binding of the configuration's MEDIA_LOADER key or from fromSection. fromSection takes
 * a section's MEDIA_LOADER map from ConfigurationManager and converts it by serializing it back to
 * JSON and parsing that into this class.
 */
package com.brarera.iqos.helpers.configuration.parser;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class MediaLoaderConfig {
    private static final String TAG = MediaLoaderConfig.class.getSimpleName();

    @SerializedName("indicator_type")
    String indicatorType;

    @SerializedName("test_guid")
    String testGUID;

    @SerializedName("video_test_guid")
    String videoTestGUID;

    @Nullable
    public String getIndicatorType() {
        return indicatorType;
    }

    public String getTestGUID() {
        return testGUID;
    }

    public String getVideoTestGUID() {
        return videoTestGUID;
    }

    /**
     * Returns null when the section has no MEDIA_LOADER map (logged as a warning) and when Gson
     * cannot parse it (logged as an error).
     */
    @Nullable
    public static MediaLoaderConfig fromSection(String section) {
        MediaLoaderConfig ret = null;

        Map subSection = ConfigurationManager.getInstance().getControlMap(section, "MEDIA_LOADER");
        if (subSection != null) {
            try {
                Gson gson = new Gson();
                // Round-tripping the untyped map through JSON lets Gson apply this class's
                // SerializedName keys; keys it does not know are ignored.
                ret = gson.fromJson(gson.toJson(subSection), MediaLoaderConfig.class);
            } catch (JsonParseException e) {
                Log.e(TAG, "Can't parse config from section: " + section, e);
            }
        } else
            Log.w(TAG, "No MEDIA_LOADER config in section: " + section);

        return ret;
    }

}
