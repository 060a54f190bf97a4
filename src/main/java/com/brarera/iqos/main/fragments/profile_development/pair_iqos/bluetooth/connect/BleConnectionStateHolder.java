/*
 * Keeps one shared instance carrying a connection-finished flag, which is read and written through
 * getInstance().
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect;

public class BleConnectionStateHolder {
    private static BleConnectionStateHolder ourInstance = new BleConnectionStateHolder();

    public static BleConnectionStateHolder getInstance() {
        return ourInstance;
    }

    private BleConnectionStateHolder() {
    }

    /**
     * Replaces the shared instance and so resets the flag to false, but references obtained
     * earlier still point at the old object and keep its state.
     */
    public static void drop() {
        ourInstance = new BleConnectionStateHolder();
    }

    private boolean connectionFinished;

    public boolean isConnectionFinished() {
        return connectionFinished;
    }

    public void setConnectionFinished(boolean connectionFinished) {
        this.connectionFinished = connectionFinished;
    }
}
