// Stand-in for the maps SDK's internal object wrapper (com.google.android.m4b.maps.s.d): a(Object) wraps, a(b)
// unwraps.
package com.google.android.m4b.maps.s;

public final class d implements b {

    private final Object mWrapped;

    private d(Object wrapped) {
        mWrapped = wrapped;
    }

    public static b a(Object object) {
        return new d(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(b wrapper) {
        if (!(wrapper instanceof d)) {
            throw new IllegalArgumentException("Not a wrapped object: " + wrapper);
        }
        return (T) ((d) wrapper).mWrapped;
    }
}
