/*
 * Gallery source that carries only a video URL. getImageSource returns null, so callers must cope
 * with an entry that has no image.
 */
package com.brarera.iqos.main.adapters.galleryadapter;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;

public class VideoURLSource implements IGallerySource {

    private String url;

    public VideoURLSource(String url) {
        this.url = url;
    }

    @Override
    public IBitmapSource getImageSource() {
        return null;
    }

    @Override
    public String getVideoURL() {
        return url;
    }
}
