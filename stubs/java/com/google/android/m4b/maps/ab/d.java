// Stand-in for the maps SDK's internal camera playback listener (com.google.android.m4b.maps.ab.d), named by
// camera/i.java.
package com.google.android.m4b.maps.ab;

public interface d {
}
