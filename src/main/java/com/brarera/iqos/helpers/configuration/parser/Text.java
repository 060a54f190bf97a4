/*
 * Gson binding for a text element: a style name under "style" and its copy string under "copy",
 * both returned unchanged.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("NullableProblems")
public class Text {
    @SerializedName("style")
    String mStyle;

    @SerializedName("copy")
    String mCopy;

    public String getStyle() {
        return mStyle;
    }

    public String getCopy() {
        return mCopy;
    }
}
