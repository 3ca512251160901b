/*
 * Holds whether location updates are enabled and their interval in milliseconds, read by Gson from
 * enabled and update_interval_milliseconds; each is false or 0 when its key is absent.
 */
package com.lorrevel.configuration.common;

import com.google.gson.annotations.SerializedName;

public class LocationConfig {

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("update_interval_milliseconds")
    public int updateIntervalMilliseconds;

    @Override
    public String toString() {
        return "LocationConfig{" +
                "enabled=" + enabled +
                ", updateIntervalMilliseconds=" + updateIntervalMilliseconds +
                '}';
    }
}
