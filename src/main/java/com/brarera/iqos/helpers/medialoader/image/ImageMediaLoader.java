/*
 * Loads the image for a media uuid into a weakly held view. If the medium's file is already stored
 * it is applied straight away; otherwise a loading drawable is shown, a URL is taken from the
 * cache or fetched, and the file is downloaded, moved into the media store and applied. The
 * builder methods set state that request's flow reads, so call them before request. Download
 * progress drives the loading drawable when it is a ProgressDrawable. HTTP errors other than 404
 * rerun the flow after five seconds, and cancel or a collected view stops any further step.
 */
package com.brarera.iqos.helpers.medialoader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obdefen.support.taskmanager.tasks.LoadBackgroundTask;
import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.obdefen.support.webservices.IWebserviceWithProgressCallback;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.MediaLoaderConfig;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;
import com.brarera.iqos.helpers.medialoader.ExpirableURLContainer;
import com.brarera.iqos.helpers.mediamanager.MediaBitmapSource;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.webservices.ExternalSourceDownloadRequest;
import com.brarera.iqos.helpers.webservices.GetMediaURLRequest;
import com.brarera.iqos.helpers.webservices.callbacks.GetMediaURLCallback;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.main.drawable.ProgressDrawable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageMediaLoader {

    private static final String TAG = ImageMediaLoader.class.getSimpleName();
    private final Context context;
    private WeakReference<View> viewReference = new WeakReference<>(null);
    @Nullable private MediaLoaderConfig config;
    private Medium medium;
    private Handler mainHandler;
    private String uuid;
    /**
     * Set only when the loading image was shown, meaning the file had to be fetched; it then
     * enables the fade and the afterDownload hook, so files found locally appear without either.
     */
    private boolean animateImageContainer;
    /**
     * Zero until the download reports its size, and progress is not drawn while it is zero.
     */
    private long fileSize;
    /**
     * Non-null once a loading image has been created, which keeps retries from showing it again or
     * rerunning beforeProgress.
     */
    private Drawable loadingDrawable;
    private Runnable afterDownload,beforeProgress;
    /**
     * Once set it is never cleared, so this loader stays inert; a new request needs a new loader.
     */
    private boolean cancelled;

    private ImageMediaLoader(Context context){
        // Keeps the application context, so callbacks that outlive the view do not hold the view's
        // own context.
        this.context = context.getApplicationContext();
        this.config = ConfigurationManager.getInstance().getMediaLoaderConfig();
    }

    public static ImageMediaLoader into(View view){
        ImageMediaLoader imageMediaLoader = new ImageMediaLoader(view.getContext());
        imageMediaLoader.viewReference = new WeakReference<>(view);
        return imageMediaLoader;
    }

    /**
     * If the section yields no config, the config already set is kept.
     */
    public ImageMediaLoader configFromSection(String configSection){
        MediaLoaderConfig config = MediaLoaderConfig.fromSection(configSection);
        if(config != null){
            config(config);
        }
        return this;
    }

    public ImageMediaLoader config(MediaLoaderConfig config){
        this.config = config;
        return this;
    }

    /**
     * The runnable runs on the calling thread when the loading image is first applied, not posted
     * to the main thread.
     */
    public ImageMediaLoader beforeDownload(Runnable beforeProgress){
        this.beforeProgress = beforeProgress;
        return this;
    }

    /**
     * Posted to the main thread after the image is set, but only for downloaded files.
     */
    public ImageMediaLoader afterDownload(Runnable afterDownload){
        this.afterDownload = afterDownload;
        return this;
    }

    private boolean fileExists(){
        return MediaManager.getInstance().hasFileForMedia(medium);
    }

    /**
     * Each call replaces the uuid and medium. Callbacks still in flight from an earlier request
     * keep that request's medium for the file they download.
     */
    public void request(String uuid){
        this.uuid = uuid;
        this.medium = new Medium(uuid);
        doJob();
    }

    /**
     * Reruns the whole flow for the current uuid and medium after a five second wait. An interrupt
     * only logs and retries at once.
     */
    private void retry(){
        new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted", e);
            }
            if(isViewAlive()){
                doJob();
            }
        }).start();
    }

    private void doJob(){
        if(fileExists()){
            Log.d(TAG, "File exists");
            applyImage();
        } else {
            applyProgressImage();
            // A cached URL skips the URL request and goes straight to the download.
            ExpirableURL url = ExpirableURLContainer.getInstance().get(uuid);
            if(url == null){
                Log.d(TAG, "Requesting media URL");
                // The callback copies the current medium when it is constructed.
                GetMediaURLRequest webservice = new GetMediaURLRequest(this.uuid, new GetURLCallback(uuid), this.context);
                webservice.execute();
            } else {
                Log.d(TAG, "Downloading media file");
                downloadMedia(url, medium);
            }
        }
    }

    public void cancel(){
        cancelled = true;
    }

    /**
     * The medium is passed in so the downloaded file is stored under the request that started the
     * download.
     */
    private void downloadMedia(ExpirableURL url, Medium medium){
        if(isViewAlive()) {
            ExternalSourceDownloadRequest webserviceRequest = new ExternalSourceDownloadRequest(url.getUrl(), new DownloadCallback(medium), this.context);
            webserviceRequest.execute();
        }
    }

    private void applyProgressImage(){
        View container = viewReference.get();
        // The container is read before posting, so the post sets the drawable on that view even if
        // the reference is later cleared.
        if(loadingDrawable == null && isViewAlive(container)) {

            animateImageContainer = true;
            if(beforeProgress != null){
                beforeProgress.run();
            }
            // The drawable is created and attached on the main thread; config must be non-null
            // here because the factory reads it.
            getHandler().post(() -> {
                loadingDrawable = new LoadingDrawableFactory().getLoadingDrawable(config, context);
                ConfigurationManager.setBackground(container, loadingDrawable);
            });
        }
    }

    private void applyNoImage(){
        View container = viewReference.get();
        if(isViewAlive(container)){
            getHandler().post(() -> ConfigurationManager.setBackground(container, null));
        }
    }

    private void applyImage(){
        // All view work runs on the main thread. The reference is read inside the post, so a view
        // collected or a loader cancelled in the meantime is skipped.
        getHandler().post(() -> {
            View container = viewReference.get();
            if (isViewAlive(container)) {
                // Clears the loading drawable before the stored bitmap is loaded.
                ConfigurationManager.setBackground(container, null);
                MediaBitmapSource imageSource = new MediaBitmapSource(medium);
                final LoadBackgroundTask applyBackgroundTask;
                // ImageView targets get their image content set, with a 250 ms fade after a
                // download; other views get the bitmap as background.
                if(container instanceof ImageView){
                    LoadImageTask loadImageTask = new LoadImageTask((ImageView) container, imageSource);
                    if(animateImageContainer){
                        loadImageTask.setFadeTransition(250);
                    }
                    applyBackgroundTask = loadImageTask;
                }else {
                    applyBackgroundTask = new LoadBackgroundTask(container, imageSource);
                }
                applyBackgroundTask.run();
                if (animateImageContainer && afterDownload != null) {
                    getHandler().post(afterDownload);
                }
            }
        });
    }

    private boolean isViewAlive(){
        View container = viewReference.get();
        return isViewAlive(container);
    }

    /**
     * False after cancel or once the view has been collected, which stops downloads, retries and
     * view updates.
     */
    private boolean isViewAlive(View view){
        return !cancelled && view != null;
    }

    /**
     * Created lazily on the main looper; every change to a view goes through it.
     */
    private Handler getHandler(){
        if(this.mainHandler == null){
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        return this.mainHandler;
    }

    private class GetURLCallback extends GetMediaURLCallback {

        /**
         * The field initializer copies the loader's medium at construction, so a later request
         * call does not change the medium this callback downloads for.
         */
        private final Medium medium = ImageMediaLoader.this.medium;

        GetURLCallback(String uuid){
            super(uuid);
        }

        @Override
        public void onSuccess(ExpirableURL response) {
            downloadMedia(response, medium);
        }

        @Override
        public void onHttpError(String response, int code) {
            super.onHttpError(response, code);
            // A 404 is final: nothing is retried and the loading image stays.
            if(code != 404){
                retry();
            }
        }
    }

    class DownloadCallback extends SilentIQOSWebserviceCallback implements IWebserviceWithProgressCallback {

        private final Medium medium;

        private DownloadCallback(Medium medium) {
            this.medium = medium;
        }

        @Override
        public void onSuccess(String response, int code) {
            super.onSuccess(response, code);
            // The response is the path of the downloaded temporary file.
            File fromDl = new File(response);
            File toDynamicDir = MediaManager.getInstance().getFileForMedia(medium);
            // renameTo returns false rather than throwing, for example when the two paths are on
            // different filesystems; that case is passed to onException.
            boolean renamed = fromDl.renameTo(toDynamicDir);
            if(renamed){
                // Refreshes the known media so later existence checks find the new file.
                MediaManager.getInstance().updateKnownMediaMap();
                applyImage();
            }else {
                this.onException(new IOException("Failed renaming file from '" + fromDl.getAbsolutePath() + "' to '" + toDynamicDir.getAbsolutePath() + "'"));
            }
        }

        @Override
        public void onHttpError(String data, int code) {
            super.onHttpError(data, code);
            if(code != 404){
                retry();
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        protected boolean isExternalSource() {
            return true;
        }

        @Override
        public void onTaskSizeKnown(long size) {
            Log.v(TAG, "Media file size: " + size);
            fileSize = size;
        }

        @Override
        public void onProgressUpdate(long loaded) {
            Log.v(TAG, "Loaded: " + loaded);
            // The size check avoids a division by zero. Example: 2,500 of 10,000 bytes loaded
            // gives 2500 * 100 / 10000 = 25 percent.
            if(loadingDrawable instanceof ProgressDrawable && fileSize > 0){
                getHandler().post(() -> ((ProgressDrawable) loadingDrawable).setProgress((int) (loaded * 100 / fileSize)));
            }
        }
    }
}
