/*
 * Exposes the locally stored file of one Medium as an image source named by its GUID, with lookup
 * and opening delegated to the MediaManager singleton.
 */
package com.brarera.iqos.helpers.mediamanager;

import android.content.Context;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.helpers.Logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Defines bitmap source for specific Medium.
 */

public class MediaBitmapSource implements IBitmapSource {

    private final Medium mMedium;

    public MediaBitmapSource(Medium medium) {
        mMedium = medium;
    }

    @Override
    public InputStream open(Context context) throws IOException {
        // Checking first means a missing file is logged and thrown as an IOException naming the
        // GUID. The context argument is not used.
        if (!MediaManager.getInstance().hasFileForMedia(mMedium)) {
            Logger.error("MEDIA", "Missing media file for GUID: " + mMedium.getGUID());
            throw new IOException("Missing media file for GUID: " + mMedium.getGUID());
        }
        return MediaManager.getInstance().openInputStreamForMedia(mMedium);
    }

    @Override
    public String getName() {
        return mMedium.getGUID();
    }

    @Override
    public File getMediaFile(Context context) {
        // Returns MediaManager's file without the existence check that open makes.
        return MediaManager.getInstance().getFileForMedia(mMedium);
    }
}
