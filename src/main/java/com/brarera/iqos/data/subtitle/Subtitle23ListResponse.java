/*
 * Parses a subtitle list from JSON with fromJson, then picks the subtitle link for one locale with
 * getSubtitleReference; each returns null instead of throwing when parsing fails, the list is
 * absent or no locale matches.
 */
package com.brarera.iqos.data.subtitle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.List;

/**
 * Class containing the subtitle list info for type 23 videos
 */

public class Subtitle23ListResponse {

    private static final String TAG = Subtitle23ListResponse.class.getSimpleName();

    /**
     * Filled from the JSON key subtitles; it stays null when that key is missing.
     */
    @SerializedName("subtitles")
    List<Subtitle23> subtitleList;

    @Nullable
    public String getSubtitleReference(@NonNull String localeCode){

        if (subtitleList == null){
            Log.e(TAG, "Subtitles list is null");
            return null;
        }

        for (Subtitle23 subtitle : subtitleList) {
            // An exact, case-sensitive match returns the first entry found; an entry with a null
            // locale never matches.
            if (localeCode.equals(subtitle.getLocale())){
                Log.d(TAG, "Subtitles found for locale: " + localeCode);
                return subtitle.getHref();
            }
        }

        Log.d(TAG, "Subtitles not found");

        return null;
    }

    @Nullable
    public static Subtitle23ListResponse fromJson(String json){
        Subtitle23ListResponse subtitle23ListObject = null;
        // Any exception, not only a parse error, is logged and gives a null result.
        try {
            Gson gson = new Gson();
            subtitle23ListObject = GsonInstrumentation.fromJson(gson, json, Subtitle23ListResponse.class);
        }
        catch (Exception e) {
            Log.e(TAG, "Can't parse subtitle list response", e);
        }

        return subtitle23ListObject;
    }
}
