// Stand-in for the maps SDK's internal camera update factory interface (com.google.android.m4b.maps.ab.c), which
// the SDK's own camera/k.java implements through c.a; each method returns the wrapped camera operation.
package com.google.android.m4b.maps.ab;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.s.b;

public interface c {

    b a();

    b b();

    b a(float zoomLevel);

    b b(float amount);

    b a(float amount, int x, int y);

    b a(float xPixel, float yPixel);

    b a(CameraPosition cameraPosition);

    b a(LatLng latLng);

    b a(LatLng latLng, float zoom);

    b a(LatLngBounds bounds, int padding);

    b a(LatLngBounds bounds, int width, int height, int padding);

    abstract class a implements c {
    }
}
