/*
 * Chooses and shows the next step of a profiling flow that appears as an overlay on a
 * GlobalActivity, based on which configuration sections are available and what the consumer
 * profile records. Presenters pass onScreenCompleted the section of the screen just finished. It
 * then either overlays the next fragment picked by the fall-through switch in getFragment, or ends
 * the flow by removing the overlay, showing the main content and unlocking back press. getFragment
 * locks back press on a GlobalActivity every time it runs, so the lock holds until the flow ends
 * or the device screen's sync action clears it.
 */
package com.brarera.iqos.main.fragments.profiling;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.main.fragments.profile_development.smokes_per_day.SmokesPerDayFragment;
import com.brarera.iqos.main.fragments.profiling.device.ProfilingDeviceFragment;
import com.brarera.iqos.main.fragments.profiling.manage_progress.ProfilingManageProgressFragment;
import com.brarera.iqos.main.fragments.profiling.progress_bar.ProfilingProgressBarFragment;
import com.brarera.iqos.main.fragments.profiling.welcome.ProfilingWelcomeFragment;

public final class ProfilingHelper {
    private static final String TAG = ProfilingHelper.class.getSimpleName();

    private ProfilingHelper() {
    }

    /**
     * Each consumption question counts as done when the profile records it or its section is not
     * configured. A null profile counts both as done. Example: hasCcInit false with
     * COMBUSTIBLE_CONSUMPTION available gives false, whatever the heat-stick answer.
     */
    public static boolean isProfilingComplete() {
        ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
        boolean isCcInitialized = consumerProfile == null || consumerProfile.hasCcInit();
        boolean isHsInitialized = consumerProfile == null || consumerProfile.hasHsInit();
        boolean isCigarettePerDayAnswered = isCcInitialized || !isSectionPresent("COMBUSTIBLE_CONSUMPTION");
        boolean isHeatSticksPerDeyAnswered = isHsInitialized || !isSectionPresent("SMOKES_PER_DAY");

        return isCigarettePerDayAnswered && isHeatSticksPerDeyAnswered;
    }

    /**
     * Section names here are the same strings used as lastScreen values in getFragment.
     */
    private static boolean isSectionPresent(String section) {
        return ConfigurationManager.getInstance().isAvailable(section);
    }

    /**
     * A null last screen ends up in the switch's default case, so the flow starts from the welcome
     * step; this also locks back press on a GlobalActivity.
     */
    @Nullable
    public static ConfigurableFragment getFragment(Activity activity) {
        return getFragment(activity, null);
    }

    /**
     * Any activity that is not a GlobalActivity is ignored, with no navigation at all.
     */
    public static void onScreenCompleted(Activity activity, String lastScreen) {
        if (activity instanceof GlobalActivity) {
            GlobalActivity globalActivity = (GlobalActivity) activity;
            // The shortcut applies only to a null lastScreen; a named screen always walks the
            // switch, even when profiling is already complete.
            if (isProfilingComplete() && lastScreen == null) {
                globalActivity.removeOverlay();
                globalActivity.showReplaceContent();
                Log.d(TAG, "Activity back press unlocked");
                globalActivity.setBlockBackPress(false);
            } else {
                ConfigurableFragment fragment = getFragment(activity, lastScreen);

                if (fragment != null) {
                    globalActivity.overlayTo(fragment);
                } else {
                    // No available screen remains, so the overlay is closed exactly as in the
                    // completed branch.
                    globalActivity.removeOverlay();
                    globalActivity.showReplaceContent();
                    Log.d(TAG, "Activity back press unlocked");
                    globalActivity.setBlockBackPress(false);
                }
            }
        }
    }

    @Nullable
    private static ConfigurableFragment getFragment(Activity activity, String lastScreen) {
        // A switch on a null String throws NullPointerException, so null becomes "", which matches
        // no label and goes to default.
        if (lastScreen == null) {
            lastScreen = "";
        }
        OverlayFragment fragment;
        // The lock is set before the choice and stays set when a fragment is returned;
        // onScreenCompleted clears it when none is.
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setBlockBackPress(true);
        }

        // Each case is the screen just completed; it falls through until an available next screen is found.
        switch (lastScreen) {
            // Example: lastScreen "PROFILING_PROGRESS_BAR", with PROFILING_MANAGE_PROGRESS
            // unavailable and COMBUSTIBLE_CONSUMPTION available, falls into the next case and
            // returns a SmokesPerDayFragment.
            default:
                Log.d(TAG, "Checking from start point");
                if (isSectionPresent("PROFILING_WELCOME")) {
                    fragment = new ProfilingWelcomeFragment();
                    break;
                }
            case "PROFILING_WELCOME":
                Log.d(TAG, "Case PROFILING_WELCOME");
                if (isSectionPresent("PROFILING_PROGRESS_BAR")) {
                    fragment = new ProfilingProgressBarFragment();
                    break;
                }
            case "PROFILING_PROGRESS_BAR":
                Log.d(TAG, "Case PROFILING_PROGRESS_BAR");
                if (isSectionPresent("PROFILING_MANAGE_PROGRESS")) {
                    fragment = new ProfilingManageProgressFragment();
                    break;
                }
            case "PROFILING_MANAGE_PROGRESS":
                Log.d(TAG, "Case PROFILING_MANAGE_PROGRESS");
                // Runs whenever the walk passes this point, including by falling through, so the
                // tutorial is marked complete even when the earlier screens were unavailable.
                UserManager.getInstance().setTutorialComplete(true);
                if (isSectionPresent("COMBUSTIBLE_CONSUMPTION")) {
                    fragment = new SmokesPerDayFragment();
                    break;
                }
            case "COMBUSTIBLE_CONSUMPTION":
                Log.d(TAG, "Case COMBUSTIBLE_CONSUMPTION_PER_DAY");
                if (isSectionPresent("SMOKES_PER_DAY")) {
                    fragment = new SmokesPerDayFragment();

                    // The same fragment class serves the heat-stick question; the config_section
                    // argument is the only thing telling it apart from the combustible one above.
                    Bundle arguments = new Bundle();
                    arguments.putString("config_section", "SMOKES_PER_DAY");
                    fragment.setArguments(arguments);
                    break;
                }
            case "SMOKES_PER_DAY":
                Log.d(TAG, "Case SMOKES_PER_DAY");
                if (isSectionPresent("PROFILING_DEVICE")) {
                    fragment = new ProfilingDeviceFragment();
                    break;
                }
            case "PROFILING_DEVICE":
                Log.d(TAG, "Case PROFILING_DEVICE");
                // Reaching the end of the walk always marks pairing as skipped and returns null,
                // which makes onScreenCompleted close the overlay.
                UserManager.getInstance().setPairingSkipped(true);
                fragment = null;
        }
        return fragment;
    }
}
