// Stand-in for com.google.android.m4b.maps.CameraUpdate (maps SDK): holds a wrapped camera operation of the SDK's
// camera package (camera.i.a).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.s.b;

public final class CameraUpdate {

    private final b mOperation;

    CameraUpdate(b operation) {
        mOperation = operation;
    }

    b getOperation() {
        return mOperation;
    }
}
