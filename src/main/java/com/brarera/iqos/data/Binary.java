package com.brarera.iqos.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An OData media entity: where its content is read (relative to the CONTENT service) and its type.
 */
public class Binary implements Serializable {

    /**
     * Gson fills this from the OData metadata key; subclasses may also set it directly.
     */
    @SerializedName("odata.mediaReadLink")
    protected String mediaReadLink;

    @SerializedName("odata.mediaContentType")
    protected String mediaContentType;

    public String getODataMediaReadLink() {
        return mediaReadLink;
    }

    public String getODataMediaContentType() {
        return mediaContentType;
    }
}
