// Stand-in for the maps SDK's internal camera listener type (com.google.android.m4b.maps.ab.l), named by
// camera/i.java.
package com.google.android.m4b.maps.ab;

public interface l {
}
