// Part of the maps SDK stand-in (com.google.android.m4b.maps): the map's camera controller, implementing the SDK's
// own controller interface camera/i.java so that the camera/*.java operations move it. Web Mercator projection,
// 256 dp world tiles; moves are immediate (no animation).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.ab.d;
import com.google.android.m4b.maps.ab.l;
import com.google.android.m4b.maps.camera.bb;
import com.google.android.m4b.maps.camera.bs;
import com.google.android.m4b.maps.camera.i;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MapCamera implements i {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final float mDensity;
    private final List<l> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mOnMove;
    private CameraPosition mPosition = a_4;
    private int mWidth;
    private int mHeight;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    MapCamera(float density, Runnable onMove) {
        mDensity = density;
        mOnMove = onMove;
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    private double worldSize(float zoom) {
        return 256.0 * mDensity * Math.pow(2.0, zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double y(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
    }

    private float centerX() {
        return mLeft + (mWidth - mLeft - mRight) / 2f;
    }

    private float centerY() {
        return mTop + (mHeight - mTop - mBottom) / 2f;
    }

    LatLng fromScreen(float screenX, float screenY) {
        double world = worldSize(mPosition.zoom);
        double wx = x(mPosition.target.longitude) + (screenX - centerX()) / world;
        double wy = Math.max(0.0, Math.min(1.0, y(mPosition.target.latitude) + (screenY - centerY()) / world));
        return new LatLng(latitude(wy), wx * 360.0 - 180.0);
    }

    /**
     * Screen positions ignore the camera's tilt and bearing, which are kept in the position but
     * never applied, so the map always behaves as flat and north-up, unlike the SDK.
     */
    float[] toScreen(LatLng latLng) {
        double world = worldSize(mPosition.zoom);
        double dx = x(latLng.longitude) - x(mPosition.target.longitude);
        dx -= Math.rint(dx);
        double dy = y(latLng.latitude) - y(mPosition.target.latitude);
        return new float[] {(float) (centerX() + dx * world), (float) (centerY() + dy * world)};
    }

    private void move(LatLng target, float zoom) {
        mPosition = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)),
                mPosition.tilt, mPosition.bearing);
        mOnMove.run();
    }

    /**
     * The camera position that shows the bounds within width x height less padding on each side.
     */
    private CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double spanX = x(bounds.northeast.longitude) - x(bounds.southwest.longitude);
        if (spanX < 0) {
            spanX += 1.0;
        }
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double zoomX = Math.log((width - 2.0 * padding) / (256.0 * mDensity * Math.max(spanX, 1e-9))) / Math.log(2);
        double zoomY = Math.log((height - 2.0 * padding) / (256.0 * mDensity * Math.max(south - north, 1e-9))) / Math.log(2);
        double zoom = Double.isNaN(Math.min(zoomX, zoomY)) ? MIN_ZOOM : Math.min(zoomX, zoomY);
        LatLng center = new LatLng(latitude((north + south) / 2.0), bounds.getCenter().longitude);
        return CameraPosition.fromLatLngZoom(center, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    @Override
    public float a(LatLng latLng) {
        float[] point = toScreen(latLng);
        return (float) Math.hypot(point[0] - centerX(), point[1] - centerY());
    }

    @Override
    public CameraPosition a(LatLngBounds bounds) {
        return fit(bounds, mWidth - mLeft - mRight, mHeight - mTop - mBottom, 0);
    }

    @Override
    public void a() {
        // Moves are immediate, so there is no running animation to stop.
    }

    @Override
    public void a(float xPixels, float yPixels, int animationDurationMs) {
        move(fromScreen(centerX() + xPixels, centerY() + yPixels), mPosition.zoom);
    }

    @Override
    public void a(float amount, int animationDurationMs) {
        move(mPosition.target, mPosition.zoom + amount);
    }

    @Override
    public void a(float amount, int x, int y, int animationDurationMs) {
        LatLng fixed = fromScreen(x, y);
        move(mPosition.target, mPosition.zoom + amount);
        float[] moved = toScreen(fixed);
        move(fromScreen(centerX() + moved[0] - x, centerY() + moved[1] - y), mPosition.zoom);
    }

    @Override
    public void a(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mOnMove.run();
    }

    @Override
    public void a(l listener) {
        mListeners.add(listener);
    }

    @Override
    public void a(a operation, int animationDurationMs, d playbackListener, bs record) {
        operation.a(this, animationDurationMs, record);
    }

    @Override
    public void a(CameraPosition target, int animationDurationMs) {
        mPosition = target;
        move(target.target, target.zoom);
    }

    @Override
    public void a(LatLng target, float zoom, int animationDurationMs) {
        move(target, zoom);
    }

    @Override
    public void a(LatLng target, int animationDurationMs) {
        move(target, mPosition.zoom);
    }

    @Override
    public void a(LatLngBounds bounds, int padding, int animationDurationMs) {
        if (mWidth == 0 || mHeight == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        a(fit(bounds, mWidth - mLeft - mRight, mHeight - mTop - mBottom, padding), animationDurationMs);
    }

    @Override
    public void a(LatLngBounds bounds, int width, int height, int padding, int animationDurationMs) {
        a(fit(bounds, width, height, padding), animationDurationMs);
    }

    @Override
    public CameraPosition b() {
        return mPosition;
    }

    @Override
    public void b(float newZoom, int animationDurationMs) {
        move(mPosition.target, newZoom);
    }

    @Override
    public void b(l listener) {
        mListeners.remove(listener);
    }

    @Override
    public void b(CameraPosition target, int animationDurationMs) {
        a(target, animationDurationMs);
    }

    @Override
    public float c() {
        return mPosition.zoom;
    }

    @Override
    public void c(float zoom, int animationDurationMs) {
        move(mPosition.target, zoom);
    }

    @Override
    public void c(l listener) {
        mListeners.remove(listener);
    }

    @Override
    public bb.a e() {
        return new bb.a(mPosition);
    }
}
