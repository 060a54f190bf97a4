// Stand-in for com.google.android.m4b.maps.OnMapReadyCallback (maps SDK).
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
