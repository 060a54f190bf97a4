/*
 * Sizes and animates the manage-progress overlay so that its window lines up with views of the
 * host activity. onCreate registers for notification-tile additions and calls initWindowPosition.
 * That method reads the screen Y of the name text, the progress bar and the manage-progress
 * button, and sets the top background height and the window height. It then slides the bottom
 * background's top margin down from the progress bar to below the button over 500 ms while three
 * texts fade in. Each added notification tile reruns the same computation.
 */
package com.brarera.iqos.main.fragments.profiling.manage_progress;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenter;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenterImpl;
import com.brarera.iqos.main.fragments.profiling.ProfilingWindowView;

class ProfilingManageProgressPresenterImpl extends ProfilingPresenterImpl<ProfilingWindowView> implements ProfilingPresenter {
    static final String TAG = ProfilingManageProgressPresenterImpl.class.getSimpleName();
    /**
     * Reused by every getViewY call so that no array is allocated per measurement; only index 1 is
     * read.
     */
    private int[] location = new int[2];

    ProfilingManageProgressPresenterImpl(ProfilingWindowView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final ViewGroup notificationContainer = (ViewGroup) getActivity().findViewById(R.id.notification_tile_container);
        // Without the notification container nothing is registered and initWindowPosition never
        // runs, so the layout keeps its inflated sizes.
        if (notificationContainer != null) {
            addHierarchyChangeListener(notificationContainer);
            // The listener is set now and again on each attach, and cleared on detach, so the
            // container stops calling into this presenter while the overlay is off the window. A
            // ViewGroup holds a single hierarchy listener, so setting it again replaces it rather
            // than stacking it.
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
                // Posting defers the recomputation to a later turn of the UI thread's queue,
                // instead of measuring inside the add callback before the new tile has been laid
                // out.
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
        // If name_text is absent, no size changes and no animation starts.
        if (nameView != null) {
            int nameViewY = getViewY(nameView);

            View manageProgressButton = activity.findViewById(R.id.manage_my_progress_button);
            int progressBarY = getViewY(activity.findViewById(R.id.progress_bar));
            int manageProgressButtonY = getViewY(manageProgressButton);

            Log.d(TAG, "Name view Y: " + nameViewY);
            Log.d(TAG, "Manage progress button Y: " + manageProgressButtonY);

            final View topBackground = getView().getTopBackground();
            final View bottomBackground = getView().getBottomBackground();

            // Example with dp 2, name text at Y 300 and 40 px high, button at Y 800 and 60 px
            // high, progress bar at Y 600. Top height is 300 - 50 - 40 = 210, final margin is 800
            // + 30 + 30 = 860, start margin is 600 - 10 = 590, delta is 270 and the window height
            // is 650. The casts truncate, and getHeight() / 2 is integer division.
            int topBackgroundHeight = (int) (nameViewY - (25 * dp) - nameView.getHeight());
            int bottomBackgroundTopMargin = (int) (manageProgressButtonY + 15 * dp + manageProgressButton.getHeight() / 2);
            // The start margin uses the same formula that the progress-bar presenter reaches as
            // its final bottom margin.
            int oldBottomBackgroundTopMargin = (int) (progressBarY - 5 * dp);

            final int delta = bottomBackgroundTopMargin - oldBottomBackgroundTopMargin;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBackground.getLayoutParams();
            layoutParams.height = topBackgroundHeight;
            topBackground.setLayoutParams(layoutParams);
            final RelativeLayout.LayoutParams bottomBackgroundLayoutParams = (RelativeLayout.LayoutParams) bottomBackground.getLayoutParams();
            bottomBackgroundLayoutParams.topMargin = oldBottomBackgroundTopMargin;
            bottomBackground.setLayoutParams(bottomBackgroundLayoutParams);
            View window = getView().getWindow();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) window.getLayoutParams();
            layoutParams1.height = bottomBackgroundTopMargin - topBackgroundHeight;
            window.setLayoutParams(layoutParams1);

            Animation bottomBackGroundAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The Transformation is unused: the animation only serves as a 500 ms frame
                    // clock. Each frame sets the margin to the start value plus the eased share of
                    // delta and applies it, which triggers a new layout; in the example the margin
                    // moves from 590 to 860.
                    bottomBackgroundLayoutParams.topMargin = oldBottomBackgroundTopMargin + (int) (delta * interpolatedTime);
                    bottomBackground.setLayoutParams(bottomBackgroundLayoutParams);
                }
            };

            bottomBackGroundAnimation.setDuration(500);
            bottomBackground.startAnimation(bottomBackGroundAnimation);

            View rootView = getView().getRootView();
            AnimationHelper animationHelper = new AnimationHelper();
            animationHelper.alpha(0.0f, 1.0f).
                    setDuration(500).
                    startAnimation(rootView.findViewById(R.id.text1),
                            rootView.findViewById(R.id.text2),
                            rootView.findViewById(R.id.text3));
        }
    }

    /**
     * Returns the view's top edge in screen pixels; the view passed in must not be null.
     */
    private int getViewY(View view) {
        location[1] = 0;
        view.getLocationOnScreen(location);

        return location[1];
    }
}
