// Stand-in for com.google.android.m4b.maps.model.BitmapDescriptor (maps SDK): a marker image, held as a wrapped
// Bitmap.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.s.b;

public final class BitmapDescriptor {

    private final b mRemoteObject;

    public BitmapDescriptor(b remoteObject) {
        mRemoteObject = remoteObject;
    }

    public b a() {
        return mRemoteObject;
    }
}
