// Stand-in for the maps SDK's internal object wrapper interface (com.google.android.m4b.maps.s.b): an opaque handle
// on an object handed between the public API and the internals.
package com.google.android.m4b.maps.s;

public interface b {
}
