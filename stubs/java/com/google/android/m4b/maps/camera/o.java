// Stand-in for the maps SDK's internal map state check (com.google.android.m4b.maps.camera.o), called by
// camera/h.java.
package com.google.android.m4b.maps.camera;

public interface o {

    boolean a(boolean defaultValue);
}
