// Stand-in for the maps SDK's marker delegate (com.google.android.m4b.maps.model.internal): the map's side of a
// Marker, which GoogleMap implements with the marker's view.
package com.google.android.m4b.maps.model.internal;

import com.google.android.m4b.maps.model.LatLng;

public interface IMarkerDelegate {

    void remove();

    void setAnchor(float anchorU, float anchorV);

    LatLng getPosition();

    void hideInfoWindow();
}
