/*
 * Holds a pixel offset; applying it records its update kind and scrolls the controller's viewport
 * by dx and dy, for example 10 and -5, over the given duration.
 */
package com.google.android.m4b.maps.camera;

final class CameraUpdateScrollBy implements i.a {
  private float dx;
  private float dy;

  CameraUpdateScrollBy(float dx, float dy) {
    this.dx = dx;
    this.dy = dy;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_SCROLL_BY);
    controller.a(dx, dy, animationDurationMs);
  }

  @Override
  public final String toString() {
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_SCROLL_BY);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
