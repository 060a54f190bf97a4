/*
 * Static helpers for moving a GoogleMap camera and for formatting a store's distance.
 * moveToMapBounds turns a radius in kilometers into a latitude/longitude box around a center and
 * fits that box to the map's pixel size with no padding.
 */
package com.brarera.iqos.helpers.location;

import android.support.annotation.NonNull;

import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.brarera.iqos.data.Store;

import java.util.Locale;

public class MapHelper {

    /**
     * Moves the camera to the given position at a fixed zoom level.
     * */
    public static void moveToLatLng(GoogleMap map, LatLng latLng) {
        // Zoom level 12 is fixed.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 12);
        map.moveCamera(cu);
    }

    /**
     * Returns without moving when either size is zero, since fitting bounds needs a nonzero view
     * size. At the equator, 11.054 km gives a latitude span of 0.1° and a longitude span of about
     * 0.0993°, so the box is twice each span.
     */
    public static void moveToMapBounds(GoogleMap map, LatLng latLng, double distanceInKm, int mapWidth, int mapHeight) {
        if (mapWidth == 0 || mapHeight == 0) {
            return;
        }
        double latitudeSpan = convertKmToLatitude(distanceInKm);
        double longitudeSpan = convertKmToLongitude(distanceInKm, latLng.latitude);
        LatLng south = new LatLng(latLng.latitude - latitudeSpan, latLng.longitude - longitudeSpan);
        LatLng north = new LatLng(latLng.latitude + latitudeSpan, latLng.longitude + longitudeSpan);
        LatLngBounds bounds = new LatLngBounds(south, north);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                mapWidth,
                mapHeight, 0);
        map.moveCamera(cu);
    }

    private static double convertKmToLatitude(double distanceInKm) {
        // Divides by 110.54 km per degree of latitude, so 22.108 km becomes 0.2°.
        return distanceInKm / 110.54;
    }

    private static double convertKmToLongitude(double distanceInKm, double latitude) {
        // The second argument is the center latitude in degrees,
        // and Math.cos takes radians.
        return distanceInKm / (111.320 * Math.cos(Math.toRadians(latitude)));
    }

    @NonNull
    public static String getDistanceString(Store store) {
        // Values of 1000 or more are divided by 1000 and shown with one decimal, for example 1530
        // gives "1.5km" with the default locale's decimal mark. Smaller values are truncated, so
        // 999.9 gives "999m".
        double distance = store.getDistance();
        if (distance >= 1000) {
            return String.format(Locale.getDefault(), "%.1fkm", distance / 1000);
        } else {
            return Integer.toString((int) distance) + "m";
        }
    }
}
