/*
 * Holds the encoder's stream settings, which cover video input, audio, GPS, audio-only and
 * area-of-interest options, in one Bundle. The SharedPreferences constructor reads each key with a
 * fixed default and stores it through the setters. writeTo copies the keys into a PreferencesMap,
 * and the Parcel constructor and writeToParcel carry the bundle through a Parcel.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevel.androidstudiocommon.PreferencesMap;

/**
 * DTO for the encoder's stream settings
 */
public class EncoderSettings
        extends ConfigValue {
    /**
     * These keys are shared by the preference lookups and writeTo; audio_channels is written by
     * writeTo but never read by the SharedPreferences constructor.
     */
    static final String KEY_VIDEO_INPUT = "video_input";
    static final String KEY_ENCODING_AUDIO = "encoding_audio";
    static final String KEY_AUDIO_CHANNELS = "audio_channels";
    static final String KEY_USE_GPS = "use_gps";
    static final String KEY_AUDIO_ONLY = "audio_only";
    static final String KEY_AOI_ENABLE = "aoi_enable";
    static final String KEY_AOI_REGION = "aoi_region";
    static final String KEY_AOI_PARAMS = "aoi_params";
    public static final Parcelable.Creator<EncoderSettings> CREATOR = new Parcelable.Creator<EncoderSettings>() {
        @Override
        public EncoderSettings createFromParcel(Parcel in) {
            return new EncoderSettings(in);
        }

        @Override
        public EncoderSettings[] newArray(int size) {
            return new EncoderSettings[size];
        }
    };
    private final Bundle bundle;

    public EncoderSettings() {
        bundle = new Bundle();
    }

    /**
     * GPS defaults to on, and the other flags default to off. Audio channels are not loaded here,
     * so that key stays absent until setAudioChannels is called. The AOI region and params
     * defaults are passed through unchanged.
     */
    public EncoderSettings(SharedPreferences prefs) {
        bundle = new Bundle();
        int videoInput = prefs.getInt(KEY_VIDEO_INPUT, 0);
        boolean encodingAudio = prefs.getBoolean(KEY_ENCODING_AUDIO, false);
        boolean useGps = prefs.getBoolean(KEY_USE_GPS, true);
        boolean audioOnly = prefs.getBoolean(KEY_AUDIO_ONLY, false);
        boolean aoiEnable = prefs.getBoolean(KEY_AOI_ENABLE, false);
        String aoiRegion = prefs.getString(KEY_AOI_REGION, "9,11,////////////////Bw==");
        String aoiParams = prefs.getString(KEY_AOI_PARAMS, "0,0");

        setVideoInput(videoInput);
        setEncodingAudio(encodingAudio);
        setUseGps(useGps);
        setAudioOnly(audioOnly);
        setAoiEnable(aoiEnable);
        setAoiRegion(aoiRegion);
        setAoiParams(aoiParams);
    }

    protected EncoderSettings(Parcel in) {
        bundle = in.readBundle();
    }

    public Integer getVideoInput() {
        return readInteger(bundle, KEY_VIDEO_INPUT);
    }

    /**
     * A value of -200 is skipped, leaving any earlier value or none, so a saved -200 leaves video
     * input unset.
     */
    public void setVideoInput(int value) {
        if (value != -200) {
            bundle.putInt(KEY_VIDEO_INPUT, value);
        }
    }

    @Override
    public void writeTo(PreferencesMap map) {
        putValue(map, KEY_VIDEO_INPUT, getVideoInput());
        putValue(map, KEY_ENCODING_AUDIO, getEncodingAudio());
        putValue(map, KEY_AUDIO_CHANNELS, getAudioChannels());
        putValue(map, KEY_USE_GPS, getUseGps());
        putValue(map, KEY_AUDIO_ONLY, getAudioOnly());
        putValue(map, KEY_AOI_ENABLE, getAoiEnable());
        putValue(map, KEY_AOI_REGION, getAoiRegion());
        putValue(map, KEY_AOI_PARAMS, getAoiParams());
    }

    /**
     * Unlike the int setters, this stores any value, including null, and the same holds for
     * setAoiParams.
     */
    public void setAoiRegion(String value) {
        bundle.putString(KEY_AOI_REGION, value);
    }

    public void setEncodingAudio(boolean value) {
        bundle.putBoolean(KEY_ENCODING_AUDIO, value);
    }

    public Boolean getEncodingAudio() {
        return readBoolean(bundle, KEY_ENCODING_AUDIO);
    }

    /**
     * Follows the same rule as the other int setters: -200 is ignored and any earlier count stays.
     */
    public void setAudioChannels(int value) {
        if (value != -200) {
            bundle.putInt(KEY_AUDIO_CHANNELS, value);
        }
    }

    public void setAoiParams(String value) {
        bundle.putString(KEY_AOI_PARAMS, value);
    }

    public void setUseGps(boolean value) {
        bundle.putBoolean(KEY_USE_GPS, value);
    }

    public Integer getAudioChannels() {
        return readInteger(bundle, KEY_AUDIO_CHANNELS);
    }

    public void setAudioOnly(boolean value) {
        bundle.putBoolean(KEY_AUDIO_ONLY, value);
    }

    public Boolean getUseGps() {
        return readBoolean(bundle, KEY_USE_GPS);
    }

    public void setAoiEnable(boolean value) {
        bundle.putBoolean(KEY_AOI_ENABLE, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getAudioOnly() {
        return readBoolean(bundle, KEY_AUDIO_ONLY);
    }

    public Boolean getAoiEnable() {
        return readBoolean(bundle, KEY_AOI_ENABLE);
    }

    public String getAoiRegion() {
        return bundle.getString(KEY_AOI_REGION);
    }

    public String getAoiParams() {
        return bundle.getString(KEY_AOI_PARAMS);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }
}
