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

/**
 * Control surface for an encoder: lifecycle, stream settings, connection and server state,
 * buffering and level queries.
 */
public interface EncoderController {

     abstract boolean isEncoding();

     /**
      * Whether a stream is being sent; reported through EncoderStatusListener.onStreamingChanged.
      */
     enum StreamingState
     {
         STATE_STREAMING,
         STATE_NOT_STREAMING;
     }

     abstract boolean isLocationEnabled();

     abstract boolean isAudioEnabled();

     void addEventListener(EncoderCallback listener);

     void removeEventListener(AudioFrame listener);

     int getVideoWidth();

     int getVideoHeight();

     boolean isReady();

     void release();

     void reset();

     /**
      * Playback states passed to EncoderCallback.onPlaybackStateChanged.
      */
     enum PlaybackState
     {
         STATE_STOPPED,
         STATE_PAUSED,
         STATE_PLAYING,
         STATE_FAST_FORWARD,
         STATE_REWIND,
         STATE_NO_FOOTAGE;
     }

    void setEnabled(boolean state);

    void setStreamingStatus(EncoderProfileInfo status);

    EncoderProfileInfo getStreamingStatus();

    void setAudioMuted(boolean enabled);

    void setStreamKey(String name);

    void pause();

    boolean isMuted();

    boolean hasFeature(int flag);

    void addYuvFrame(YuvFrame packet);

    void addRawFrame(RawFrame packet);

    void addAudioFrame(AudioFrame packet);

    void setFramerate(int rate);

    void setBitrate(int rate);

    void setResolution(int resolution);

    void setFlashEnabled(boolean enabled);

    void setStabilization(boolean enabled);

    boolean isRunning();

    void setConnectionInfo(EncoderConfig connectionInfo);

    boolean supportsFeature(int flag);

    void setRotation(int rotation);

    void setServerAddress(String serverAddress);

    ConnectionState getConnectionState();

    /**
     * Link state, always reported together with a ServerState through
     * EncoderStatusListener.onConnectionChanged.
     */
    enum ConnectionState {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED;
    }

    boolean isFlashOn();

    ServerState getServerState();

    /**
     * Server-side outcome passed with the ConnectionState to onConnectionChanged, so a failed
     * connection carries its reason.
     */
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

    void setQuality(int alertLevel);

    void setServerConfig(CaptureSize captureSize);

    void setDeviceId(String deviceID);

    void stop();

    EncoderConfig getConnectionInfo();

    void setBufferPolicy(BufferPolicy bufferPolicy);

    boolean isConnected();

    void setAlertLevel(EncoderStatusListener listener);

    void setSettingsListener(EncoderSettingsListener listener);

    void start();

    int getDroppedFrames();

    void setServerCredentials(ServerCredentials credentials);

    void setStreamName(String streamName);

    void setMirrored(boolean enabled);

    void setCredentials(String username, String password);

    void setDestinations(ArrayList<CameraSource> destinations);

    void setLocation(Location location);

    int getQueueSize();

    /**
     * Rule applied when the frame buffer is full: discard the oldest queued frames, or stop taking
     * more.
     */
    enum BufferPolicy {
        OVERWRITE_OLDEST,
        STOP_ON_FULL;
    }

    /**
     * Paired with setBufferPolicy; getBufferLevel and getQueueSize report how close the buffer is
     * to that limit.
     */
    BufferPolicy getBufferPolicy();

    int getBufferLevel();

    int getElapsedSeconds();

    boolean isStreamingActive();

    boolean isPreviewing();

    boolean isRecording();

    int getAudioLevel();

    StreamingState getStreamingState();

    PlaybackState getPlaybackState();

}
