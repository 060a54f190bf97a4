/*
 * Gson binding for a JSON object whose "text" key holds a string-to-string map, returned unchanged
 * by getTexts.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@SuppressWarnings("NullableProblems")
public class CopyText {

    @SerializedName("text")
    private HashMap<String, String> mTexts;

    public HashMap<String, String> getTexts() {
        return mTexts;
    }
}
