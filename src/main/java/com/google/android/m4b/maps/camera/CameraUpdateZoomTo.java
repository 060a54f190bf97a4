/*
 * Holds an absolute zoom level; applying it records its update kind and calls the controller's
 * zoom-to method c, not a zoom-by method, so 5 means level 5.
 */
package com.google.android.m4b.maps.camera;

final class CameraUpdateZoomTo implements i.a {
  private float zoom;

  CameraUpdateZoomTo(float zoom) {
    this.zoom = zoom;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_ZOOM_TO);
    controller.c(zoom, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_ZOOM_TO);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
