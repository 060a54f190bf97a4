// Stand-in for the maps SDK's internal usage recorder (com.google.android.m4b.maps.camera.bs): every camera
// operation of camera/*.java records its type here; the stand-in logs it.
package com.google.android.m4b.maps.camera;

import android.util.Log;

public class bs {

    public enum a {
        CAMERA_UPDATE_NEW_CAMERA_POSITION,
        CAMERA_UPDATE_NEW_LATLNG,
        CAMERA_UPDATE_NEW_LATLNG_BOUNDS,
        CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS,
        CAMERA_UPDATE_NEW_LATLNG_ZOOM,
        CAMERA_UPDATE_SCROLL_BY,
        CAMERA_UPDATE_ZOOM_BY,
        CAMERA_UPDATE_ZOOM_BY_FIXING,
        CAMERA_UPDATE_ZOOM_TO,
        CAMERA_UPDATE_ZOOM_IN,
        CAMERA_UPDATE_ZOOM_OUT
    }

    public void b(a type) {
        Log.v("MapUsage", String.valueOf(type));
    }
}
