/*
 * Base class for the app's manager singletons. Each manager holds its own current Context, while
 * all of them share one weak Activity reference. Subclasses must implement clear and may override
 * the no-op lifecycle hooks.
 */
package com.brarera.iqos.helpers.managershelper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class AbstractManager {
    protected Context mCurrentContext;
    /**
     * Static and weak, so it is shared by every manager. getActivity returns null until
     * setActivity is called, and again once the activity is collected.
     */
    private static WeakReference<Activity> mActivityReference = new WeakReference<>(null);

    public void setCurrentContext(Context currentContext) {
        this.mCurrentContext = currentContext;
    }

    /**
     * Clears the context only when it matches the one held, so tearing down an earlier context
     * does not wipe a newer one.
     */
    public void unsetCurrentContext(Context currentContext) {
        if (mCurrentContext != null && mCurrentContext.equals(currentContext)) {
            mCurrentContext = null;
        }
    }

    public Context getCurrentContext() {
        return mCurrentContext;
    }

    public static void setActivity(Activity mActivity) {
        AbstractManager.mActivityReference = new WeakReference<>((mActivity));
    }

    @Nullable
    public static Activity getActivity() {
        return mActivityReference.get();
    }

    public abstract void clear();

    public void init() {

    }

    public void onAppQuit() {
    }

    public void onAppEntered() {

    }
}
