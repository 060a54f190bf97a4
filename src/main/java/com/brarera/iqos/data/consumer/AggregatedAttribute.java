package com.brarera.iqos.data.consumer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One code/value attribute of the external consumer profile, e.g. "DeepLink".
 */
public class AggregatedAttribute implements Serializable {

    /**
     * Both fields are set only by Gson; there are no setters, so the values stay as parsed.
     */
    @SerializedName("Code")
    private String code;

    @SerializedName("Value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
