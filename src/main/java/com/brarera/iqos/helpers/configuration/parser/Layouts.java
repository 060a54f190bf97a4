/*
 * Gson binding that maps each key under "layout" to a Model of padding values, returned unchanged
 * by getLayout.
 */
package com.brarera.iqos.helpers.configuration.parser;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Layouts {

    @SerializedName("layout")
    private HashMap<String, Model> layout;

    public HashMap<String, Model> getLayout() {
        return layout;
    }
}
