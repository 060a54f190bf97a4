/*
 * Activity base that ties each screen's lifecycle to shared app state. A static start counter
 * reports when the app is entered or left, onResume registers the activity as current with
 * ManagersHelper, and onDestroy clears it again. As a package status observer it learns when a
 * configuration was applied, and a screen that was in the background at that moment rebuilds
 * itself on its next resume. Every startActivity and finish goes through overrides that add the
 * slide transition, and a permission callback set from outside receives the next permission result
 * exactly once.
 */
package com.brarera.iqos.main.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.datamanager.PackageStatusObservable;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.managershelper.ManagersHelper;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.permission.PermissionCallback;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.main.activities.debug.DebugModeActivity;
import com.brarera.iqos.viewpresenter.MVPView;
import com.brarera.iqos.viewpresenter.Presenter;

import java.util.HashMap;

/**
 * Base of every screen of the app. It keeps the managers pointed at the activity in front,
 * navigates by section key, plays the activity transitions and hands permission results on.
 */
public abstract class AbstractIQOSActivity extends Activity implements IGoToScreen, MVPView,
        PermissionCallbackSetable, PackageStatusObservable.Observer {

    /**
     * Number of started activities of the app; the app counts as entered or quit when it changes
     * from or to 0.
     */
    private static int sStartedCount;
    /**
     * True between onSaveInstanceState and the next onCreate, onStart or onResume; hasStateSaved
     * exposes it so callers can avoid fragment commits, which the framework rejects once state is
     * saved.
     */
    private boolean mStateSaved;
    /**
     * Tells onConfigurationApplied whether the screen is in front or whether the rebuild must
     * wait.
     */
    private boolean mResumed;
    /**
     * Set when a configuration is applied while this screen is not resumed, and consumed by the
     * next onResume.
     */
    private boolean mReconfigured;
    /**
     * Held only until the next permission result is delivered.
     */
    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        PackageStatusObservable.getInstance().registerObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
        // The post-increment compares the count from before this start, so only the start that
        // takes it from 0 to 1 reports the app as entered. When one screen opens another, the new
        // one starts before the old one stops, so the count does not reach 0 in between.
        if (sStartedCount++ == 0) {
            ManagersHelper.onAppEntered();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        mResumed = true;
        // Set before the reconfiguration check, so managers point at this screen even when it is
        // about to be rebuilt.
        ManagersHelper.setCurrentActivity(this);
        // A configuration applied while this screen was in the background is shown by rebuilding it.
        if (mReconfigured) {
            mReconfigured = false;
            runOnUiThread(RecreateActivityRunnable.create(this));
            // Returning skips the network popup on this pass.
            return;
        }
        showNetworkPopupIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pre-decrement means only the stop that brings the count back to 0, with no screen of
        // the app left started, reports the app as quit; for example, pressing home on the only
        // screen goes from 1 to 0.
        if (--sStartedCount == 0) {
            ManagersHelper.onAppQuit();
        }
    }

    @Override
    protected void onDestroy() {
        PackageStatusObservable.getInstance().unregisterObserver(this);
        // Another screen may already have resumed and set itself as current before this one is
        // destroyed; clearing only when this one is still current keeps that other screen
        // registered.
        if (AbstractManager.getActivity() == this) {
            ManagersHelper.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationLoaded() {
    }

    @Override
    public void onConfigurationApplied() {
        // A resumed screen is not flagged, so it is never rebuilt from here.
        if (!mResumed) {
            mReconfigured = true;
        }
    }

    public boolean hasStateSaved() {
        return mStateSaved;
    }

    @Override
    public void goTo(String section, Bundle args) {
        goTo(section, args, null);
    }

    /**
     * Screens that do not switch fragments themselves open the section in a SimpleActivity.
     */
    @Override
    public void goTo(String section, Bundle args, @Nullable String configSection) {
        Intent intent = new Intent(this, SimpleActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // These extras are put after the caller's args, so they replace any same-named entries
        // there; a null configSection is stored as a null extra.
        intent.putExtra("section_link", section);
        intent.putExtra("config_section", configSection);
        startActivity(intent);
    }

    protected FragmentTransaction getTransaction() {
        return getFragmentManager().beginTransaction();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void startActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void startActivity(Intent intent) {
        // The hook runs before the new activity is launched, so subclasses can act first.
        onStartNextActivity();
        super.startActivity(intent);
        // The transition override has to come right after startActivity or finish to apply to that
        // switch.
        setUpStartActivityAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        setUpFinishAnimation();
    }

    public void onStartNextActivity() {
    }

    public void onPinDone() {
    }

    public HashMap<String, String> mapAttributes() {
        return null;
    }

    protected void fastFadeAnimationOverride() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void setUpStartActivityAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    protected void setUpFinishAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    protected void showNetworkPopupIfNeeded() {
        NetworkStateHelper.showPopupIfNeeded(this);
    }

    /**
     * Adds a small button that opens the debug mode screen, only when the configuration turns
     * DEBUG_CONFIG_MODE on.
     */
    protected void setupDebugModeButton() {
        // Boolean.TRUE.equals gives false for a missing or non-Boolean setting, so the button
        // appears only when the setting is the Boolean true.
        if (!Boolean.TRUE.equals(ConfigurationManager.getInstance().getSetting("DEBUG_CONFIG_MODE"))) {
            return;
        }
        Button button = new Button(this);
        button.setText("DEBUG");
        button.setOnClickListener(v -> startActivity(DebugModeActivity.class));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // addContentView lays the button over the content in the top end corner; a later
        // setContentView would replace the content and drop the button.
        addContentView(button, params);
    }

    @Override
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Clearing the field before the call gives each callback a single result, and a callback
        // that sets a new one while it runs is not wiped out afterwards.
        PermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback != null) {
            callback.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
