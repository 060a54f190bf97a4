// Stand-in for the maps SDK's internal thread checker (com.google.android.m4b.maps.ah.o), called by camera/j.java:
// a() asserts the calling thread is the map's thread, b() that it is not.
package com.google.android.m4b.maps.ah;

import android.os.Looper;

public class o {

    private final Looper mLooper;

    public o(Looper looper) {
        mLooper = looper;
    }

    public void a() {
        if (Looper.myLooper() != mLooper) {
            throw new IllegalStateException("Not on the map's thread");
        }
    }

    public void b() {
        if (Looper.myLooper() == mLooper) {
            throw new IllegalStateException("On the map's thread");
        }
    }
}
