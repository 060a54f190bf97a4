// Stand-in for com.google.android.m4b.maps.LocationSource (maps SDK): a provider of location fixes for the map.
package com.google.android.m4b.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
