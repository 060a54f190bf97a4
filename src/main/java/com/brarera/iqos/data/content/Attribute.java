/*
 * A coded attribute bound from JSON, carrying a text value and optional media; the mapAttributes
 * methods switch on its code to pick a key for the value or the media GUID.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attribute implements Serializable {

    @SerializedName("AttributeCode")
    private String attributeCode;

    @SerializedName("Value")
    private String value;

    @SerializedName("Media")
    private Media media;

    public String getValue() {
        return value;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public Media getMedia() {
        return media;
    }
}
