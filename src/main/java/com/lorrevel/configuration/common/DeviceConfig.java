/*
 * Holds a device's settings as Gson maps them from snake_case JSON keys, with nested objects for
 * location, recording, APN and Wi-Fi and a string-keyed map of EventsConfig. Primitive fields take
 * false or 0 when their key is absent, while object fields stay null, so a missing section shows
 * up as null.
 */
package com.lorrevel.configuration.common;

import com.lorrevel.configuration.common.events.EventsConfig;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DeviceConfig {

    @SerializedName("server_address")
    public String serverAddress;

    @SerializedName("stream_audio")
    public boolean streamAudio;

    @SerializedName("notification_sound_volume")
    public int notificationSoundVolume;

    @SerializedName("run_in_background")
    public boolean runInBackground;

    @SerializedName("settings_password")
    public String settingsPassword;

    /**
     * Boxed, unlike the other numeric fields, so a missing screen_timeout_milliseconds key leaves
     * null rather than 0.
     */
    @SerializedName("screen_timeout_milliseconds")
    public Integer screenTimeout;

    @SerializedName("silent_mode")
    public boolean silentMode;

    @SerializedName("location")
    public LocationConfig location;

    @SerializedName("recording")
    public RecordingConfig recording;

    @SerializedName("apn")
    public ApnConfig apn;

    @SerializedName("wifi")
    public WifiConfig wifi;

    /**
     * Keys are the JSON object's member names as plain strings; nothing here checks them against
     * the EventGroup enum.
     */
    @SerializedName("events")
    public Map<String, EventsConfig> events;

    public DeviceConfig() {
        // Default constructor
    }


    @Override
    public String toString() {
        return "DeviceConfiguration{" +
                "serverAddress='" + serverAddress + '\'' +
                ", streamAudio=" + streamAudio +
                ", notificationSoundVolume=" + notificationSoundVolume +
                ", location=" + location +
                ", runInBackground=" + runInBackground +
                ", settingsPassword='" + settingsPassword + '\'' +
                ", screenTimeout=" + screenTimeout +
                ", silentMode=" + silentMode +
                ", recordingConfig=" + recording +
                ", apnConfig=" + apn +
                ", wiFiConfig=" + wifi +
                ", events=" + events +
                '}';
    }
}
