/*
 * Holds a relative zoom amount and a screen focus point; applying it records its update kind, then
 * zooms the controller by that amount about (focusX, focusY) over the given duration.
 */
package com.google.android.m4b.maps.camera;

final class CameraUpdateZoomByFixing implements i.a {
  private float zoomDelta;
  private int focusX;
  private int focusY;

  CameraUpdateZoomByFixing(float zoomDelta, int focusX, int focusY) {
    this.zoomDelta = zoomDelta;
    this.focusX = focusX;
    this.focusY = focusY;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_ZOOM_BY_FIXING);
    controller.a(zoomDelta, focusX, focusY, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_ZOOM_BY_FIXING);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
