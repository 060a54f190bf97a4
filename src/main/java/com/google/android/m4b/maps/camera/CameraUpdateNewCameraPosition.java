/*
 * Holds a full target camera position; applying it records its update kind on the recorder, then
 * moves the controller to that position over the given animation duration.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.CameraPosition;

final class CameraUpdateNewCameraPosition implements i.a {
  private CameraPosition position;

  CameraUpdateNewCameraPosition(CameraPosition position) {
    this.position = position;
  }

  @Override
  public final void a(
      i controller, int animationDurationMs, bs uasRecorder) {
    uasRecorder.b(bs.a.CAMERA_UPDATE_NEW_CAMERA_POSITION);
    controller.a(position, animationDurationMs);
  }

  @Override
  public final String toString() {
    // Gives the same text as String.valueOf of the enum constant; the builder only copies it.
    String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_NEW_CAMERA_POSITION);
    return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
  }
}
