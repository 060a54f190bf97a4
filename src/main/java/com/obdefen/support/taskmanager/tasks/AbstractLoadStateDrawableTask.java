/*
 * Builds a StateListDrawable for a view from image paths keyed by state, as a LOCAL task. execute
 * fetches the DISABLED, ACTIVE and NORMAL paths from the map. It turns each present path into a
 * drawable through loadDrawable, which checks the image cache first and then the configuration
 * loader, and registers the drawable through the add*State hooks. Subclasses override those hooks
 * to remap which view states show which image, and they supply onFinish and shouldFinishOnUi.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.helpers.NinePatchFactory;
import com.obdefen.support.taskmanager.ETaskType;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class AbstractLoadStateDrawableTask extends AbstractTask<StateListDrawable>
{
    public enum State
    {
        NORMAL,
        ACTIVE,
        DISABLED,
        INVALID
    }

    protected final View mView;
    protected final Map<State, String> mStates;

    public AbstractLoadStateDrawableTask(View view, Map<State, String> states)
    {
        mView = view;
        mStates = states;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onError(Object exception)
    {

    }

    /**
     * Loads a drawable from a path
     * @param path path to load image from
     * @return Drawable which is representative for the given state
     */
    protected Drawable loadDrawable(String path) throws IOException
    {
        InputStream ims = null;
        Bitmap bmp = null;
        try
        {
            // The path is the cache key; only a cache miss opens the asset through
            // ConfigurationLoader, decodes it and stores the result under the same path.
            bmp = ImageCache.getInstance().getBitmap(path);
            if(bmp == null)
            {
                ims = ConfigurationLoader.getInstance().open(mView.getContext(), path);
                bmp = BitmapFactoryInstrumentation.decodeStream(ims);
                ImageCache.getInstance().putBitmap(path,bmp);
            }
        }
        catch(IOException e)
        {
            // Open or decode failures are logged as a missing asset and not rethrown, so bmp may
            // still be null when it is converted below.
            Logger.missingAsset(path, e, mView);
        }
        catch(NullPointerException e)
        {
            Logger.missingAsset(path, e, mView);
        }
        finally
        {
            IOHelper.closeQuietly(ims);
        }
        return NinePatchFactory.toNinePatchDrawable(bmp, mView);
    }

    public StateListDrawable execute() throws IOException
    {
        String activeSource = mStates.get(State.ACTIVE);
        String normalSource = mStates.get(State.NORMAL);
        String disabledSource = mStates.get(State.DISABLED);

        StateListDrawable returned = new StateListDrawable();
        // disabled state needs to be the first to ensure it gets applied in all other scenarios
        if (disabledSource != null)
            addDisabledState(returned, loadDrawable(disabledSource));
        // A StateListDrawable uses the first entry whose state set matches, so insertion order
        // sets priority: disabled, then the active states, then the normal catch-all; a state
        // absent from the map adds no entry.
        if (activeSource !=null)
            addActiveState(returned, loadDrawable(activeSource));
        if(normalSource !=null)
            addNormalState(returned, loadDrawable(normalSource));
        return returned;
    }

    protected void addActiveState(StateListDrawable returned, Drawable active)
    {
        // Each attribute gets its own single-state entry sharing the active image, so any one of
        // them on its own selects it.
        returned.addState(new int[] {android.R.attr.state_pressed}, active);
        returned.addState(new int[] {android.R.attr.state_activated}, active);
        returned.addState(new int[] {android.R.attr.state_selected}, active);
        returned.addState(new int[] {android.R.attr.state_checked}, active);
        returned.addState(new int[] {android.R.attr.state_focused}, active);
    }

    protected void addNormalState(StateListDrawable returned, Drawable normal)
    {
        // An empty state set matches every view state, so it has to be added after all other
        // entries or it would hide them.
        returned.addState(new int[] {}, normal);
    }

    protected void addDisabledState(StateListDrawable returned, Drawable disabled)
    {
        // The negated attribute matches whenever the view is not enabled.
        returned.addState(new int[] {-android.R.attr.state_enabled}, disabled);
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
}
