/*
 * Holds a relative zoom amount; applying it records its update kind and calls the controller's
 * zoom-by with it, the same call the shared zoom updates make with 1 and -1.
 */
package com.google.android.m4b.maps.camera;

final class CameraUpdateZoomBy implements i.a {
  private float zoomDelta;

  CameraUpdateZoomBy(float zoomDelta) {
    this.zoomDelta = zoomDelta;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_ZOOM_BY);
    controller.a(zoomDelta, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_ZOOM_BY);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
