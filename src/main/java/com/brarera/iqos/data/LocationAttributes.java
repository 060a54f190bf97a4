/*
 * Code/value pair that Gson reads from AttributeCode and AttributeValue, or that the constructor
 * builds directly; both are kept as strings, so any number or flag in the value is left for the
 * caller to parse.
 */
package com.brarera.iqos.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One code/value attribute of a store, e.g. "Name" or "IsDevices".
 */
public class LocationAttributes implements Serializable {

    @SerializedName("AttributeCode")
    private String attributeCode;

    @SerializedName("AttributeValue")
    private String attributeValue;

    public LocationAttributes(String attributeCode, String attributeValue) {
        this.attributeCode = attributeCode;
        this.attributeValue = attributeValue;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
