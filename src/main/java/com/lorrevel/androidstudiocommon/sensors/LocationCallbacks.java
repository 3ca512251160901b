package com.lorrevel.androidstudiocommon.sensors;

import android.location.GpsStatus;
import android.location.Location;

/**
 * Provides Gps/Network location information to a caller through this callback.
 */

public interface LocationCallbacks {

    /**
     * Called whenever the location changes.
     * @param location latest location update to the caller
     */
    void onLocationChanged(Location location);

    /**
     * Indicates that the gps system has changed state
     * @param status    updated status of the gps system
     * @param satCount  number of satellites
     */
    void onGpsStatusChanged(int status, int satCount);

    /**
     * Called whenever the location status changes.
     * @param gpsStatusInfo latest status information to the caller
     */
    void onGpsStatusInfo(GpsStatus gpsStatusInfo);

    /**
     * Indicates that the network system has changed state
     * @param status    update network status
     */
    void onNetworkStatusChanged(int status);

    /**
     * Called whenever a location provider is enabled.
     */
    void onProviderEnabled();

    /**
     * Called whenever a location provider is disabled.
     */
    void onProviderDisabled();

}
