/*
 * Hands GetLatestAppVersionCallback a server answer directly and watches how the splash screen
 * reacts. The checks are which popup fragment is added, by tag, and whether the next activity
 * starts in time. `answer` builds the activity with create() only, passes the JSON to onSuccess,
 * and idles the main looper so the popup transactions run. `waitForNextScreen` then steps the
 * looper's clock until an activity is started or the time runs out.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.brarera.iqos.R;
import com.brarera.iqos.backend.BackendServer;
import com.brarera.iqos.main.activities.SplashScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen's version check (the app is 1.78.3): a higher server version shows the update popup and
 * holds the splash screen, a critical one shows only the critical popup; anything else lets the app go on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionRulesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void equalLowerOrMalformedVersionsLetTheSplashScreenGoOn() {
        // 0.999.999 is lower by its parts even though their plain sum is higher.
        for (String version : new String[]{"1.78.3", "0.999.999", "1.79", "2.x.0"}) {
            // Each version gets its own splash screen, so a popup from one case can't show in the
            // next. The version is also the assertion message, so a failure names its case.
            SplashScreenActivity splash = answer(version, "1.0.0");
            assertNull(version, splash.getFragmentManager().findFragmentByTag("FORCE_UPDATE_POPUP"));
            // A null intent after 6000 ms means this version held the splash screen, which the
            // message reports.
            assertNotNull(version + " held the splash screen", waitForNextScreen(splash, 6000));
        }
    }

    @Test
    public void higherVersionAsksAndLaterLetsTheAppGoOn() {
        // 1.78.10 counts as higher than 1.78.3 only when parts compare as numbers, because as text
        // "10" sorts before "3".
        SplashScreenActivity splash = answer("1.78.10", "1.78.3");
        DialogFragment popup = (DialogFragment) splash.getFragmentManager().findFragmentByTag("FORCE_UPDATE_POPUP");
        assertNotNull(popup);
        // No next screen within 3000 ms shows that the splash screen waits while the update popup
        // is up.
        assertNull(waitForNextScreen(splash, 3000));

        // The splash screen is only created here, so its popup's dialog is built but not yet shown.
        popup.getDialog().create();
        // Clicking the negative button is the "later" choice, after which the next screen has to
        // start.
        popup.getDialog().findViewById(R.id.negative).performClick();
        assertNotNull(waitForNextScreen(splash, 6000));
    }

    @Test
    public void higherVersionWithoutDownloadAddressLetsTheAppGoOn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // A higher version with an empty DownloadUrl gives nowhere to update from, and the splash
        // screen still moves on.
        new GetLatestAppVersionCallback(splash).onSuccess("{\"Version\": \"1.78.10\", \"CriticalVersion\": \"1.0.0\", "
                + "\"DownloadUrl\": \"\", \"Message\": \"\"}", 200);
        assertNotNull(waitForNextScreen(splash, 6000));
    }

    @Test
    public void criticalVersionShowsOnlyTheCriticalPopupAndHoldsTheSplashScreen() {
        // The critical version is above the app's version, so only the critical popup is expected,
        // not the plain update popup as well.
        SplashScreenActivity splash = answer("2.0.0", "2.0.0");
        assertNotNull(splash.getFragmentManager().findFragmentByTag("FORCE_CRITICAL_UPDATE_POPUP"));
        assertNull(splash.getFragmentManager().findFragmentByTag("FORCE_UPDATE_POPUP"));
        assertNull(waitForNextScreen(splash, 3000));
    }

    /** A splash screen (its own check not started) given the server's answer. */
    private static SplashScreenActivity answer(String version, String criticalVersion) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        new GetLatestAppVersionCallback(splash).onSuccess("{\"Version\": \"" + version + "\", \"CriticalVersion\": \""
                + criticalVersion + "\", \"DownloadUrl\": \"http://127.0.0.1/update\", \"Message\": \"Update\"}", 200);
        // Runs the posted fragment transactions, so the findFragmentByTag calls that follow see
        // the popups.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Intent waitForNextScreen(SplashScreenActivity splash, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 100 ms, and the sleep adds at least 50 ms of real
            // time. A 3000 ms limit therefore covers up to about 6 s of looper time, letting
            // delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // found only once.
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }
}
