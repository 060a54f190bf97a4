/*
 * An abstract LOCAL task that decodes an image from an IBitmapSource into a Bitmap for an
 * ImageView. It returns the cached bitmap for the source name when one exists, and subclasses
 * supply onFinish, which runs on the UI thread.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.taskmanager.ETaskType;
import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;

import java.io.IOException;
import java.io.InputStream;

public abstract class LoadBitmapTask extends AbstractTask<Bitmap>
{
    protected final ImageView mImageView;
    private final IBitmapSource mSource;

    public LoadBitmapTask(ImageView imageView, String source) {
        mImageView = imageView;
        mSource = new ConfigurationBitmapSource(source);
    }

    public LoadBitmapTask(ImageView imageView, IBitmapSource source) {
        mImageView = imageView;
        mSource = source;
    }

    @Override
    protected boolean shouldFinishOnUi()
    {
        return true;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onError(Object exception)
    {

    }

    public Bitmap execute() throws IOException
    {
        InputStream ims = null;
        Bitmap result = null;
        try
        {
            // Unlike the background task, this method does not put a freshly decoded bitmap into
            // the cache.
            if(ImageCache.getInstance().getBitmap(mSource.getName()) != null)
            {
                result = ImageCache.getInstance().getBitmap(mSource.getName());
            }
            else
            {
                ims = mSource.open(mImageView.getContext());
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // ALPHA_8 keeps only an alpha channel per pixel, which suits masks or tinting
                // rather than full-colour display; the decoder treats it as a preference it may
                // ignore.
                options.inPreferredConfig = Bitmap.Config.ALPHA_8; // Decode image in ALPHA_8 mode
                result = BitmapFactoryInstrumentation.decodeStream(ims, null, options);
            }
        }
        catch(IOException e)
        {
            // Missing or unreadable sources are logged and swallowed, so execute returns null
            // instead of throwing and onFinish receives null rather than onError being called.
            Logger.missingAsset(mSource.getName(), e, mImageView);
        }
        catch(NullPointerException e)
        {
            Logger.missingAsset(mSource.getName(), e, mImageView);
        }
        finally
        {
            IOHelper.closeQuietly(ims);
        }
        return result;
    }

    @Override
    public ETaskType getTaskType()
    {
        return ETaskType.LOCAL;
    }

    @Override
    public Context getContext()
    {
        return mImageView.getContext();
    }

}
