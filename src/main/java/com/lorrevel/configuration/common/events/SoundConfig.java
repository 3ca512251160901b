/*
 * Holds whether an event's sound repeats and the interval between repeats in milliseconds;
 * DEFAULT_SOURCE is static, so Gson skips it by default.
 */
package com.lorrevel.configuration.common.events;

import com.google.gson.annotations.SerializedName;

public class SoundConfig {
    public final static String DEFAULT_SOURCE = "SYSTEM";

    @SerializedName("repeat")
    public boolean repeat;

    @SerializedName("repeat_interval_milliseconds")
    public int repeatIntervalMilliseconds;


    @Override
    public String toString() {
        return "SoundConfig{" +
                "repeat=" + repeat +
                ", repeatInterval=" + repeatIntervalMilliseconds +
                '}';
    }
}
