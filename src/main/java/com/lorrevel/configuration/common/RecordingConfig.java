/*
 * Holds archive and pre-recording settings that Gson reads from snake_case keys, with primitive
 * fields left at false or 0 when a key is absent. toString prints most fields under longer labels
 * and leaves out the disk-full alarm threshold.
 */
package com.lorrevel.configuration.common;

import com.google.gson.annotations.SerializedName;

public class RecordingConfig {

    /**
     * The JSON strings equal the constant names; Gson's enum reading yields null for any other
     * string, leaving archiveMode null.
     */
    public enum ArchiveMode {
        @SerializedName("OVERWRITE_OLDEST")
        OVERWRITE_OLDEST,
        @SerializedName("STOP_ON_FULL")
        STOP_ON_FULL
    }


    @SerializedName("archive_while_streaming")
    public boolean archiveWhileStreaming;

    @SerializedName("archive_enabled")
    public boolean archiveEnabled;

    @SerializedName("archive_mode")
    public ArchiveMode archiveMode;

    @SerializedName("disk_quota")
    public int diskQuota;

    @SerializedName("disk_full_alarm_threshold_percentage")
    public int diskFullAlarmThresholdPercentage;

    @SerializedName("pre_recording_on_screen")
    public boolean preRecordingOnScreen;

    @SerializedName("pre_recording_milliseconds")
    public int preRecordingMilliseconds;

    @Override
    public String toString() {
        return "RecordingConfig{" +
                "archiveWhileStreaming=" + archiveWhileStreaming +
                ", archiveEnabled=" + archiveEnabled +
                ", diskQuota=" + diskQuota +
                ", archiveMode=" + archiveMode +
                ", showPreRecordingStatusOnScreen=" + preRecordingOnScreen +
                ", preRecordingDurationMilliseconds=" + preRecordingMilliseconds +
                '}';
    }
}
