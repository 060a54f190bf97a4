/*
 * If the view's configuration section is missing, the coachmark finishes at once. Otherwise drawer
 * open and close listeners and a back listener are registered on a GlobalActivity. Opening a
 * drawer hides the center view, shows the left or right view and sets a flag. Closing a drawer
 * shows the center view again until both flags are set. Finishing clears every listener and
 * removes the overlay.
 */
package com.brarera.iqos.main.fragments.triggered_coachmarks;

import android.app.Activity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class TriggeredCoachmarkPresenterImpl extends AbstractPresenter<TriggeredCoachmarkFragment> implements TriggeredCoachmarkPresenter {
    /**
     * Both flags are set only by the open listener and are never reset, so each drawer has to be
     * opened just once.
     */
    private boolean isRightDrawerPassed;
    private boolean isLeftDrawerPassed;

    /**
     * Registered as the activity's back listener; it finishes the coachmark.
     */
    private Runnable onBackListener = () -> {
        onCoachmarkPassed();
    };

    TriggeredCoachmarkPresenterImpl(TriggeredCoachmarkFragment view) {
        super(view);
    }

    @Override
    public void onCreate() {
        if (ConfigurationManager.getInstance().getSection(getView().getConfigSection()) == null) {
            onCoachmarkPassed();
        } else {
            final Activity activity = getActivity();
            // With any other activity no listeners are set, so the overlay stays until onPause.
            if (activity instanceof GlobalActivity) {
                // The overlay is dismissed once both side drawers have been opened and closed again
                Runnable onOpenedListener = () -> {
                    SlidingMenu menu = ((GlobalActivity) activity).getSlidingMenu();
                    // The primary menu must show without the secondary one. It shows the left view
                    // and records isRightDrawerPassed. When the secondary menu is showing, the
                    // next branch runs instead.
                    if (menu.isMenuShowing() && !menu.isSecondaryMenuShowing()) {
                        getView().getCenter().setVisibility(View.GONE);
                        getView().getLeft().setVisibility(View.VISIBLE);
                        isRightDrawerPassed = true;
                    } else if (menu.isSecondaryMenuShowing()) {
                        getView().getCenter().setVisibility(View.GONE);
                        getView().getRight().setVisibility(View.VISIBLE);
                        isLeftDrawerPassed = true;
                    }
                };
                Runnable onClosedListener = () -> {
                    // Example: open the primary drawer and close it, and the center view returns.
                    // Open the secondary drawer and close it, and both flags are now true, so the
                    // overlay is removed.
                    if (isRightDrawerPassed && isLeftDrawerPassed) {
                        onCoachmarkPassed();
                    } else {
                        getView().getRight().setVisibility(View.GONE);
                        getView().getLeft().setVisibility(View.GONE);
                        getView().getCenter().setVisibility(View.VISIBLE);
                    }
                };
                ((GlobalActivity) activity).setListeners(onOpenedListener, onClosedListener);
                ((GlobalActivity) activity).setOnBackPressedListener(onBackListener);
            }
        }
    }

    @Override
    public void onPause() {
        onCoachmarkPassed();
    }

    @Override
    public void onCoachmarkPassed() {
        // If the activity is not a GlobalActivity, nothing is cleared or removed.
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setListeners(null, null);
            ((GlobalActivity) activity).setOnBackPressedListener(null);
            ((GlobalActivity) activity).removeOverlay();
        }
    }
}
