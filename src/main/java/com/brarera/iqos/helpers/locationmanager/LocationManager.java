/*
 * Process-wide singleton that reads the device position from the platform GPS and network
 * providers and forwards each fix to one map listener, replaying the latest fix when a listener is
 * set. startLocationSearching registers one shared platform listener on the main looper;
 * stopLocationSearching removes it and drops the map listener, while the last fix is kept in
 * between.
 */
package com.brarera.iqos.helpers.locationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.m4b.maps.LocationSource;

/**
 * Process-wide singleton that searches the device position with the platform GPS and network
 * providers and hands each fix to one map listener.
 */
public class LocationManager {

    private static final String TAG = LocationManager.class.getSimpleName();
    /**
     * Asks for updates at most every 5 seconds with no distance threshold, so a device that is not
     * moving still gets updates.
     */
    private static final long MIN_TIME_MS = 5 * 1000;
    private static final float MIN_DISTANCE_METERS = 0;

    private static LocationManager instance;

    private android.location.LocationManager mSystemManager;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Newest fix seen, whether from an update or a last known location; it is kept across stop and
     * start.
     */
    private Location mLastLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stored even when no listener is set, so a listener set later still gets it.
            mLastLocation = location;
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * True when either the GPS or the network provider is switched on.
     */
    public static boolean isLocationEnabled(android.location.LocationManager manager) {
        // A null manager counts as disabled.
        return manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Requests updates from every enabled provider; the newest last known fix is kept so that a
     * listener set later gets it at once. Without the location permission nothing is started.
     */
    public void startLocationSearching(Context context) {
        // Stopping first removes earlier registrations, so repeated calls do not stack updates. It
        // also clears the map listener, so the listener must be set after this call.
        stopLocationSearching();
        mSystemManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mSystemManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
                    android.location.LocationManager.NETWORK_PROVIDER}) {
                if (mSystemManager.isProviderEnabled(provider)) {
                    mSystemManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_METERS,
                            mLocationListener, Looper.getMainLooper());
                    Location last = mSystemManager.getLastKnownLocation(provider);
                    // Only a newer fix replaces the kept one; for example, a GPS fix at time 100
                    // and a network fix at 200 leave the network fix kept.
                    if (last != null && (mLastLocation == null || last.getTime() > mLastLocation.getTime())) {
                        mLastLocation = last;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Location permission is not granted", e);
        }
    }

    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Replaying the kept fix gives the map a position before the first new update arrives.
        if (listener != null && mLastLocation != null) {
            listener.onLocationChanged(mLastLocation);
        }
    }

    public void stopLocationSearching() {
        if (mSystemManager != null) {
            mSystemManager.removeUpdates(mLocationListener);
            mSystemManager = null;
        }
        // The listener is cleared even when searching never started.
        mListener = null;
    }
}
