// Stand-in for the maps SDK's internal log helper (com.google.android.m4b.maps.ah.f), called by camera/j.java.
package com.google.android.m4b.maps.ah;

import android.util.Log;

public final class f {

    private f() {
    }

    public static boolean a(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
