/*
 * Downloads the binary files for one or more Medium objects, one BinaryDownloadRequest each, and
 * tracks pending media in a map keyed by GUID. Each per-medium callback moves the downloaded
 * temporary file to the medium's MediaManager location, drops its entry from the map and updates
 * MediaManager's media bookkeeping. The outer callback hears of success only once the map is
 * empty. It hears of each failure at once, through onSuccess with a null response.
 */
package com.brarera.iqos.helpers.mediamanager;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.helpers.webservices.BinaryDownloadRequest;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Downloads binary files for given media
 */

public class MediaDownloadQueue {

    private IWebserviceCallback mDownloadCallback;
    private HashMap<String, Medium> mRemainingMediaMap;
    private Context mContext;

    public MediaDownloadQueue(Set<Medium> mediaToDownload, IWebserviceCallback callback, Context context) {
        mDownloadCallback = callback;
        mContext = context;
        mRemainingMediaMap = new HashMap<>();
        // Media sharing a GUID collapse into one entry, the later one replacing the earlier, so
        // each GUID is downloaded once.
        for (Medium m : mediaToDownload) {
            mRemainingMediaMap.put(m.getGUID(), m);
        }
    }

    public MediaDownloadQueue(Medium medium, IWebserviceCallback callback, Context context) {
        mDownloadCallback = callback;
        mContext = context;
        mRemainingMediaMap = new HashMap<>();
        mRemainingMediaMap.put(medium.getGUID(), medium);
    }

    public void execute() {
        // All requests are built before any is executed, so no callback can remove map entries
        // while the map's values are still being iterated.
        ArrayList<AbstractRequest> requestsList = new ArrayList<>();

        for (Medium medium : mRemainingMediaMap.values()) {
            BinaryDownloadRequest request = new BinaryDownloadRequest(medium,
                    new MediaDownloadCallback(medium), mContext);
            requestsList.add(request);
        }
        for (AbstractRequest request : requestsList) {
            request.execute();
        }
    }

    private class MediaDownloadCallback extends SilentIQOSWebserviceCallback {

        private Medium mMedium;

        public MediaDownloadCallback(Medium medium) {
            mMedium = medium;
        }

        @Override
        public void onSuccess(final String response, final int responseCode) {
            // The response is treated as the path of the temporary file the download was written
            // to.
            super.onSuccess(response, responseCode);
            // Moving downloaded file to new location
            final File tempFile = new File(response);
            final File targetFile = MediaManager.getInstance().getFileForMedia(mMedium);
            boolean success = tempFile.renameTo(targetFile);
            if (!success) {
                // On a failed rename onException runs, and the remaining steps below are
                // skipped.
                onException(new IOException("Failed renaming file from '" + tempFile.getAbsolutePath() + "' to '" +
                        targetFile.getAbsolutePath() + "'"));
                return;
            }
            // Remove medium from awaiting queue
            mRemainingMediaMap.remove(mMedium.getGUID());
            MediaManager.getInstance().updateKnownMediaMap();
            // Passes true here, while both failure handlers pass false.
            MediaManager.getInstance().removeFromDownloadableGuidList(mMedium.getGUID(), true);
            // The outer callback runs only for the download that empties the map, and it receives
            // that last download's response and code.
            if (mRemainingMediaMap.size() == 0) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onSuccess(response, responseCode);
                }
            }
        }

        @Override
        public void onHttpError(final String response, final int errorCode) {
            // Remove medium from awaiting queue
            mRemainingMediaMap.remove(mMedium.getGUID());
            MediaManager.getInstance().updateKnownMediaMap();
            MediaManager.getInstance().removeFromDownloadableGuidList(mMedium.getGUID(), false);
            if (mDownloadCallback != null) {
                // The failure is reported as onSuccess with a null response and the HTTP code,
                // even while other downloads are still pending. onException does the same with
                // code 0.
                mDownloadCallback.onSuccess(null, errorCode);
            }
        }

        @Override
        public void onException(final Exception exception) {
            // Remove medium from awaiting queue
            mRemainingMediaMap.remove(mMedium.getGUID());
            MediaManager.getInstance().updateKnownMediaMap();
            MediaManager.getInstance().removeFromDownloadableGuidList(mMedium.getGUID(), false);
            if (mDownloadCallback != null) {
                mDownloadCallback.onSuccess(null, 0);
            }
        }
    }
}
