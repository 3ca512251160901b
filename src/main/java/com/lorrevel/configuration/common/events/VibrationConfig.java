/*
 * Holds an event's vibration duration, whether it repeats and the interval between repeats in
 * milliseconds, each false or 0 when its key is absent.
 */
package com.lorrevel.configuration.common.events;

import com.google.gson.annotations.SerializedName;

public class VibrationConfig {
    @SerializedName("duration")
    public int duration;

    @SerializedName("repeat")
    public boolean repeat;

    @SerializedName("repeat_interval_milliseconds")
    public int repeatIntervalMilliseconds;


    @Override
    public String toString() {
        return "VibrationConfig{" +
                "duration=" + duration +
                ", repeat=" + repeat +
                ", repeatInterval=" + repeatIntervalMilliseconds +
                '}';
    }
}
