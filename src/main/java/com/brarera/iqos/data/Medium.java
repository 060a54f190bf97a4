/*
 * Media entity addressed by GUID that feeds the gallery: the GUID constructor builds the read link
 * relative to the content service, an optional known content type fixes the MIME type and file
 * extension, and the gallery gets an image source wrapping this object plus an optional external
 * video URL.
 */
package com.brarera.iqos.data;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.helpers.mediamanager.MediaBitmapSource;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;

/**
 * A media file known by its GUID; its content is read from the CONTENT service's Media entity.
 */
public class Medium extends Binary implements IGallerySource {

    /**
     * Fallbacks used when neither a known content type nor a server MIME type is set.
     */
    private static final String UNKNOWN_TYPE = "*/*";
    private static final String UNKNOWN_EXTENSION = ".dat";

    private String guid;
    private MediumContentType contentType;
    private String externalVideoURLAttr;

    public Medium() {
    }

    public Medium(String guid) {
        this.guid = guid;
        // Example: guid abc gives Media(guid'abc')/$value, the raw content of that entity.
        mediaReadLink = "Media(guid'" + guid + "')/$value";
    }

    public String getGUID() {
        return guid;
    }

    public String getExtension() {
        return contentType != null ? contentType.extension : UNKNOWN_EXTENSION;
    }

    @Override
    public String getODataMediaContentType() {
        if (contentType != null) {
            return contentType.mimeType;
        }
        return mediaContentType != null ? mediaContentType : UNKNOWN_TYPE;
    }

    /**
     * Also writes the MIME type into the inherited mediaContentType field; passing null throws a
     * NullPointerException.
     */
    public void updateContentType(MediumContentType contentType) {
        this.contentType = contentType;
        mediaContentType = contentType.mimeType;
    }

    public void setExternalVideoURLAttr(String externalVideoURLAttr) {
        this.externalVideoURLAttr = externalVideoURLAttr;
    }

    @Override
    public IBitmapSource getImageSource() {
        return new MediaBitmapSource(this);
    }

    @Override
    public String getVideoURL() {
        return externalVideoURLAttr;
    }

    public enum MediumContentType {
        IMAGE_PNG("image/png", ".png"), IMAGE_JPG("image/jpeg", ".jpg");

        private final String mimeType;
        private final String extension;

        MediumContentType(String mimeType, String extension) {
            this.mimeType = mimeType;
            this.extension = extension;
        }
    }
}
