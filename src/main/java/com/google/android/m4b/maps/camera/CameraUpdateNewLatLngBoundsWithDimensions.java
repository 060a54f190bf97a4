/*
 * Like the plain bounds update but also carries an explicit width and height; applying it records
 * its update kind, then passes bounds, width, height, padding and the duration to the controller.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.LatLngBounds;

final class CameraUpdateNewLatLngBoundsWithDimensions implements i.a {
  private LatLngBounds bounds;
  private int width;
  private int height;
  private int padding;

  CameraUpdateNewLatLngBoundsWithDimensions(LatLngBounds bounds, int width, int height,
      int padding) {
    this.bounds = bounds;
    this.width = width;
    this.height = height;
    this.padding = padding;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
    // Order must match the interface: bounds, width, height, padding, duration; all are ints, so a
    // swap would still compile.
    controller.a(bounds, width, height, padding,
        animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
