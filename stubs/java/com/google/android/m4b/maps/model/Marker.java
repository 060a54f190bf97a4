// Stand-in for com.google.android.m4b.maps.model.Marker (maps SDK): a marker on the map, backed by the map's
// delegate.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.model.internal.IMarkerDelegate;

public final class Marker {

    private final IMarkerDelegate mDelegate;

    public Marker(IMarkerDelegate delegate) {
        mDelegate = delegate;
    }

    public void remove() {
        mDelegate.remove();
    }

    public void setAnchor(float anchorU, float anchorV) {
        mDelegate.setAnchor(anchorU, anchorV);
    }

    public LatLng getPosition() {
        return mDelegate.getPosition();
    }

    public void hideInfoWindow() {
        mDelegate.hideInfoWindow();
    }

    /**
     * Equal only with the very same delegate object in this stub, whereas the SDK asks the
     * delegate to compare.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).mDelegate == mDelegate;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mDelegate);
    }
}
