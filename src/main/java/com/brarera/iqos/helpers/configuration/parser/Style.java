/*
 * Gson binding for one text style: color, font, a size string, bold, italic and underline flags,
 * and spacing values, all read back through getters. Static fields hold the current screen size
 * and a fixed reference size. The gat methods return the ratio of the two as a scale factor.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("NullableProblems")
public class Style {


    @SerializedName("color")
    private String mColor;

    /**
     * Missing boolean keys leave these false, and missing numeric keys below leave 0.
     */
    @SerializedName("italic")
    private boolean mItalic;

    @SerializedName("bold")
    private boolean mBold;

    @SerializedName("underline")
    private boolean mUnderline;

    @SerializedName("size")
    private String mSize;

    @SerializedName("font")
    private String mFont;

    @SerializedName("spacing")
    private int spacing;

    @SerializedName("line")
    private int line;


    @SerializedName("lineSpacing")
    private float lineSpacing;

    @SerializedName("letterSpacing")
    private float letterSpacing;



    public int getSpacing() {
        return spacing;
    }
    public int getLine() {
        return line;
    }
    public String getFont() {
        return mFont;
    }

    /**
     * These are public and mutable so that other code can set the current screen values. They
     * start equal to the private reference values, which makes both scales 1.0 until they are
     * changed.
     */
    public static double
            screenInches = 4.85,
            height = 1,
            screenInchesHeight = 17.23561134873512,
            screenInchesWidth = 6.348812650323055;

    private static double
            screenDef = 4.85,
            screenDefHeight = 17.23561134873512,
            screenDefWidth = 6.348812650323055;

    private float scaleFont = 0;

    /**
     * Ratio of the current diagonal to the reference diagonal; for example, screenInches 5.82
     * gives 5.82 / 4.85 = 1.2.
     */
    public static double gatScale() {
        return (screenInches / screenDef);
    }

    /**
     * The same ratio for height; the height field is not part of it.
     */
    public static double gatScaleHeight() {
        return (screenInchesHeight / screenDefHeight);
    }


    /**
     * mSize must hold an integer string, because null or a decimal such as "12.5" makes parseInt
     * throw. For example, "40" gives 40 * 0.45 = 18.0.
     */
    public float getSize() {
        return Integer.parseInt(mSize) * 0.45f;
    }

    public String getColor() {
        return mColor;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public boolean isUnderline() {
        return mUnderline;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }
}
