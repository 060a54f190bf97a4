/*
 * Holds a target LatLng and an absolute zoom level; applying it records its update kind, then asks
 * the controller to move to that point at that zoom over the given duration.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.LatLng;

final class CameraUpdateNewLatLngZoom implements i.a {
  private LatLng latLng;
  private float zoom;

  CameraUpdateNewLatLngZoom(LatLng latLng, float zoom) {
    this.latLng = latLng;
    this.zoom = zoom;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
    controller.a(latLng, zoom, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
