// Stand-in for one of the maps SDK's internal camera event listeners (com.google.android.m4b.maps.ab.n), called
// by camera/j.java.
package com.google.android.m4b.maps.ab;

import android.os.RemoteException;

public interface n {

    void a() throws RemoteException;
}
