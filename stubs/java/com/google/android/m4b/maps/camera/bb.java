// Stand-in for the maps SDK's internal camera state holder (com.google.android.m4b.maps.camera.bb): bb.a is the
// snapshot that camera/i.java's e() returns.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.CameraPosition;

public final class bb {

    private bb() {
    }

    public static final class a {

        public final CameraPosition a;

        public a(CameraPosition position) {
            a = position;
        }
    }
}
