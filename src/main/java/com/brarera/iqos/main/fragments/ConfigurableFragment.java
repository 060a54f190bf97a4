package com.brarera.iqos.main.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.HealthWarningView;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.OpenScreenEvent;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.viewpresenter.MVPView;
import com.brarera.iqos.viewpresenter.Presenter;
import com.brarera.iqos.views.HealthWarning;

import java.util.HashMap;

/**
 * Base of the screens built from configuration. mSection names the screen's section; a
 * "config_section" argument overrides it.
 */
public class ConfigurableFragment extends Fragment implements MVPFragmentView {

    protected String mSection;
    protected String mConfigSection;

    @Override
    public void onResume() {
        super.onResume();
        checkHealthWarning(getActivity());
        // Screens shown inside a container, or added hidden ("onScreen" false), are reported as
        // visible by their host instead.
        if (isDirectLinkAttachAndVisible() && isOnScreen()) {
            onAttachToVisiblePartOfScreen(true);
        }
    }

    private boolean isOnScreen() {
        Bundle args = getArguments();
        // With no arguments, or no "onScreen" key, the screen counts as on screen.
        return args == null || args.getBoolean("onScreen", true);
    }

    @Override
    public String getConfigSection() {
        Bundle args = getArguments();
        // Falls back to mSection; when both are null the health warning and the open screen event
        // are skipped.
        return (args != null && args.getString("config_section") != null) ? args.getString("config_section") : mSection;
    }

    public String getSectionLink() {
        return mSection;
    }

    /**
     * Transition used when this screen replaces another one.
     */
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        // Enter, exit, then the pair played when the back stack is popped.
        return fragmentTransaction.setCustomAnimations(R.animator.slide_in_left_fragment, R.animator.slide_out_right_fragment,
                R.animator.slide_in_right_fragment, R.animator.slide_out_left_fragment);
    }

    /**
     * Points the host's health warning at this screen's "HW" settings.
     */
    public void checkHealthWarning(Activity activity) {
        if (activity instanceof HealthWarningView) {
            View healthWarning = ((HealthWarningView) activity).getHealthWarningView();
            if (healthWarning instanceof HealthWarning && getConfigSection() != null) {
                ((HealthWarning) healthWarning).setSection(getConfigSection() + "->HW");
            }
        }
    }

    /**
     * Adds the health warning at the end of the screen's list; screens with a list override it.
     */
    public void addHWToList() {
    }

    public boolean isDirectLinkAttachAndVisible() {
        return true;
    }

    public void onAttachToVisiblePartOfScreen() {
        onAttachToVisiblePartOfScreen(true);
    }

    public void onAttachToVisiblePartOfScreen(boolean attachedToUi) {
        if (attachedToUi && getConfigSection() != null) {
            OpenScreenEvent openScreenEvent = new OpenScreenEvent(getConfigSection());
            setupOpenScreenOvent(openScreenEvent);
            AnalyticsHelper.getInstance().logEvent(openScreenEvent);
        }
    }

    protected void setupOpenScreenOvent(OpenScreenEvent openScreenEvent) {
        Bundle args = getArguments();
        // A sub category is set only when the argument is present.
        if (args != null && args.getString(OpenScreenEvent.SUB_CATEGORY_KEY) != null) {
            openScreenEvent.setSubCategory1(args.getString(OpenScreenEvent.SUB_CATEGORY_KEY));
        }
    }

    /**
     * Called by a container when this screen is shown again.
     */
    public void restore() {
        // The host has a single health warning view, so it is pointed back at this screen.
        checkHealthWarning(getActivity());
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        return null;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void startActivity(Class<? extends Activity> activityClass) {
        Activity activity = getActivity();

        // Going through an MVPView host lets it run its own launch steps, such as an
        // AbstractIQOSActivity's transition.
        if (activity instanceof MVPView) {
            ((MVPView) activity).startActivity(activityClass);
        } else {
            activity.startActivity(new Intent(activity, activityClass));
        }
    }
}
