/*
 * A related media entry bound from JSON: the url, expiration and GUID that ExpirableMedia exposes,
 * plus position, headline, subtitle and a thumbnail Media. ContentInfo hands each entry to
 * ExpirableURL.saveFrom and stores the list under RELATED_MEDIA.
 */
package com.brarera.iqos.data.content;

import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.helpers.medialoader.ExpirableMedia;

import java.io.Serializable;

public class RelatedMedia implements Serializable, ExpirableMedia {

    @SerializedName("Url")
    private String url;

    @SerializedName("ExpirationDate")
    private String expirationDate;

    @SerializedName("MediaGuid")
    private String mediaGuid;

    /**
     * Position is an int here, whereas Answer and Question hold it as a string.
     */
    @SerializedName("Position")
    private int position;

    @SerializedName("Headline")
    private String headline;

    @SerializedName("Subtitle")
    private String subtitle;

    @SerializedName("VideoThumbnailImage")
    private Media thumbnailImage;

    public int getPosition() {
        return position;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Media getThumbnailImage() {
        return thumbnailImage;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExpirationDate() {
        return expirationDate;
    }

    @Override
    public String getMediaGuid() {
        return mediaGuid;
    }
}
