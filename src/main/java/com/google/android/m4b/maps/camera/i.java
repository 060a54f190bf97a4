package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

/**
 * Camera controller responsible for handling requests like changing the zoom
 * level, scrolling etc.
 */
public interface i {
  /** Camera position at (0, 0) with zoom level 1. */
  public static final CameraPosition a_4 =
      CameraPosition.fromLatLngZoom(new LatLng(0, 0), 1);

  /**
   * Takes a LatLng and returns a float. The meaning of the result depends on the implementing
   * controller.
   */
  public float a(LatLng latLng);

  /** An operation that is applied to a camera controller. */
  public interface a {
    /**
     * Implementations in this package first record their update type on uasRecorder, then make
     * exactly one call on the controller with the given duration.
     */
    public void a(i controller, int animationDurationMs, bs uasRecorder);
  }

  /**
   * Returns a camera position derived from the bounds without moving the camera.
   */
  public CameraPosition a(LatLngBounds bounds);

  public void a();

  /**
   * Scrolls the viewport by the specified number of pixels.
   */
  public void a(float xPixels, float yPixels, int animationDurationMs);

  /**
   * Zooms the viewport by the given amount.
   */
  public void a(float amount, int animationDurationMs);

  /**
   * Zooms the viewport. The focus point for the zoom operation will be the
   * specified point.
   */
  public void a(float amount, int x, int y, int animationDurationMs);

  /**
   * Takes four edge values in left, top, right, bottom order.
   */
  public void a(int left, int top, int right, int bottom);

  public void a(final com.google.android.m4b.maps.ab.l listener);

  /**
   * Applies an operation with the given duration. The playback listener and record are passed
   * alongside it.
   */
  public void a(final a operation, final int animationDurationMs,
      com.google.android.m4b.maps.ab.d playbackListener, bs record);

  /**
   * Moves the camera to a new position.
   */
  public void a(final CameraPosition target, final int animationDurationMs);

  /**
   * Moves the camera to a position represented by a {@link LatLng} and a
   * zoom level.
   */
  public void a(
      final LatLng target, final float zoom, final int animationDurationMs);

  /**
   * Moves the camera to a position represented by a {@link LatLng}.
   */
  public void a(final LatLng target, final int animationDurationMs);

  /**
   * Moves the camera to a position defined by given {@link LatLngBounds} and padding.
   */
  public void a(final LatLngBounds bounds, final int padding,
      final int animationDurationMs);

  /**
   * Moves the camera to a position defined by given {@link LatLngBounds}, dimensions and padding.
   */
  public void a(final LatLngBounds bounds,
      final int width, final int height, final int padding, final int animationDurationMs);

  public CameraPosition b();

  /**
   * Takes an absolute zoom level, not a delta.
   */
  public void b(final float newZoom, final int animationDurationMs);

  public void b(final com.google.android.m4b.maps.ab.l listener);

  /**
   * Takes a target position and an animation duration, like the other move methods.
   */
  public void b(final CameraPosition target, final int animationDurationMs);

  public float c();

  /**
   * Zooms to a specific zoom level.
   */
  public void c(float zoom, int animationDurationMs);

  public void c(final com.google.android.m4b.maps.ab.l listener);

  /**
   * Returns a value of type bb.a.
   */
  public bb.a e();
}
