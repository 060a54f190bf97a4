// Stand-in for com.google.android.m4b.maps.model.RuntimeRemoteException (maps SDK): a RemoteException rethrown
// unchecked.
package com.google.android.m4b.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
