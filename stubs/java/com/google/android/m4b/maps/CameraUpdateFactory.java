// Stand-in for com.google.android.m4b.maps.CameraUpdateFactory (maps SDK): hands each update to the SDK's own
// factory camera/k.java, whose operations GoogleMap.moveCamera applies to the map's camera.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.ab.c;
import com.google.android.m4b.maps.camera.k;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final c FACTORY = new k();

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(FACTORY.a(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(FACTORY.a(bounds, width, height, padding));
    }
}
