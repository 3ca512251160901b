package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import android.location.Location;

/**
 * Interface which allows a class to be notified of changes in the devices location.
 */
public interface LocationManagerCallback {

    /**
     * Request code shared by interested parties.
     */
    int REQUEST_CODE = 2342;

    /**
     * Called whenever a location change event is received.
     *
     * @param location current location
     */
    void onLocation(Location location);

    /**
     * Called when the location client has been connected
     */
    void onConnected();

    /**
     * Called when the location client has been disconnected
     */
    void onDisconnected();

    /**
     * Result of any request to the location API
     *
     * @param result result of the request
     */
    void onDataAvailable(com.google.android.gms.common.ConnectionResult result);
}
