/*
 * Resolves a media UUID to an ExpirableURL and hands it to a MediaLoaderCallback. A caller builds
 * a loader with with(), may set the retry limit, and then calls request(). A cached URL that has
 * not expired is delivered at once; otherwise a GetMediaURLRequest fetches one. HTTP errors lead
 * to delayed retries up to the limit, and other exceptions are reported at once. A delivery is
 * skipped if the callback has been garbage collected.
 */
package com.brarera.iqos.helpers.medialoader.media;

import android.content.Context;
import android.util.Log;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.MediaLoaderConfig;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;
import com.brarera.iqos.helpers.medialoader.ExpirableURLContainer;
import com.brarera.iqos.helpers.webservices.GetMediaURLRequest;
import com.brarera.iqos.helpers.webservices.callbacks.GetMediaURLCallback;

import java.lang.ref.WeakReference;

public class MediaLoader {

    private static final String TAG = MediaLoader.class.getSimpleName();
    private final Context context;

    /**
     * Held weakly so that a pending request or retry thread does not keep the callback, and
     * whatever owns it, from being collected, which is why each use checks for null.
     */
    private WeakReference<MediaLoaderCallback> callbackReference;

    /**
     * Number of retries allowed after the first attempt, and a negative value removes the limit.
     * With the default of 2, the third HTTP error makes retryCount 3, which exceeds 2 and ends in
     * onMediaLoadException.
     */
    private int retryLimit = 2;
    private int retryCount;

    private MediaLoaderConfig testConfig;

    private String uuid;

    private MediaLoader(Context applicationContext) {
        this.context = applicationContext.getApplicationContext(); // do not store activity
        this.testConfig = ConfigurationManager.getInstance().getMediaLoaderConfig();
    }

    public static MediaLoader with(MediaLoaderCallback callback) {
        MediaLoader mediaLoader = new MediaLoader(callback.getContext());
        mediaLoader.callbackReference = new WeakReference<>(callback);
        return mediaLoader;
    }

    public MediaLoader setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    public void request(String uuid) {
        this.uuid = uuid;
        doJob();
    }

    private void retry() {

        if (!isCallbackAlive()) {
            return;
        }

        this.retryCount++;
        if (retryLimit >= 0 && retryCount > retryLimit) {
            Log.e(TAG, "Retry limit " + retryLimit + " reached");
            this.onLoadException(new Exception("Retry limit reached"));
            return;
        }

        // The 5-second wait runs on a new thread so the caller is not blocked, and the callback is
        // checked again after the wait. An interrupted sleep only retries early, and doJob then
        // runs on this background thread.
        new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted", e);
            }
            if (!isCallbackAlive()) {
                return;
            }
            doJob();
        }).start();

    }

    public void doJob() {
        // A URL already held in the shared container for this UUID is reused while it has not
        // expired, and only otherwise is the network asked.
        ExpirableURL expirableURL = ExpirableURLContainer.getInstance().get(this.uuid);
        if (expirableURL != null && !expirableURL.isExpired()) {
            Log.d(TAG, "Downloading media file");
            this.playVideo(expirableURL);
        } else {
            Log.d(TAG, "Requesting media URL");
            GetMediaURLRequest request = new GetMediaURLRequest(this.uuid, new GetURLCallback(this.uuid),
                    this.context);
            request.execute();
        }
    }

    private void playVideo(ExpirableURL expirableURL) {
        MediaLoaderCallback playable = this.callbackReference.get();
        if (playable != null) {
            playable.onExpirableURLReceive(expirableURL);
        }
    }

    private void onLoadException(Exception exception) {
        MediaLoaderCallback playable = this.callbackReference.get();
        if (playable != null) {
            playable.onMediaLoadException(exception);
        }
    }

    private boolean isCallbackAlive() {
        return this.callbackReference.get() != null;
    }

    private class GetURLCallback extends GetMediaURLCallback {

        public GetURLCallback(String guid) {
            super(guid);
        }

        @Override
        public void onSuccess(ExpirableURL expirableURL) {
            MediaLoader.this.playVideo(expirableURL);
        }

        @Override
        public void onHttpError(String response, int responseCode) {
            super.onHttpError(response, responseCode);
            MediaLoader.this.retry();
        }

        @Override
        public void onException(Exception e) {
            // Non-HTTP failures are never retried and go straight to the callback.
            super.onException(e);
            MediaLoader.this.onLoadException(e);
        }
    }
}
