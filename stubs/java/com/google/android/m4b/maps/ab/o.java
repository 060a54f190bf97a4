// Stand-in for one of the maps SDK's internal camera event listeners (com.google.android.m4b.maps.ab.o), called
// by camera/j.java.
package com.google.android.m4b.maps.ab;

import android.os.RemoteException;

public interface o {

    void a() throws RemoteException;
}
