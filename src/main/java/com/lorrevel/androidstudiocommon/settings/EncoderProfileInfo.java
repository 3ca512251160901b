/*
 * Holds one encoder profile's streaming settings in a single Bundle and builds preset profiles for
 * named network types. forNetworkType picks a table of default values for the given type and hands
 * them to the private constructor, which first looks up each key in SharedPreferences and falls
 * back to the preset, then stores the results through the public setters. Int setters drop the
 * value -200 and String setters drop null, so those inputs leave a key absent. writeTo copies
 * every key into a PreferencesMap, and the Parcel constructor and writeToParcel carry the bundle
 * as a whole. Static helpers turn stored resolution, frame step and codec-mode codes into display
 * strings.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.PreferencesMap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * DTO for Encoder Profiles
 */
public class EncoderProfileInfo
        extends ConfigValue
        implements Parcelable {

    /**
     * Network type names accepted by forNetworkType; each of the thirteen has its own preset
     * branch, and any other string yields null.
     */
    public static final String NETWORK_LAN = "LAN";
    public static final String NETWORK_WLAN = "WLAN";
    public static final String NETWORK_GPRS = "GPRS";
    public static final String NETWORK_EDGE = "EDGE";
    public static final String NETWORK_3G_UMTS = "3G/UMTS";
    public static final String NETWORK_HSPA = "HSPA";
    public static final String NETWORK_HSDPA = "HSDPA";
    public static final String NETWORK_HSUPA = "HSUPA";
    public static final String NETWORK_1XRTT = "1XRTT";
    public static final String NETWORK_EVDOREV0 = "EVDOREV0";
    public static final String NETWORK_EVDOREVA = "EVDOREVA";
    public static final String NETWORK_WIMAX = "WIMAX";
    public static final String NETWORK_LTE = "LTE";

    /**
     * These keys are shared by the bundle, the SharedPreferences lookups in the private
     * constructor and writeTo, so renaming one changes which saved preference a profile reads and
     * writes.
     */
    static final String KEY_PROFILE_NAME = "profile_name";
    static final String KEY_BW_MODIFIER = "bw_modifier";
    static final String KEY_MAX_LATENCY = "max_latency";
    static final String KEY_OPTIMAL_PACKET_SIZE = "optimal_packet_size";
    static final String KEY_MAX_PACKET_DELAY = "max_packet_delay";
    static final String KEY_MAX_BANDWIDTH = "max_bandwidth";
    static final String KEY_MIN_BANDWIDTH = "min_bandwidth";
    static final String KEY_CHANNEL_BANDWIDTH = "channel_bandwidth";
    static final String KEY_BANDWIDTH_RAMP = "bandwidth_ramp";
    static final String KEY_DIMS = "dims";
    static final String KEY_FRAME_STEP = "frame_step";
    static final String KEY_USE_AUDIO = "use_audio";
    static final String KEY_AUDIO_CODEC = "audio_codec";
    static final String KEY_AUDIO_CODEC_MODE = "audio_codec_mode";
    static final String KEY_BANDWIDTH_SAVER = "bandwidth_saver";
    /**
     * Rebuilds a profile from the bundle that writeToParcel wrote; nothing else is read from the
     * Parcel.
     */
    public static final Creator<EncoderProfileInfo> CREATOR = new Creator<EncoderProfileInfo>() {
        @Override
        public EncoderProfileInfo createFromParcel(Parcel in) {
            return new EncoderProfileInfo(in);
        }

        @Override
        public EncoderProfileInfo[] newArray(int size) {
            return new EncoderProfileInfo[size];
        }
    };
    /**
     * Sole store of the profile's values; a key that was never set is simply absent, and the
     * getters hand that case to readInteger or readBoolean.
     */
    private final Bundle bundle;

    /**
     * Starts empty, so isEmpty stays true until a setter stores something.
     */
    protected EncoderProfileInfo() {
        bundle = new Bundle();
    }

    /**
     * Each field reads the preference under its own key and falls back to the matching def
     * argument, so a saved value always wins over the preset; the name falls back to the
     * profileName argument. The values then go through the public setters, so a saved or default
     * -200 leaves that int key absent rather than stored.
     */
    private EncoderProfileInfo(SharedPreferences prefs,
                               String profileName,
                               int defBwModifier,
                               int defMaxLatency,
                               int defOptimalPacketSize,
                               int defMaxPacketDelay,
                               int defMaxBandwidth,
                               int defMinBandwidth,
                               int defChannelBandwidth,
                               int defBandwidthRamp,
                               int defDims,
                               int defFrameStep,
                               boolean defUseAudio,
                               String defAudioCodec,
                               String defAudioCodecMode,
                               int defBandwidthSaver) {
        bundle = new Bundle();

        profileName = prefs.getString(KEY_PROFILE_NAME, profileName);
        int bwModifier = prefs.getInt(KEY_BW_MODIFIER, defBwModifier);
        int maxLatency = prefs.getInt(KEY_MAX_LATENCY, defMaxLatency);
        int optimalPacketSize = prefs.getInt(KEY_OPTIMAL_PACKET_SIZE, defOptimalPacketSize);
        int maxPacketDelay = prefs.getInt(KEY_MAX_PACKET_DELAY, defMaxPacketDelay);
        int maxBandwidth = prefs.getInt(KEY_MAX_BANDWIDTH, defMaxBandwidth);
        int minBandwidth = prefs.getInt(KEY_MIN_BANDWIDTH, defMinBandwidth);
        int channelBandwidth = prefs.getInt(KEY_CHANNEL_BANDWIDTH, defChannelBandwidth);
        int bandwidthRamp = prefs.getInt(KEY_BANDWIDTH_RAMP, defBandwidthRamp);
        int dims = prefs.getInt(KEY_DIMS, defDims);
        int frameStep = prefs.getInt(KEY_FRAME_STEP, defFrameStep);
        boolean useAudio = prefs.getBoolean(KEY_USE_AUDIO, defUseAudio);
        String audioCodec = prefs.getString(KEY_AUDIO_CODEC, defAudioCodec);
        String audioCodecMode = prefs.getString(KEY_AUDIO_CODEC_MODE, defAudioCodecMode);
        int bandwidthSaver = prefs.getInt(KEY_BANDWIDTH_SAVER, defBandwidthSaver);

        setName(profileName);
        setBwModifier(bwModifier);
        setMaxLatency(maxLatency);
        setOptimalPacketSize(optimalPacketSize);
        setMaxPacketDelay(maxPacketDelay);
        setMaxBandwidth(maxBandwidth);
        setMinBandwidth(minBandwidth);
        setChannelBandwidth(channelBandwidth);
        setBandwidthRamp(bandwidthRamp);
        setResolution(dims);
        setFrameStep(frameStep);
        setAudioEnabled(useAudio);
        setAudioCodec(audioCodec);
        setAudioSettings(audioCodecMode);
        setBandwidthSaver(bandwidthSaver);
    }

    /**
     * Counterpart of writeToParcel: the whole state is one bundle, so reading it back restores
     * every field at once.
     */
    protected EncoderProfileInfo(Parcel in) {
        bundle = in.readBundle();
    }

    public static EncoderProfileInfo create() {
        return new EncoderProfileInfo();
    }

    /**
     * Returns null for a null prefs, a null or empty type, or a type that equals none of the
     * network constants; matching is exact and case-sensitive, so "lte" gives null. A matched
     * branch only supplies defaults, and saved preferences override them in the constructor. The
     * preference keys carry no type, so one saved value applies whichever network type is asked
     * for.
     */
    public static EncoderProfileInfo forNetworkType(SharedPreferences prefs, String type) {
        EncoderProfileInfo result = null;
        if (prefs == null || type == null || "".equals(type)) {
            return null;
        }

        // matched records whether any branch ran; the zero and null starting values below never
        // reach the constructor, because an unmatched type returns null.
        boolean matched = false;
        int bwModifier = 0;
        int maxLatency = 0;
        int optimalPacketSize = 0;
        int maxPacketDelay = 0;
        int maxBandwidth = 0;
        int minBandwidth = 0;
        int channelBandwidth = 0;
        int bandwidthRamp = 0;
        int dims = 0;
        int frameStep = 0;
        String audioCodec = null;
        String audioCodecMode = null;
        int bandwidthSaver = 0;

        // The LAN and WLAN presets differ only in channel bandwidth, 2000000 against 512000; both
        // use frame step 3, which formatFrameRate shows as "10fps".
        if (type.equals(NETWORK_LAN)) {
            matched = true;
            bwModifier = 90;
            maxLatency = 3500;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 128000;
            minBandwidth = 40000;
            channelBandwidth = 2000000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 3;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_WLAN)) {
            matched = true;
            bwModifier = 90;
            maxLatency = 3500;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 128000;
            minBandwidth = 40000;
            channelBandwidth = 512000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 3;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_GPRS)) {
            matched = true;
            bwModifier = 72;
            maxLatency = 800;
            optimalPacketSize = 1200;
            maxPacketDelay = 333;
            maxBandwidth = 15000;
            minBandwidth = 10000;
            channelBandwidth = 20000;
            bandwidthRamp = 75;
            dims = 20971680;
            frameStep = 10;
            audioCodec = "Speex";
            audioCodecMode = "0-1";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_EDGE)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 200;
            maxBandwidth = 35000;
            minBandwidth = 15000;
            channelBandwidth = 35000;
            bandwidthRamp = 150;
            dims = 20971680;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "0-1";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_3G_UMTS)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 100;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 55000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_HSPA)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_HSDPA)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_HSUPA)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_1XRTT)) {
            matched = true;
            bwModifier = 72;
            maxLatency = 800;
            optimalPacketSize = 1200;
            maxPacketDelay = 333;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 75;
            dims = 20971680;
            frameStep = 10;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_EVDOREV0)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_EVDOREVA)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 300000;
            minBandwidth = 290000;
            channelBandwidth = 512000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_WIMAX)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        } else if (type.equals(NETWORK_LTE)) {
            matched = true;
            bwModifier = 75;
            maxLatency = 900;
            optimalPacketSize = 1200;
            maxPacketDelay = 30;
            maxBandwidth = 55000;
            minBandwidth = 20000;
            channelBandwidth = 150000;
            bandwidthRamp = 150;
            dims = 35651872;
            frameStep = 5;
            audioCodec = "Speex";
            audioCodecMode = "1-4";
            bandwidthSaver = 1;
        }


        // The use-audio default passed here is always false, so audio ends up enabled only when
        // prefs already holds true under use_audio.
        if (matched) {
            result = new EncoderProfileInfo(prefs,
                                            type,
                                            bwModifier,
                                            maxLatency,
                                            optimalPacketSize,
                                            maxPacketDelay,
                                            maxBandwidth,
                                            minBandwidth,
                                            channelBandwidth,
                                            bandwidthRamp,
                                            dims,
                                            frameStep,
                                            false,
                                            audioCodec,
                                            audioCodecMode,
                                            bandwidthSaver);
        }
        return result;
    }

    /**
     * Accepts either a resolution index 0–5 or one of the six full values from toDimsValue and
     * gives both the same label; for example 1 and 35651872 each give "288p". Any other value is
     * labelled from its low 16 bits: 1056 gives "1080p", 704 gives "720p", and otherwise the
     * number itself, so low bits equal to 360 give "360p". A null argument throws
     * NullPointerException on unboxing.
     */
    public static String formatDimensions(Integer dims) {

        String result;
        switch (dims.intValue()) {
            case (5):
            case (125830176):
                result = "1080p";
                break;
            case (4):
            case (83886784):
                result = "720p";
                break;
            case (3):
            case (69206592):
                result = "576p";
                break;
            case (2):
            case (58720736):
                result = "480p";
                break;
            case (0):
            case (20971680):
                result = "160p";
                break;
            case (1):
            case (35651872):
                result = "288p";
                break;
            default:
                int dimsInt = dims & 0xffff;
                result = dimsInt == 1056 ? "1080p"
                        : dimsInt == 704 ? "720p"
                        : Integer.toString(dimsInt) + "p";
        }

        return result;
    }

    /**
     * Maps indices 0–5 to the full values that formatDimensions also recognizes, so
     * formatDimensions(toDimsValue(i)) equals formatDimensions(i) for those indices. Every other
     * index, negative or above 5, falls through to 20971680, labelled "160p". Null throws on
     * unboxing.
     */
    public static int toDimsValue(Integer index) {

        int result;
        switch (index.intValue()) {
            case 5:
                result = 125830176;
                break;
            case 4:
                result = 83886784;
                break;
            case 3:
                result = 69206592;
                break;
            case 2:
                result = 58720736;
                break;
            case 1:
                result = 35651872;
                break;
            case 0:
            default:
                result = 20971680;
        }
        return result;
    }

    /**
     * Divides 30 by the step and keeps at most two decimals: 5 gives "6fps", 3 gives "10fps", and
     * 7 gives 4.2857… shown as "4.29fps". The division is in floating point, so 0 does not throw,
     * while null throws on unboxing.
     */
    public static String formatFrameRate(Integer value) {
        double fpsValue = 30f / value;
        DecimalFormat fpsDecimalFormat = new DecimalFormat("0.##");
        return fpsDecimalFormat.format(fpsValue) + "fps";
    }

    /**
     * A LinkedHashMap keeps insertion order, so getCodecModes lists the codes as written here,
     * "0-1" first and "1-10" last, rather than in string order, which would put "1-10" before
     * "1-4".
     */
    private static final LinkedHashMap<String, String> CODEC_MODE_DESCRIPTIONS =
            new LinkedHashMap<String, String>() {
                {
                    put("0-1", "4 kbps (Narrowband)");
                    put("0-2", "6 kbps (Narrowband)");
                    put("0-3", "8 kbps (Narrowband)");
                    put("0-5", "11.2 kbps (Narrowband)");
                    put("1-4", "12.8 kbps (Wideband)");
                    put("1-5", "16.8 kbps (Wideband)");
                    put("1-6", "20.8 kbps (Wideband)");
                    put("1-7", "24 kbps (Wideband)");
                    put("1-8", "28 kbps (Wideband)");
                    put("1-9", "34.4 kbps (Wideband)");
                    put("1-10", "42.4 kbps (Wideband)");
                }
            };


    /**
     * Returns null for any code missing from the table, null included, so callers of getMode get
     * null for an unset or unknown mode.
     */
    public static String describeCodecMode(String code) {
        return CODEC_MODE_DESCRIPTIONS.get(code);
    }

    /**
     * With formatFrameRate this default step displays as 30 / 5 = "6fps".
     */
    public static int getDefaultFrameStep() {
        return 5;
    }

    /**
     * Builds a new list on each call, so a caller can change the list without touching the table.
     */
    public static ArrayList<String> getCodecModes() {
        return new ArrayList<>(CODEC_MODE_DESCRIPTIONS.keySet());
    }

    /**
     * The value -200 is ignored and leaves any earlier value in place; every int setter in this
     * class follows the same rule.
     */
    public void setBwModifier(int value) {
        if (value != -200) {
            bundle.putInt(KEY_BW_MODIFIER, value);
        }
    }

    /**
     * Writes all fifteen keys, set or not, under the same names that the private constructor reads
     * from SharedPreferences.
     */
    @Override
    public void writeTo(PreferencesMap map) {
        putValue(map, KEY_PROFILE_NAME, getProfileName());
        putValue(map, KEY_BW_MODIFIER, getBwModifier());
        putValue(map, KEY_MAX_LATENCY, getMaxLatency());
        putValue(map, KEY_OPTIMAL_PACKET_SIZE, getOptimalPacketSize());
        putValue(map, KEY_MAX_PACKET_DELAY, getMaxPacketDelay());
        putValue(map, KEY_MAX_BANDWIDTH, getMaxBandwidth());
        putValue(map, KEY_MIN_BANDWIDTH, getMinBandwidth());
        putValue(map, KEY_CHANNEL_BANDWIDTH, getChannelBandwidth());
        putValue(map, KEY_BANDWIDTH_RAMP, getBandwidthRamp());
        putValue(map, KEY_DIMS, getResolution());
        putValue(map, KEY_FRAME_STEP, getFrameStep());
        putValue(map, KEY_USE_AUDIO, isAudioEnabled());
        putValue(map, KEY_AUDIO_CODEC, getAudioCodec());
        putValue(map, KEY_AUDIO_CODEC_MODE, getAudioSettings());
        putValue(map, KEY_BANDWIDTH_SAVER, getBandwidthSaver());
    }

    /**
     * Null is ignored, as in the other String setters, so a name once stored cannot be cleared
     * through this method.
     */
    public void setName(String value) {
        if (value != null) {
            bundle.putString(KEY_PROFILE_NAME, value);
        }
    }

    public void setAudioEnabled(boolean value) {
        bundle.putBoolean(KEY_USE_AUDIO, value);
    }

    public String getProfileName() {
        return bundle.getString(KEY_PROFILE_NAME);
    }

    public void setMaxLatency(int value) {
        if (value != -200) {
            bundle.putInt(KEY_MAX_LATENCY, value);
        }
    }

    public void setAudioCodec(String value) {
        if (value != null) {
            bundle.putString(KEY_AUDIO_CODEC, value);
        }
    }

    public Integer getBwModifier() {
        return readInteger(bundle, KEY_BW_MODIFIER);
    }

    public void setOptimalPacketSize(int value) {
        if (value != -200) {
            bundle.putInt(KEY_OPTIMAL_PACKET_SIZE, value);
        }
    }

    public void setAudioSettings(String value) {
        if (value != null) {
            bundle.putString(KEY_AUDIO_CODEC_MODE, value);
        }
    }

    public Integer getMaxLatency() {
        return readInteger(bundle, KEY_MAX_LATENCY);
    }

    public void setMaxPacketDelay(int value) {
        if (value != -200) {
            bundle.putInt(KEY_MAX_PACKET_DELAY, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getOptimalPacketSize() {
        return readInteger(bundle, KEY_OPTIMAL_PACKET_SIZE);
    }

    public void setMaxBandwidth(int value) {
        if (value != -200) {
            bundle.putInt(KEY_MAX_BANDWIDTH, value);
        }
    }

    public Integer getMaxPacketDelay() {
        return readInteger(bundle, KEY_MAX_PACKET_DELAY);
    }

    public void setMinBandwidth(int value) {
        if (value != -200) {
            bundle.putInt(KEY_MIN_BANDWIDTH, value);
        }
    }

    public Integer getMaxBandwidth() {
        return readInteger(bundle, KEY_MAX_BANDWIDTH);
    }

    public void setChannelBandwidth(int value) {
        if (value != -200) {
            bundle.putInt(KEY_CHANNEL_BANDWIDTH, value);
        }
    }

    /**
     * Formats the max bandwidth with DbCommonUtils.formatBitrate; getBitrate is the accessor that
     * maps an unset max bandwidth to 0.
     */
    public String getBandwidth() {
        return DbCommonUtils.formatBitrate(getMaxBandwidth().intValue());
    }

    public void setBandwidthRamp(int value) {
        if (value != -200) {
            bundle.putInt(KEY_BANDWIDTH_RAMP, value);
        }
    }

    public Integer getMinBandwidth() {
        return readInteger(bundle, KEY_MIN_BANDWIDTH);
    }

    public void setResolution(int value) {
        if (value != -200) {
            bundle.putInt(KEY_DIMS, value);
        }
    }

    public Integer getChannelBandwidth() {
        return readInteger(bundle, KEY_CHANNEL_BANDWIDTH);
    }

    public void setFrameStep(int value) {
        if (value != -200) {
            bundle.putInt(KEY_FRAME_STEP, value);
        }
    }

    public Integer getBandwidthRamp() {
        return readInteger(bundle, KEY_BANDWIDTH_RAMP);
    }

    public void setBandwidthSaver(int value) {
        if (value != -200) {
            bundle.putInt(KEY_BANDWIDTH_SAVER, value);
        }
    }

    public Integer getResolution() {
        return readInteger(bundle, KEY_DIMS);
    }

    /**
     * Display label for the stored resolution; the common "288p" preset value traces through the
     * explicit case in formatDimensions.
     */
    public String getDimensions() {
        return formatDimensions(getResolution());
    }

    public Integer getFrameStep() {
        return readInteger(bundle, KEY_FRAME_STEP);
    }

    /**
     * Display rate for the stored frame step; a preset step of 5 gives "6fps".
     */
    public String getFrameRate() {
        return formatFrameRate(getFrameStep());
    }

    /**
     * An absent flag reads as false, so a profile fresh from create() reports audio as off.
     */
    public boolean isAudioEnabled() {
        Boolean value = readBoolean(bundle, KEY_USE_AUDIO);
        return value != null ? value.booleanValue() : false;
    }

    public String getAudioCodec() {
        return bundle.getString(KEY_AUDIO_CODEC);
    }

    public String getAudioSettings() {
        return bundle.getString(KEY_AUDIO_CODEC_MODE);
    }

    /**
     * Description of the stored codec mode, or null when the mode is unset or not in the table;
     * the "1-4" preset gives "12.8 kbps (Wideband)".
     */
    public String getMode() {
        return describeCodecMode(getAudioSettings());
    }

    /** The set bitrate in bits per second: the maximum bandwidth, 0 when unset. */
    public int getBitrate() {
        Integer maxBandwidth = getMaxBandwidth();
        return maxBandwidth != null ? maxBandwidth.intValue() : 0;
    }

    public Integer getBandwidthSaver() {
        return readInteger(bundle, KEY_BANDWIDTH_SAVER);
    }

    /**
     * True only while no setter has stored a value, for example straight after create().
     */
    public boolean isEmpty() {
        return bundle.isEmpty();
    }

    /**
     * Only the bundle is written; the Parcel constructor reads it back through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

}
