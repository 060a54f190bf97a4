/*
 * Wraps the Google Play services fused location API in one lazily created shared instance that
 * forwards filtered fixes to registered listeners. The first addOnLocationChangedListener builds
 * the instance with DeviceManager's current context, which connects a GoogleApiClient. Once
 * connected, the client requests high-accuracy updates every five seconds. Each fix must pass an
 * accuracy check and a distance check before listeners hear it, and the static lastKnownLocation
 * keeps the last fix delivered, even across instances. Removing the last listener, a suspended
 * connection or a failed connection drops the instance, so the next registration starts over.
 */
package com.brarera.iqos.helpers.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FusedLocationProvider {

    private static final String TAG = FusedLocationProvider.class.getSimpleName();

    /**
     * Static, so it outlives each instance: a newly added listener receives it at once, and the
     * distance filter measures against it.
     */
    private static Location lastKnownLocation;

    /**
     * Serves two roles, both in meters: the worst accuracy a fix may report and the least distance
     * it must move from the last delivered fix.
     */
    private static final float MINIMUM_ACCURACY = 100;
    /**
     * Requested update interval in milliseconds, here 5 000.
     */
    private static final int INTERVAL = 5 * 1000;
    private static final int SMALLEST_DISPLACEMENT_METERS = 100;

    /**
     * Collections.synchronizedList makes each single add or remove call synchronized.
     */
    private List<OnLocationChangedListener> locationChangedListeners;
    private static FusedLocationProvider instance;

    private LocationRequest locationRequest;

    private FusedLocationProvider(Context context) {
        locationChangedListeners = Collections.synchronizedList(new ArrayList<>());
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(TAG, "onConnected");

                        // The request is built only after connecting, so locationRequest stays
                        // null until onConnected runs.
                        locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        locationRequest.setInterval(INTERVAL);

                        // Nothing reaches listeners before this call; every update goes through
                        // locationListener below.
                        fusedLocationProviderApi.requestLocationUpdates(client, locationRequest, locationListener);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e(TAG, "onConnection suspended");
                        // Clearing the instance makes the next addOnLocationChangedListener build
                        // a new client; listeners registered on this one are not carried over, so
                        // this client is disconnected and stops updating them.
                        client.disconnect();
                        instance = null;
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                    Log.e(TAG, "onConnection failed");
                    // Clearing the instance lets the next addOnLocationChangedListener attempt a
                    // fresh connection.
                    instance = null;
                })
                .build();
        client.connect();

    }

    /**
     * Declared below the constructor but assigned inside it. The initializers of
     * fusedLocationProviderApi and locationListener run before the constructor body, so the
     * callbacks can use both.
     */
    private final GoogleApiClient client;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes with null or worse than 100 m accuracy are ignored.
            if (location != null && location.getAccuracy() <= MINIMUM_ACCURACY) {
                Log.v(TAG, "Location found " + location);

                // Listeners hear only the first fix or one at least 100 m from the fix they last
                // heard, which is the one kept as lastKnownLocation.
                if (lastKnownLocation == null || location.distanceTo(lastKnownLocation) >= MINIMUM_ACCURACY) {
                    for (OnLocationChangedListener callback : locationChangedListeners) {
                        callback.onLocationChanged(location);
                    }
                    // Updated only after the loop, so getLastKnownLocation still returns the
                    // previous fix while listeners run. For example, a fix 60 m away is dropped
                    // and one 150 m away is forwarded.
                    lastKnownLocation = location;
                }
            } else {
                Log.d(TAG, "Location with bad accuracy found " + location);
            }
        }
    };

    /**
     * Null until a first fix is accepted; it may come from an instance that has since been torn
     * down.
     */
    public static Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    /**
     * Needs DeviceManager to hold a current context when the instance is first built. Adding the
     * same listener twice registers it twice.
     */
    public static void addOnLocationChangedListener(OnLocationChangedListener listener) {
        if (instance == null) {
            instance = new FusedLocationProvider(DeviceManager.getInstance().getCurrentContext() );
        }
        instance.locationChangedListeners.add(listener);
        if(lastKnownLocation != null) {
            listener.onLocationChanged(lastKnownLocation);
        }
    }

    /**
     * Unknown listeners, or calls with no instance, change nothing. When the list empties, the
     * client disconnects, but lastKnownLocation is kept.
     */
    public static void removeOnLocationChangedListener(OnLocationChangedListener listener) {
        if (instance != null) {
            instance.locationChangedListeners.remove(listener);
            if(instance.locationChangedListeners.isEmpty()){
                instance.client.disconnect();
                instance = null;
            }
        }
    }
}
