/*
 * Loads an image as a view's background, decodes it no larger than needed for the layout or
 * screen, caches it by source name, and applies it on the UI thread while keeping the view's
 * padding. execute tries the image cache first. Otherwise it picks a target size and decodes an
 * asset stream, a configuration file or a media file with a power-of-two sample size. If loading
 * fails for a source that has no local media file and the device is online, a name that parses as
 * a UUID starts a media download. On success, that download queues a fresh task for the same view
 * through TaskManager.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.helpers.NinePatchFactory;
import com.obdefen.support.taskmanager.ETaskType;
import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;
import com.brarera.iqos.helpers.configuration.ConfigurationLoader;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.mediamanager.MediaManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class LoadBackgroundTask extends AbstractTask<Drawable>
{
    private static final String TAG = LoadBackgroundTask.class.getSimpleName();
    protected final View mView;
    private final IBitmapSource mSource;

    /**
     * A plain string is wrapped in a ConfigurationBitmapSource, so it takes the configuration
     * branch of execute.
     */
    public LoadBackgroundTask(View view, String source)  {
        mView = view;
        mSource = new ConfigurationBitmapSource(source);
    }

    public LoadBackgroundTask(View view, IBitmapSource source)  {
        mView = view;
        mSource = source;
    }

    public void onStart()
    {

    }

    public void onFinish(Drawable result)
    {
        applyImage(result);
    }

    /**
     * Padding is read before and restored after setting the background, because setting a drawable
     * that has its own padding, such as a nine-patch, replaces the view's padding.
     */
    protected void applyImage(Drawable result)
    {
        int left = mView.getPaddingLeft();
        int right = mView.getPaddingRight();
        int top = mView.getPaddingTop();
        int bottom = mView.getPaddingBottom();
        ConfigurationManager.setBackground(mView, result);
        mView.setPadding(left, top, right, bottom);
    }

    public void onError(Object exception)
    {
    }

    public Drawable execute()
    {
        InputStream ims = null;
        Bitmap result = null;
        String sourceName = mSource.getName();
        try
        {
            // A cached bitmap is used whatever its size; a null name skips decoding, so result
            // stays null when it is converted below.
            if(ImageCache.getInstance().getBitmap(mSource.getName()) != null)
            {
                result = ImageCache.getInstance().getBitmap(sourceName);
            }
            else if(sourceName == null)
            {
                // do nothing, bad media instance ref.
            }
            else
            {
                // The target starts at the full display size. A layout param with a positive size
                // overrides that dimension, while MATCH_PARENT and WRAP_CONTENT are negative and
                // fall back to the screen. Example: on a 1080x1920 display, width MATCH_PARENT and
                // height 300 give reqWidth 1080 and reqHeight 300.
                ViewGroup.LayoutParams params = mView.getLayoutParams();

                int reqHeight = mView.getContext().getResources().getDisplayMetrics().heightPixels;
                int reqWidth = mView.getContext().getResources().getDisplayMetrics().widthPixels;

                if (null != params)
                {
                    if (params.height > 0)
                        reqHeight = params.height;
                    else
                        reqHeight = mView.getContext().getResources().getDisplayMetrics().heightPixels;
                    if (params.width > 0)
                        reqWidth = params.width;
                    else
                        reqWidth = mView.getContext().getResources().getDisplayMetrics().widthPixels;
                }


                // Configuration sources that are assets are streamed. Other configuration sources
                // are resolved to a file through ConfigurationLoader, and every other source type
                // uses its media file.
                if (mSource instanceof ConfigurationBitmapSource)
                {
                    if(((ConfigurationBitmapSource) mSource).isAsset(mView.getContext()))
                    {
                        // The stream overload calls reset() between its two passes, so this
                        // succeeds only if the opened stream can rewind; if it cannot, the
                        // IOException leads to the failure branch.
                        ims = mSource.open(mView.getContext());
                        result = decodeBitmapAccordingToContainerSize(ims, reqWidth,reqHeight);
                    }
                    else
                    {
                        File res = ConfigurationLoader.getInstance().getFile(mView.getContext(), mSource.getName(), true);
                        result = decodeBitmapAccordingToContainerSize(res, reqWidth, reqHeight);
                    }
                }
                else
                {
                    File res = mSource.getMediaFile(mView.getContext());
                    result = decodeBitmapAccordingToContainerSize(res, reqWidth, reqHeight);
                }

                // Only a successful decode is cached, keyed by the source name.
                if(result != null)
                    ImageCache.getInstance().putBitmap(mSource.getName(), result);
            }
            // Reached on every branch that does not throw, including one where result is null.
            return NinePatchFactory.toNinePatchDrawable(result, mView);
        }
        catch(IOException | NullPointerException exception)
        {
            // IO and null-pointer failures are caught here and not rethrown, so AbstractTask's
            // onError path is not taken for them. Recovery is tried only when a name exists,
            // MediaManager has no file for it and the device is online.
            Log.e(TAG, "Execute exception", exception);
            if(sourceName != null && !MediaManager.getInstance().hasFileForMedia(sourceName))
            {
                if(NetworkStateHelper.isOnline())
                {

                    try
                    {
                        // UUID.fromString serves as a format check: a name that is not a UUID
                        // throws IllegalArgumentException and is only logged as a missing asset.
                        UUID.fromString(sourceName);
                        Log.d(TAG, "downloading media using uuid");
                        Log.d(TAG, "asset is " +(ConfigurationManager.getInstance().getAsset(sourceName) != null ? "not null" : "null"));
                        // On a successful download, the callback queues a new task for the same
                        // view and source, using an image task when the view is an ImageView.
                        // TaskManager runs it on a new thread. HTTP errors and exceptions from the
                        // download are ignored.
                        ContentUpdateManager.getInstance().downloadMissingMediaInstance(new IWebserviceCallback()
                        {
                            @Override
                            public void onSuccess(String response, int responseCode)
                            {
                                Log.d(TAG, "IMAGE RELOADED");
                                if(mView instanceof ImageView)
                                    TaskManager.getInstance().executeTask(new LoadImageTask((ImageView) mView, mSource));
                                else
                                    TaskManager.getInstance().executeTask(new LoadBackgroundTask(mView, mSource));
                            }

                            @Override
                            public void onHttpError(String response, int errorCode)
                            {

                            }

                            @Override
                            public void onException(Exception exception)
                            {

                            }
                        }, new Medium(sourceName));
                    } catch (IllegalArgumentException ex)
                    {
                        // not a UUID
                        Logger.missingAsset(sourceName, exception, mView);
                    }
                }
            }
        }
        finally
        {
            IOHelper.closeQuietly(ims);
        }

        // Reached only after a caught failure, so onFinish then receives null.
        return null;
    }

    @Override
    public ETaskType getTaskType()
    {
        return ETaskType.LOCAL;
    }

    @Override
    public Context getContext()
    {
        return mView.getContext();
    }

    @Override
    protected boolean shouldFinishOnUi()
    {
        return true;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight. The sample size is computed from those, and the second pass decodes the pixels at
     * that reduced scale. Decoding by path opens the file afresh for each pass.
     */
    public Bitmap decodeBitmapAccordingToContainerSize(File resStream, int reqWidth, int reqHeight) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(resStream.getAbsolutePath(), options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeFile(  resStream.getAbsolutePath(), options);
    }


    /**
     * Does the same two passes over a single stream. reset() must rewind to the start between
     * them, or the second decode would read from where the first stopped.
     */
    public Bitmap decodeBitmapAccordingToContainerSize(InputStream resStream, int reqWidth, int reqHeight) throws IOException
    {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeStream(resStream, null, options);

        /* rewind the stream before decoding it again */
        resStream.reset();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeStream(resStream, null, options);
    }



    /**
     * Returns the largest power of two that keeps both halved sides above the target, or 1 when
     * the image already fits. Example: a 4000x3000 image for 1000x700 halves to 2000x1500. At 1,
     * 1500>700 and 2000>1000, so the size doubles to 2. At 2, 1000>1000 fails, so the result is 2
     * and the image decodes at 2000x1500.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Both sides must stay larger for the loop to continue, which keeps each decoded side at
        // roughly the requested size or above.
        if (height >  reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight/inSampleSize > reqHeight
                    && halfWidth/inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
