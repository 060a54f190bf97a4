/*
 * One media item bound from JSON with a GUID, url and expiration date, exposed through
 * ExpirableMedia so ExpirableURL.saveFrom can take it; the content maps store only its GUID.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.medialoader.ExpirableMedia;

import java.io.Serializable;

public class Media implements Serializable, ExpirableMedia {

    @SerializedName("MediaGuid")
    private String mediaGuid;

    @SerializedName("Url")
    private String url;

    @SerializedName("ExpirationDate")
    private String expirationDate;

    @Override
    public String getMediaGuid() {
        return mediaGuid;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExpirationDate() {
        return expirationDate;
    }
}
