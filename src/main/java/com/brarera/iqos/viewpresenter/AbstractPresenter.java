/*
 * Base presenter that holds its view and reaches the hosting Activity only through that view's
 * getActivity, which it asks again on every call. Each helper fetches the activity and does
 * nothing when it is null. Otherwise the helpers pop fragments, open screens through IGoToScreen,
 * forward back presses, post work to the UI thread or hand the activity to a consumer.
 */
package com.brarera.iqos.viewpresenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

import com.annimon.stream.function.Consumer;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.main.activities.main.GlobalActivity;

public abstract class AbstractPresenter<T extends MVPView> implements Presenter {

    private static final String TAG = AbstractPresenter.class.getSimpleName();

    /**
     * Set once in the constructor. Every activity lookup in this class goes through it.
     */
    private final T view;

    public AbstractPresenter(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public Activity getActivity() {
        return getView().getActivity();
    }

    protected FragmentManager getFragmentManager() {
        // Stays null when the view has no activity, so callers must check the result before use.
        FragmentManager fragmentManager = null;
        Activity activity = getActivity();
        if (activity != null) {
            fragmentManager = activity.getFragmentManager();
        }
        return fragmentManager;
    }

    public void popBackStack() {
        // Pops a single entry, the same as popBackStack(1).
        popBackStack(1);
    }

    /**
     * Asks for count pops in sequence. A count of zero or less pops nothing.
     */
    protected void popBackStack(int count) {
        Activity activity = getActivity();

        if (activity != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();

            // FragmentManager.popBackStack throws IllegalStateException once the activity state
            // has been saved. The catch logs the exception and also ends the loop, so any pops
            // still left are skipped.
            try {
                for (int i = 0; i < count; i++) {
                    fragmentManager.popBackStack();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't pop back stack", e);
            }
        }
    }

    /**
     * Both shorter overloads pass null for whichever of configSection and args they do not take.
     */
    public void openScreen(final String section) {
        openScreen(section, null, null);
    }

    public void openScreen(final String section, final String configSection) {
        openScreen(section, configSection, null);
    }

    public void openScreen(final String section, final String configSection, final Bundle args) {
        Activity activity = getActivity();
        // Only an activity that implements IGoToScreen can navigate. Any other activity, or none,
        // makes this a silent no-op. goTo takes args before configSection, the reverse of this
        // method's order.
        if (activity instanceof IGoToScreen) {
            ((IGoToScreen) activity)
                    .goTo(section, args, configSection);
        }
    }

    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            // Clears the block flag on a GlobalActivity first, so the reset is already in place
            // when the activity's own onBackPressed runs.
            if (activity instanceof GlobalActivity) {
                ((GlobalActivity) activity)
                        .setBlockBackPress(false);
            }
            activity.onBackPressed();
        }
    }

    public void runOnUiThread(final Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Runs the consumer synchronously on the calling thread and only when an activity exists, so
     * the consumer never receives null.
     */
    protected void doWithActivity(final Consumer<Activity> consumer) {
        Activity activity = getActivity();
        if (activity != null) {
            consumer.accept(activity);
        }
    }
}
