/*
 * Launches SplashScreenActivity with a launcher intent and waits for it to start the next screen.
 * It then builds PreSignUpActivity from the recorded intent and enters a birth date through the
 * date picker. The two tests enter ages of 30 and 15 years and check which fragment ends up in the
 * holder. Fixed idles of the main looper let each tap's effects settle before the next step.
 */
package com.brarera.iqos.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.SplashScreenActivity;
import com.brarera.iqos.main.activities.pre_sign_up.PreSignUpActivity;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.fragments.soft_gate_failure.SoftGateFailureFragment;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity and goes through the age check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void adultBirthDateReachesLandingPage() {
        PreSignUpActivity activity = startAppAndEnterBirthDate(LocalDate.now().minusYears(30));

        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.holder);
        assertTrue(fragment instanceof LandingPageFragment);
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        // The landing page's left button must read "Log in".
        assertEquals("Log in", ((TextView) activity.findViewById(R.id.left_button)).getText().toString());
    }

    @Test
    public void minorBirthDateReachesFailureScreen() {
        PreSignUpActivity activity = startAppAndEnterBirthDate(LocalDate.now().minusYears(15));

        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.holder);
        assertTrue(fragment instanceof SoftGateFailureFragment);
    }

    private PreSignUpActivity startAppAndEnterBirthDate(LocalDate birthDate) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume and makes the activity visible, so the splash screen
        // begins its checks.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        Intent next = waitForStartedActivity(splash);
        assertEquals(PreSignUpActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records activities that are started instead of launching them, so the next
        // screen is built here from the recorded intent.
        PreSignUpActivity activity = Robolectric.buildActivity(PreSignUpActivity.class, next).setup().get();
        idle(Duration.ofSeconds(3));

        activity.findViewById(R.id.birthday_button).performClick();
        idle(Duration.ofSeconds(2));
        DatePicker datePicker = (DatePicker) activity.findViewById(R.id.date_picker);
        // Joda months run from 1 to 12 and DatePicker months from 0 to 11, so March is 3 in
        // LocalDate and 2 here.
        datePicker.updateDate(birthDate.getYear(), birthDate.getMonthOfYear() - 1, birthDate.getDayOfMonth());
        activity.findViewById(R.id.space).performClick();
        idle(Duration.ofSeconds(2));
        activity.findViewById(R.id.bottom_button).performClick();
        idle(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * The splash screen opens the next screen from a worker thread once the version check and the
     * configuration check are done.
     */
    private Intent waitForStartedActivity(Activity splash) {
        // Gives the splash screen twenty seconds of real time to start the next screen.
        long deadline = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each round runs 100 ms of queued main-thread work, then sleeps 100 ms of real time
            // so the splash screen's worker thread can progress.
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
            // getNextStartedActivity removes the intent it returns and gives null until the splash
            // screen has started something.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("The splash screen opened no screen", next);
        return next;
    }

    private void idle(Duration duration) {
        // Runs the main looper's tasks that fall due within the duration and moves its clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
