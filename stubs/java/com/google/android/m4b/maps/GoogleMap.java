// Stand-in for com.google.android.m4b.maps.GoogleMap (maps SDK): the map shown by MapFragment. It draws no tiles:
// its view is a plain surface on which markers stand as their icons at their projected positions. A tap on a
// marker calls the marker listener, then shows the adapter's info window; a tap on the info window calls its
// listener; a tap elsewhere hides the info window and calls the map click listener; a drag scrolls the camera.
package com.google.android.m4b.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.m4b.maps.camera.bs;
import com.google.android.m4b.maps.camera.i;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.internal.IMarkerDelegate;
import com.google.android.m4b.maps.s.d;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapCamera mCamera;
    private final bs mRecorder = new bs();
    private final UiSettings mUiSettings = new UiSettings();
    private final Surface mSurface;
    private final List<MarkerView> mMarkers = new ArrayList<>();
    private MarkerView mInfoWindowMarker;
    private View mInfoWindow;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private boolean mMyLocationEnabled;

    GoogleMap(Context context) {
        mSurface = new Surface(context);
        mCamera = new MapCamera(context.getResources().getDisplayMetrics().density, this::onCameraMoved);
    }

    View getView() {
        return mSurface;
    }

    /**
     * The update's operation runs at once with no animation, so the camera has already moved when
     * this returns, where the SDK may move it over time.
     */
    public void moveCamera(CameraUpdate update) {
        i.a operation = d.a(update.getOperation());
        mCamera.a(operation, 0, null, mRecorder);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mCamera.a(left, top, right, bottom);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera);
    }

    public Marker addMarker(MarkerOptions options) {
        MarkerView marker = new MarkerView(options);
        mMarkers.add(marker);
        mSurface.addView(marker.mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        marker.place();
        return marker.mMarker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    /**
     * Fixes reach the listener only while the my-location layer is enabled; the stand-in has no location source
     * of its own.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /**
     * The flag is only stored: no my-location dot or button is drawn here, unlike the SDK, which
     * shows the user's location while this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    private void onCameraMoved() {
        for (MarkerView marker : mMarkers) {
            marker.place();
        }
        placeInfoWindow();
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
    }

    private void showInfoWindow(MarkerView marker) {
        hideInfoWindow();
        // With no adapter, or when both adapter methods give null, nothing is shown, whereas the
        // SDK then falls back to its own default info window.
        if (mInfoWindowAdapter == null) {
            return;
        }
        View window = mInfoWindowAdapter.getInfoWindow(marker.mMarker);
        if (window == null) {
            View contents = mInfoWindowAdapter.getInfoContents(marker.mMarker);
            if (contents == null) {
                return;
            }
            FrameLayout frame = new FrameLayout(mSurface.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        if (window.getParent() != null) {
            ((FrameLayout) window.getParent()).removeView(window);
        }
        mInfoWindowMarker = marker;
        mInfoWindow = window;
        window.setOnClickListener(v -> {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(marker.mMarker);
            }
        });
        // The adapter's view is added itself and stays live, so its child views can take their own
        // clicks, unlike the SDK, which draws the info window as a still image.
        mSurface.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null) {
            mSurface.removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }

    private void placeInfoWindow() {
        if (mInfoWindow != null) {
            float[] point = mCamera.toScreen(mInfoWindowMarker.mPosition);
            mInfoWindow.setTranslationX(point[0] - mInfoWindow.getWidth() / 2f);
            mInfoWindow.setTranslationY(mInfoWindowMarker.mView.getTranslationY() - mInfoWindow.getHeight());
        }
    }

    private final class MarkerView implements IMarkerDelegate {

        final Marker mMarker = new Marker(this);
        final ImageView mView;
        final LatLng mPosition;
        float mAnchorU = 0.5f;
        float mAnchorV = 1f;

        MarkerView(MarkerOptions options) {
            mPosition = options.getPosition();
            mView = new ImageView(mSurface.getContext());
            BitmapDescriptor icon = options.getIcon();
            if (icon != null) {
                mView.setImageBitmap(d.<Bitmap>a(icon.a()));
            } else {
                // Without an icon the marker is drawn as a plain red square at least 24 pixels
                // wide, where the SDK draws its default marker image.
                mView.setBackgroundColor(Color.RED);
                mView.setMinimumWidth(24);
                mView.setMinimumHeight(24);
            }
            mView.setOnClickListener(v -> {
                // Unless the listener returns true, only the info window is shown; in the SDK the
                // default behavior also moves the camera to the marker.
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(mMarker)) {
                    showInfoWindow(this);
                }
            });
        }

        void place() {
            float[] point = mCamera.toScreen(mPosition);
            mView.setTranslationX(point[0] - mAnchorU * mView.getWidth());
            mView.setTranslationY(point[1] - mAnchorV * mView.getHeight());
        }

        @Override
        public void remove() {
            hideInfoWindow();
            mMarkers.remove(this);
            mSurface.removeView(mView);
        }

        @Override
        public void setAnchor(float anchorU, float anchorV) {
            mAnchorU = anchorU;
            mAnchorV = anchorV;
            place();
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public void hideInfoWindow() {
            if (mInfoWindowMarker == this) {
                GoogleMap.this.hideInfoWindow();
            }
        }
    }

    private final class Surface extends FrameLayout {

        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            mCamera.setSize(right - left, bottom - top);
            for (MarkerView marker : mMarkers) {
                marker.place();
            }
            placeInfoWindow();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragging = false;
                    return true;
                // Only a one-finger drag pans the map; pinch and double-tap zoom, rotate and tilt
                // gestures are not handled, whatever UiSettings says, unlike the SDK.
                case MotionEvent.ACTION_MOVE:
                    mDragging |= Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop;
                    if (mDragging && mUiSettings.isScrollGesturesEnabled()) {
                        mCamera.a(mLastX - event.getX(), mLastY - event.getY(), 0);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        hideInfoWindow();
                        if (mOnMapClickListener != null) {
                            mOnMapClickListener.onMapClick(mCamera.fromScreen(event.getX(), event.getY()));
                        }
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
