/*
 * Sizes and animates the progress-bar overlay so that its window opens over the band between the
 * host activity's name text and its progress bar. onCreate registers for notification-tile
 * additions and calls initWindowPosition. That method measures the two views on screen, sets the
 * window height to the whole band and starts both backgrounds at the band's center. Over 500 ms it
 * then shrinks the top background and pushes the bottom background's top margin down until the
 * band's edges are reached. Each added notification tile reruns the computation.
 */
package com.brarera.iqos.main.fragments.profiling.progress_bar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenter;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenterImpl;
import com.brarera.iqos.main.fragments.profiling.ProfilingWindowView;

class ProfilingProgressBarPresenterImpl extends ProfilingPresenterImpl<ProfilingWindowView> implements ProfilingPresenter {
    static final String TAG = ProfilingProgressBarPresenterImpl.class.getSimpleName();
    private int[] location = new int[2];

    ProfilingProgressBarPresenterImpl(ProfilingWindowView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // The registration matches the manage-progress presenter. A missing container skips all
        // positioning, and the listener is set on each attach and cleared on detach.
        final ViewGroup notificationContainer = (ViewGroup) getActivity().findViewById(R.id.notification_tile_container);
        if (notificationContainer != null) {
            addHierarchyChangeListener(notificationContainer);
            getView().getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    addHierarchyChangeListener(notificationContainer);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    removeHierarchyChangeListener(notificationContainer);
                }
            });

            initWindowPosition();
        }
    }

    // Recomputes the window position whenever a notification tile is added
    private void addHierarchyChangeListener(ViewGroup notificationContainer) {
        notificationContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                Log.d(TAG, "Child added");
                // Deferred to a later turn of the UI thread's queue, so that the measurement runs
                // after the callback instead of before the new tile is laid out.
                parent.post(() -> initWindowPosition());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void removeHierarchyChangeListener(ViewGroup notificationContainer) {
        notificationContainer.setOnHierarchyChangeListener(null);
    }

    final void initWindowPosition() {
        Log.d(TAG, "Init position");
        Activity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is null");
            return;
        }

        float dp = ConfigurationManager.getInstance().getDp();
        View nameView = activity.findViewById(R.id.name_text);
        if (nameView != null) {
            int nameViewY = getViewY(nameView);

            int progressBarY = getViewY(activity.findViewById(R.id.progress_bar));

            Log.d(TAG, "Name view Y: " + nameViewY);
            Log.d(TAG, "Progress bar Y: " + progressBarY);

            final View topBackground = getView().getTopBackground();
            final View bottomBackground = getView().getBottomBackground();

            // Example with dp 2, name text at Y 300 and 40 px high, progress bar at Y 600. Top
            // height is 300 - 50 - 40 = 210 and the bottom margin is 600 - 10 = 590. Delta is 380,
            // so the center is 210 + 190 = 400, and the window height is 380.
            int topBackgroundHeight = (int) (nameViewY - (25 * dp) - nameView.getHeight());
            int bottomBackgroundTopMargin = (int) (progressBarY - 5 * dp);

            int delta = bottomBackgroundTopMargin - topBackgroundHeight;
            final int centerPosition = topBackgroundHeight + delta / 2;

            final RelativeLayout.LayoutParams topBackgroundLayoutParams = (RelativeLayout.LayoutParams) topBackground.getLayoutParams();
            // The top background's height and the bottom background's top margin both start at the
            // center, so the two meet there with no gap before they part.
            topBackgroundLayoutParams.height = centerPosition;
            topBackground.setLayoutParams(topBackgroundLayoutParams);

            final RelativeLayout.LayoutParams bottomBackgroundLayoutParams = (RelativeLayout.LayoutParams) bottomBackground.getLayoutParams();
            bottomBackgroundLayoutParams.topMargin = centerPosition;
            bottomBackground.setLayoutParams(bottomBackgroundLayoutParams);

            View window = getView().getWindow();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) window.getLayoutParams();
            layoutParams.height = bottomBackgroundTopMargin - topBackgroundHeight;
            window.setLayoutParams(layoutParams);

            Animation topBackGroundAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The Transformation is unused; each frame recomputes the height from the
                    // center and the eased fraction. In the example the height goes from 400 to
                    // 210 while the bottom margin goes from 400 to 590. delta / 2 is integer
                    // division, so an odd delta of 381 gives 190 per side.
                    topBackgroundLayoutParams.height = centerPosition - (int) (delta / 2 * interpolatedTime);
                    topBackground.setLayoutParams(topBackgroundLayoutParams);
                }
            };

            topBackGroundAnimation.setDuration(500);

            Animation bottomBackGroundAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    bottomBackgroundLayoutParams.topMargin = centerPosition + (int) (delta / 2 * interpolatedTime);
                    bottomBackground.setLayoutParams(bottomBackgroundLayoutParams);
                }
            };

            bottomBackGroundAnimation.setDuration(500);

            // The two animations are started back to back with equal 500 ms durations, so the top
            // and bottom edges move apart at the same rate.
            bottomBackground.startAnimation(bottomBackGroundAnimation);
            topBackground.startAnimation(topBackGroundAnimation);
        }
    }

    /**
     * Returns the view's top edge in screen pixels, read through the shared location buffer.
     */
    private int getViewY(View view) {
        location[1] = 0;
        view.getLocationOnScreen(location);

        return location[1];
    }
}
