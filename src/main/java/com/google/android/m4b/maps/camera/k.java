/*
 * Builds camera updates: each method wraps one operation object in a call to s.d.a and returns the
 * result. When later applied, an operation records its kind on the recorder and drives the
 * controller. Zoom in and zoom out carry no data, so one static instance of each is reused; every
 * other method makes a new operation from its arguments.
 */
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

/**
 * Creates camera updates, each wrapping a camera operation.
 */
public final class k extends com.google.android.m4b.maps.ab.c.a {
  /**
   * Fixed zoom-by of +1.0, shared by all calls to the no-argument a().
   */
  private static final i.a a_4 =
      new i.a() {
        @Override
        public final void a(
            i controller, int animationDurationMs, bs uasRecorder) {
          uasRecorder.b(bs.a.CAMERA_UPDATE_ZOOM_IN);
          // Same zoom-by call as CameraUpdateZoomBy, with the amount fixed at 1.0.
          controller.a(1.0f, animationDurationMs);
        }

        @Override
        public final String toString() {
          String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_ZOOM_IN);
          return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
        }
      };

  /**
   * Mirror of the zoom-in operation with amount -1.0, returned by b().
   */
  private static final i.a b =
      new i.a() {
        @Override
        public final void a(
            i controller, int animationDurationMs, bs uasRecorder) {
          uasRecorder.b(bs.a.CAMERA_UPDATE_ZOOM_OUT);
          controller.a(-1.0f, animationDurationMs);
        }

        @Override
        public final String toString() {
          String valueOf = String.valueOf(bs.a.CAMERA_UPDATE_ZOOM_OUT);
          return new StringBuilder(valueOf.length() + 0).append(valueOf).toString();
        }
      };

  @Override
  public final com.google.android.m4b.maps.s.b a() {
    return com.google.android.m4b.maps.s.d.a(a_4);
  }

  @Override
  public final com.google.android.m4b.maps.s.b b() {
    return com.google.android.m4b.maps.s.d.a(b);
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(float zoomLevel) {
    // Absolute level: it reaches the controller's c method, unlike b(float) and a(float, int,
    // int), which zoom by an amount.
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateZoomTo(zoomLevel));
  }

  @Override
  public final com.google.android.m4b.maps.s.b b(float amount) {
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateZoomBy(amount));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(float amount, int x, int y) {
    // x and y are passed through as the zoom focus point.
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateZoomByFixing(amount, x, y));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(float xPixel, float yPixel) {
    // Pixel offsets are floats here, while the focus point above takes ints.
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateScrollBy(xPixel, yPixel));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(CameraPosition cameraPosition) {
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateNewCameraPosition(cameraPosition));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(LatLng latlng) {
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateNewLatLng(latlng));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(LatLng latlng, float zoom) {
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateNewLatLngZoom(latlng, zoom));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(LatLngBounds bounds, int padding) {
    return com.google.android.m4b.maps.s.d.a(new CameraUpdateNewLatLngBounds(bounds, padding));
  }

  @Override
  public final com.google.android.m4b.maps.s.b a(
      LatLngBounds bounds, int width, int height, int padding) {
    // Arguments are stored in the same order the controller later receives them.
    return com.google.android.m4b.maps.s.d.a(
        new CameraUpdateNewLatLngBoundsWithDimensions(bounds, width, height, padding));
  }
}
