// Stand-in for the maps SDK's internal camera move-started listener (com.google.android.m4b.maps.ab.p), called by
// camera/j.java with the move reason.
package com.google.android.m4b.maps.ab;

import android.os.RemoteException;

public interface p {

    void a(int reason) throws RemoteException;
}
