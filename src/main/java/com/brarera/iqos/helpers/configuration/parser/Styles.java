/*
 * Gson binding for a JSON object whose "styles" key maps style names to Style entries, returned
 * unchanged by getStyles.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@SuppressWarnings("NullableProblems")
public class Styles {
    @SerializedName("styles")
    private HashMap<String, Style> mStyles;

    public HashMap<String, Style> getStyles() {
        return mStyles;
    }
}
