/*
 * Gson binding for a JSON object whose "assets" key holds a string-to-string map, which getAssets
 * returns unchanged.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@SuppressWarnings("NullableProblems")
public class Assets {
    @SerializedName("assets")
    HashMap<String, String> mAssets;

    public HashMap<String, String> getAssets() {
        return mAssets;
    }
}
