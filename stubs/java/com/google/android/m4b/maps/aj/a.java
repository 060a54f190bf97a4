// Stand-in for the maps SDK's internal fetch event listener base (com.google.android.m4b.maps.aj.a), which
// camera/h.java extends.
package com.google.android.m4b.maps.aj;

public abstract class a {

    public abstract void a(j event);
}
