/*
 * Layout padding values per side, with a shared padding value used as the fallback.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("NullableProblems")
public class Model {

    @SerializedName("padding")
    private Double padding;

    @SerializedName("paddingTop")
    private Double paddingTop;

    @SerializedName("paddingLeft")
    private Double paddingLeft;

    @SerializedName("paddingRight")
    private Double paddingRight;

    @SerializedName("paddingBottom")
    private Double paddingBottom;

    /**
     * Each side getter returns its own value if set, otherwise the shared padding, otherwise null.
     * For example, padding 8 with paddingTop 12 gives top 12 and left 8. A null result will throw
     * if the caller unboxes it.
     */
    public Double getPaddingTop() {
        return paddingTop == null ? padding : paddingTop;
    }

    public Double getPaddingLeft() {
        return paddingLeft == null ? padding : paddingLeft;
    }

    public Double getPaddingRight() {
        return paddingRight == null ? padding : paddingRight;
    }

    public Double getPaddingBottom() {
        return paddingBottom == null ? padding : paddingBottom;
    }
}
