/*
 * Groups events that share a priority and an LED color, mapping each event's string key to its
 * EventConfig as read by Gson. EventGroup and EventName list group and event names, and each
 * constant's JSON string equals its own name.
 */
package com.lorrevel.configuration.common.events;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class EventsConfig {
    /**
     * Boxed, so an absent priority key leaves null rather than 0.
     */
    @SerializedName("priority")
    public Integer priority;

    @SerializedName("led_color")
    public LEDConfig.LEDColor ledColor;

    /**
     * Keys stay plain strings; they are not turned into EventName values here, so any key string
     * is kept as is.
     */
    @SerializedName("events")
    public Map<String, EventConfig> events;

    @Override
    public String toString() {
        return "EventsConfig{" +
                "priority=" + priority +
                ", ledColor=" + ledColor +
                ", events=" + events +
                '}';
    }

    public enum EventGroup {
        @SerializedName("RECORDING")
        RECORDING,
        @SerializedName("ARCHIVE")
        ARCHIVE,
        @SerializedName("CONNECTION")
        CONNECTION,
        @SerializedName("STREAMING")
        STREAMING,
        @SerializedName("BATTERY")
        BATTERY,
        @SerializedName("POWER")
        POWER,
        @SerializedName("PANIC")
        PANIC;
    }

    /**
     * RECORDING, STREAMING and PANIC also appear in EventGroup; the two enums are separate types,
     * so equal names do not make equal values.
     */
    public enum EventName {
        @SerializedName("RECORDING")
        RECORDING,
        @SerializedName("NOT_RECORDING")
        NOT_RECORDING,
        @SerializedName("PRE_RECORDING")
        PRE_RECORDING,
        @SerializedName("ARCHIVE_ALMOST_FULL")
        ARCHIVE_ALMOST_FULL,
        @SerializedName("ARCHIVE_FULL")
        ARCHIVE_FULL,
        @SerializedName("ARCHIVE_OK")
        ARCHIVE_OK,
        @SerializedName("DISCONNECTED")
        DISCONNECTED,
        @SerializedName("CONNECTING")
        CONNECTING,
        @SerializedName("CONNECTED")
        CONNECTED,
        @SerializedName("STREAMING")
        STREAMING,
        @SerializedName("NOT_STREAMING")
        NOT_STREAMING,
        @SerializedName("BATTERY_LOW")
        BATTERY_LOW,
        @SerializedName("BATTERY_NOT_LOW")
        BATTERY_NOT_LOW,
        @SerializedName("DEVICE_ON")
        DEVICE_ON,
        @SerializedName("PANIC")
        PANIC
    }
}
