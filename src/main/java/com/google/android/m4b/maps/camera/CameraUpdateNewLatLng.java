/*
 * Holds a target LatLng; applying it records its update kind, then asks the controller to move the
 * camera to that point, with no zoom given, over the given duration.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.LatLng;

final class CameraUpdateNewLatLng implements i.a {
  private LatLng latLng;

  CameraUpdateNewLatLng(LatLng latLng) {
    this.latLng = latLng;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_NEW_LATLNG);
    controller.a(latLng, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_NEW_LATLNG);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
