// Stand-in for the maps SDK's internal data fetch event (com.google.android.m4b.maps.aj.j), named by camera/h.java.
package com.google.android.m4b.maps.aj;

public class j {
}
