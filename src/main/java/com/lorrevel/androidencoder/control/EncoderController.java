/*
 * Declares the control surface of an encoder: setters with matching getters for camera, profile,
 * aspect ratio, audio, GPS, aoi and archive settings, the lifecycle calls start, stop, release,
 * releaseArchive and shutdown, and entry points that feed in video and audio frames. Results come
 * back through three listeners registered here: an EncoderCallback, an EncoderStatusListener and
 * an EncoderSettingsListener. The nested enums are the state values that the getters return and
 * the listeners receive.
 */
package com.lorrevel.androidencoder.control;

import android.location.Location;

import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

import java.util.ArrayList;

public interface EncoderController {

     abstract boolean isAoiEnabled();

     /**
      * Returned by getStreamingState and passed to EncoderStatusListener.onStreamingChanged.
      */
     enum StreamingState
     {
         STATE_STREAMING,
         STATE_NOT_STREAMING;
     }

     abstract boolean isGpsEnabled();

     abstract boolean isAudioOnlyEnabled();

     void setEncoderCallback(EncoderCallback listener);

     void setExternalAudioFrame(AudioFrame frame);

     int getEncodeAspectRatio();

     int getCurrentCamera();

     boolean isStreaming();

     void sendAlertStartEvent();

     void sendAlertEndEvent();

     /**
      * Returned by getArchivePlaybackState and passed to EncoderCallback.onPlaybackStateChanged.
      */
     enum PlaybackState2
     {
         STATE_STOPPED,
         STATE_PAUSED,
         STATE_PLAYING,
         STATE_FAST_FORWARD,
         STATE_REWIND,
         STATE_NO_FOOTAGE;
     }

    void setArchiveRecordingEnabled(boolean enabled);

    void setProfile(EncoderProfileInfo profile);

    EncoderProfileInfo getCurrentProfile();

    void setAudioEnabled(boolean enabled);

    void removeExternalCamera(String name);

    void release();

    boolean isArchiveRecordingEnabled();

    /**
     * Unlike most setters here it returns a boolean; getCurrentCamera reads the index back.
     */
    boolean setCurrentCamera(int index);

    void setYuvFrame(YuvFrame frame);

    void setRawFrame(RawFrame frame);

    void submitAudioFrame(AudioFrame frame);

    /**
     * Duration in seconds, read back by getArchivePreRecordingDuration.
     */
    void setArchivePreRecordingDuration(int seconds);

    void setBatteryLevel(int level);

    /**
     * Quota in megabytes, read back by getArchiveDiskQuota.
     */
    void setArchiveDiskQuota(int megaBytes);

    void setGpsEnabled(boolean enabled);

    void setAoiEnabled(boolean enabled);

    boolean isStarted();

    void setConnectionInfo(EncoderConfig connectionInfo);

    /**
     * Returns a boolean, as setCurrentCamera does; getEncodeAspectRatio reads the ratio back.
     */
    boolean setEncodeAspectRatio(int ratio);

    void setAoiBias(int bias);

    void setArchiveLocation(String path);

    /**
     * Paired with getErrorState: EncoderStatusListener.onConnectionChanged takes one value of each
     * of these two enums.
     */
    ConnectionState getLinkState();

    enum ConnectionState {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED;
    }

    boolean stop();

    ServerState getErrorState();

    enum ServerState {
        STATE_NONE,
        STATE_UNLICENSED,
        STATE_CRYPTO_FAILURE,
        STATE_DNS_FAILURE,
        STATE_LOGIN_FAILURE,
        STATE_NAME_IN_USE,
        STATE_SERVER_INCOMPATIBLE,
        STATE_NOT_CONFIGURED,
        STATE_UNREACHABLE
    }

    enum AlertLevel {
        NONE,
        AMBER,
        RED,
        UNKNOWN;
    }

    /**
     * Threshold as a percentage, read back by getArchiveDiskFullThreshold.
     */
    void setArchiveDiskFullThreshold(int percent);

    void setCaptureSize(CaptureSize captureSize);

    void setTimeZone(String timeZone);

    void releaseArchive();

    EncoderConfig getCredentials();

    void setBufferPolicy(BufferPolicy bufferPolicy);

    boolean isArchiveRecordingLicenced();

    void setStatusListener(EncoderStatusListener listener);

    void setSettingsListener(EncoderSettingsListener listener);

    void shutdown();

    int getArchivePreRecordingDuration();

    void setCrypto(ServerCredentials credentials);

    void addExternalCamera(String name);

    void setAudioOnlyEnabled(boolean enabled);

    void setNetwork(String type, String ssid);

    void setCameraDescriptors(ArrayList<CameraSource> cameras);

    void setLocation(Location location);

    int getArchiveDiskQuota();

    /**
     * Set through setBufferPolicy but read back through getArchiveMode, not through a getter of
     * its own name.
     */
    enum BufferPolicy {
        OVERWRITE_OLDEST,
        STOP_ON_FULL;
    }

    /**
     * Paired with setBufferPolicy; getArchiveDiskFullThreshold and getArchiveDiskQuota give the
     * limits it applies to.
     */
    BufferPolicy getArchiveMode();

    int getArchiveDiskFullThreshold();

    int getArchiveDiskUsage();

    boolean isAudioEnabled();

    /**
     * Returns a boolean, like stop; isStarted and getStreamingState report the running state
     * separately.
     */
    boolean start();

    boolean isExternalCameraLicenced();

    int getAoiBias();

    StreamingState getStreamingState();

    PlaybackState2 getArchivePlaybackState();

}
