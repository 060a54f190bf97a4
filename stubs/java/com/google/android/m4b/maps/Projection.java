// Stand-in for com.google.android.m4b.maps.Projection (maps SDK): the map view's corners on the globe for the
// camera it was taken at.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.VisibleRegion;

/**
 * Offers only the visible region; the SDK's Projection also converts points between screen and
 * map.
 */
public final class Projection {

    private final VisibleRegion mVisibleRegion;

    Projection(MapCamera camera) {
        int width = camera.getWidth();
        int height = camera.getHeight();
        LatLng farLeft = camera.fromScreen(0, 0);
        LatLng farRight = camera.fromScreen(width, 0);
        LatLng nearLeft = camera.fromScreen(0, height);
        LatLng nearRight = camera.fromScreen(width, height);
        mVisibleRegion = new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude),
                        new LatLng(farRight.latitude, nearRight.longitude)));
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
