package com.brarera.iqos.jobs.progress;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the app's worker threads in the progress jobs' tests.
 */
final class ProgressSteps {

    private ProgressSteps() {
    }

    /** Runs the main looper, with real time for the app's worker threads, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Sixty seconds in all. The condition is tested first, so one that already holds returns
        // without idling.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            // Advances the looper clock; the sleep below gives worker threads real time, since
            // they do not run on the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
        }
    }
}
