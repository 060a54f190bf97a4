/*
 * Supplies a gallery entry's image and video from a configuration map. getImageSource uses the
 * asset under "fullscreen_image" when built for big images and that key is set, otherwise the
 * asset under "image", wrapped in a ConfigurationBitmapSource. getVideoURL returns "video_url", or
 * null when it is absent.
 */
package com.brarera.iqos.main.adapters.galleryadapter;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;

public class ConfigurationGallerySource implements IGallerySource {
    Map mGalleryMap;
    /**
     * Stays false when the single-argument constructor is used, so only "image" is used.
     */
    boolean isBigImg;

    public ConfigurationGallerySource(Map map, boolean isBigImg){
        this(map);
        this.isBigImg = isBigImg;
    }

    public ConfigurationGallerySource(Map map){
        mGalleryMap = map;
    }

    @Override
    public IBitmapSource getImageSource() {
        if(isBigImg && mGalleryMap.get("fullscreen_image") != null)
            return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset((String) mGalleryMap.get("fullscreen_image")));
        else
            return new ConfigurationBitmapSource(ConfigurationManager.getInstance().getAsset((String) mGalleryMap.get("image")));
    }

    @Override
    public String getVideoURL() {
        return mGalleryMap.containsKey("video_url") ? (String)mGalleryMap.get("video_url") : null;
    }
}
