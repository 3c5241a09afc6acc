// Stand-in for Google Maps' RuntimeRemoteException: the served maps AAR needs the Google Play
// services app, which no machine here has.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/**
 * A RemoteException from the map, rethrown unchecked.
 */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
