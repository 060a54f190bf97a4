/*
 * Holds bitmaps in one process-wide instance with two stores: an LRU cache bounded by memory and a
 * plain map whose entries stay until they are replaced or cleared.
 */
package com.obdefen.support.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static ImageCache instance;
    /**
     * The limit and sizeOf both count kilobytes, so with a 256 MB heap the cache holds about
     * 131072 KB of bitmaps.
     */
    private LruCache<String, Bitmap> cacheMap = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 2)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    /**
     * Never evicts entries; only clear() empties it.
     */
    private Map<String, Bitmap> strongMap = new HashMap<>();

    public static ImageCache getInstance() {
        // Created on first use.
        if (instance == null)
            instance = new ImageCache();

        return instance;
    }

    public Bitmap getBitmap(String key) {
        return key != null ? cacheMap.get(key) : null;
    }

    public Bitmap getStrongBitmap(String key) {
        return key != null ? strongMap.get(key) : null;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cacheMap.put(key, bitmap);
    }

    public void putStrongBitmap(String key, Bitmap bitmap) {
        if(bitmap == null)
            strongMap.remove(key);

        strongMap.put(key, bitmap);
    }

    public void clear() {
        cacheMap.evictAll();
        strongMap.clear();
    }

}
