/*
 * Feeds locations to a map. When the user allows location, it hands the map's listener to
 * LocationManager for live updates. Otherwise it sends one fix built from the last GPS coordinate
 * stored in the consumer profile.
 */
package com.brarera.iqos.helpers.locationmanager;

import android.content.Context;
import android.location.Location;

import com.google.android.m4b.maps.LocationSource;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.usermanager.UserManager;

public class IQOSLocationSource implements LocationSource {

    Context mContext;
    LocationSource.OnLocationChangedListener mListener;
    public IQOSLocationSource(Context context) {
        this.mContext = context;
    }

    /**
     * Reads the stored coordinate as "latitude,longitude" and parses the first two comma-separated
     * parts as doubles, for example "46.5,6.6". Returns null when no coordinate is stored.
     */
    private Location getUserProfileLocation() {
        String latitudeLongitude = DataManager.getInstance().getExternalConsumerProfile().getLastGPSCoordinate();
        Location location = null;
        if (latitudeLongitude != null) {
            String[] coordinatesArr = latitudeLongitude.split(",");
            double latitude = Double.parseDouble(coordinatesArr[0]);
            double longitude = Double.parseDouble(coordinatesArr[1]);
            location = new Location("temp");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
        return location;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.mListener = onLocationChangedListener;
        // The listener goes straight to LocationManager; mListener is used only by the profile
        // fallback.
        if (UserManager.getInstance().isLocationAllowed()) {
            LocationManager.getInstance().startLocationSearching(mContext);
            LocationManager.getInstance().setOnLocationChangedListener(onLocationChangedListener);
        } else {
            Location lastUserLocation = getUserProfileLocation();
            if (lastUserLocation != null) {
                // The profile location is delivered once per activation and never updated
                // afterwards.
                mListener.onLocationChanged(getUserProfileLocation());
            }
        }
    }

    @Override
    public void deactivate() {
        this.mListener = null;
        // Searching is stopped whichever branch activate took.
        LocationManager.getInstance().stopLocationSearching();
    }
}
