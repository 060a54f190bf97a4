/*
 * Gallery entry that identifies a video by its GUID, with an optional bitmap source for its image.
 */
package com.brarera.iqos.helpers.medialoader.media;

import android.support.annotation.Nullable;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;

public class VideoGUIDSource implements IGallerySource {

    @Nullable
    private final IBitmapSource bitmapSource;
    private final String guid;

    public VideoGUIDSource(String guid) {
        // Without a bitmap source, getImageSource returns null.
        this(guid, null);
    }

    public VideoGUIDSource(String guid, @Nullable IBitmapSource bitmapSource) {
        super();
        this.guid = guid;
        this.bitmapSource = bitmapSource;
    }

    @Override
    @Nullable
    public IBitmapSource getImageSource() {
        return this.bitmapSource;
    }

    /**
     * Returns the GUID itself, the same value as getVideoGUID, so callers get an identifier rather
     * than a resolved address.
     */
    @Override
    public String getVideoURL() {
        return this.guid;
    }

    public String getVideoGUID() {
        return this.guid;
    }

}
