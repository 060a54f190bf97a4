/*
 * Holds target bounds plus a padding; applying it records its update kind, then asks the
 * controller to move the camera to a position defined by those bounds and padding.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.LatLngBounds;

final class CameraUpdateNewLatLngBounds implements i.a {
  private LatLngBounds bounds;
  /**
   * Passed through unchanged as the controller's second argument.
   */
  private int padding;

  CameraUpdateNewLatLngBounds(LatLngBounds bounds, int padding) {
    this.bounds = bounds;
    this.padding = padding;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
    controller.a(bounds, padding, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
