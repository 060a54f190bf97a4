// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting, not served by Maven Central):
// a reported non-fatal error is written to the log with its stack trace.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Non-fatal error reported", throwable);
    }
}
