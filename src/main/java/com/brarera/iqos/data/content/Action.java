/*
 * Holds an action's type and link bound from JSON; ContentInfo maps the link under the type as
 * key.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Action implements Serializable {

    @SerializedName("Link")
    private String link;

    @SerializedName("Type")
    private String type;

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
