/*
 * Logs a user in through AppDriver, answers the profiling overlay screens in order, and then reads
 * the user's record from BackendServer. Each step goes through tap, which waits for the expected
 * fragment in the overlay holder, checks that the view is enabled, clicks it and lets the app run.
 * One fragment class serves two questions, so an extra wait on its state keeps those two steps
 * apart. The backend starts once for the class and stops after it.
 */
package com.brarera.iqos.jobs.progress;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.brarera.iqos.AppDriver;
import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.fragments.profile_development.smokes_per_day.SmokesPerDayFragment;
import com.brarera.iqos.main.fragments.profiling.device.ProfilingDeviceFragment;
import com.brarera.iqos.main.fragments.profiling.manage_progress.ProfilingManageProgressFragment;
import com.brarera.iqos.main.fragments.profiling.progress_bar.ProfilingProgressBarFragment;
import com.brarera.iqos.main.fragments.profiling.welcome.ProfilingWelcomeFragment;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * On a new user's first log in the profiling questions come up over Home; the cigarettes and
 * heat sticks per day entered there reach the backend as the user's starting consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilingJobTest {

    /**
     * BackendServer's password grant accepts only users seeded in its data files, so this address
     * and password must match a seeded record.
     */
    static final String NEW_USER = "new@example.com";
    static final String NEW_PASSWORD = "Newbie123";

    @BeforeClass
    public static void startBackend() throws IOException {
        // BackendServer.start keeps a server that is already running and returns its port.
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void firstUseAnswersReachTheBackend() {
        Activity activity = AppDriver.logIn(NEW_USER, NEW_PASSWORD);
        tap(activity, ProfilingWelcomeFragment.class, R.id.button);
        tap(activity, ProfilingProgressBarFragment.class, R.id.button);
        tap(activity, ProfilingManageProgressFragment.class, R.id.button);
        // Taps the plus button thirteen times (i runs from 0 to 12) before the cigarettes answer
        // is submitted.
        for (int i = 0; i <= 12; i++) {
            tap(activity, SmokesPerDayFragment.class, R.id.positive);
        }
        tap(activity, SmokesPerDayFragment.class, R.id.submit_button);
        // The next question uses the same fragment class, so tap's class check alone would also
        // pass on the old screen; this waits for the fragment's config section first.
        ProgressSteps.waitFor("heat sticks question", () -> "SMOKES_PER_DAY".equals(((SmokesPerDayFragment) overlay(activity)).getConfigSection()));
        for (int i = 0; i <= 4; i++) {
            tap(activity, SmokesPerDayFragment.class, R.id.positive);
        }
        tap(activity, SmokesPerDayFragment.class, R.id.submit_button);
        ProgressSteps.waitFor("device question", () -> overlay(activity) instanceof ProfilingDeviceFragment);
        tap(activity, ProfilingDeviceFragment.class, R.id.skip_button);

        // userRecord returns a deep copy taken under the server's lock, so reading it does not
        // race the server threads.
        JsonObject profile = BackendServer.userRecord(NEW_USER).getAsJsonObject("ConsumerProfile");
        // BackendServer sets CCInit and HSInit only when they are absent, so they keep the first
        // answers a user sends.
        assertEquals(12, profile.get("CCInit").getAsInt());
        assertEquals(4, profile.get("HSInit").getAsInt());
        // 25 is the heat sticks' share of all units: 100 × 4 / (12 + 4) = 25, as BackendServer's
        // CalculateCS scores it.
        assertEquals(25, profile.get("CSAvg").getAsInt());
        assertNull(overlay(activity));
    }

    /**
     * Null while no fragment sits in the overlay holder.
     */
    static Fragment overlay(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.overlay_holder);
    }

    /** Taps a view of the overlay screen in front, after checking which screen it is. */
    static void tap(Activity activity, Class<? extends Fragment> screen, int id) {
        ProgressSteps.waitFor(screen.getSimpleName() + " shown", () -> screen.isInstance(overlay(activity)));
        View view = overlay(activity).getView().findViewById(id);
        // View.performClick fires the listener even on a disabled view, so this check limits the
        // test to taps a user could make.
        assertTrue(view.isEnabled());
        view.performClick();
        // Runs the main looper for half a second so that the click's fragment changes take effect
        // before the next step.
        AppDriver.idle(Duration.ofMillis(500));
    }
}
