package com.lorrevel.androidencoder.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrevel.androidencoder.control.EncoderController.ConnectionState;
import com.lorrevel.androidencoder.control.EncoderController.PlaybackState2;
import com.lorrevel.androidencoder.control.EncoderController.ServerState;
import com.lorrevel.androidencoder.control.EncoderController.StreamingState;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The encoder as the service drives it: EncoderSdkWrapper over the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class EncoderSdkWrapperTest {

    private EncoderSdkWrapper encoder;
    private final Events events = new Events();

    @Before
    public void setUp() {
        encoder = new EncoderSdkWrapper();
        encoder.setStatusListener(events);
        encoder.setSettingsListener(events);
        encoder.setEncoderCallback(events);
    }

    private void connect() {
        encoder.setConnectionInfo(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        assertTrue(encoder.start());
        ShadowEdgeVisEncoderSDKJNI.idle();
    }

    @Test
    public void startConnectsToTheServer() {
        connect();
        assertEquals(Arrays.asList("CONNECTING/STATE_NONE", "CONNECTED/STATE_NONE"), events.states());
        assertTrue(encoder.isStarted());
        assertEquals(ConnectionState.STATE_CONNECTED, encoder.getLinkState());
        assertEquals("encoder1", encoder.getCredentials().getEncoderName());

        assertTrue(encoder.stop());
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertFalse(encoder.isStarted());
        assertEquals(ConnectionState.STATE_DISCONNECTED, encoder.getLinkState());
    }

    @Test
    public void noAddressIsALinkErrorAndAnAddressReconnects() {
        encoder.setConnectionInfo(new EncoderConfig("", "encoder1", "secret", false));
        encoder.start();
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertEquals(Arrays.asList("CONNECTING/STATE_NONE", "DISCONNECTED/STATE_UNREACHABLE"), events.states());
        assertEquals(ServerState.STATE_UNREACHABLE, encoder.getErrorState());

        // an empty password leaves the held credentials as they are
        encoder.setConnectionInfo(new EncoderConfig("127.0.0.1", "other", "", false));
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertEquals(ConnectionState.STATE_CONNECTED, encoder.getLinkState());
        assertEquals("encoder1", encoder.getCredentials().getEncoderName());
    }

    @Test
    public void profileByNetworkTypeIsEdited() {
        encoder.setNetwork("LTE", "");
        EncoderProfileInfo profile = encoder.getCurrentProfile();
        assertEquals("LTE", profile.getProfileName());

        profile.setMaxBandwidth(300000);
        profile.setResolution(1280 << 16 | 720);
        profile.setAudioSettings("0-2");
        encoder.setProfile(profile);

        EncoderProfileInfo edited = encoder.getCurrentProfile();
        assertEquals(300000, (int) edited.getMaxBandwidth());
        assertEquals(1280 << 16 | 720, (int) edited.getResolution());
        assertEquals("0-2", edited.getAudioSettings());
        assertEquals(128000, (int) encoder.getProfile("LAN").getMaxBandwidth());
    }

    @Test
    public void openStreamTakesFramesAndAudio() {
        connect();
        ShadowEdgeVisEncoderSDKJNI.openStream();
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertTrue(encoder.isStreaming());
        assertTrue(events.log.contains("streaming STATE_STREAMING"));

        encoder.setCurrentCamera(2);
        byte[] i420 = new byte[32 * 16 * 3 / 2];
        encoder.setYuvFrame(new YuvFrame(i420, 32, 16, RawFrame.FORMAT_YUV_420_888, 0, 1L, true, (short) 1));
        encoder.submitAudioFrame(new AudioFrame(new byte[640], 2, (short) 16, 16000, 2L, (short) 1));
        assertEquals(1, ShadowEdgeVisEncoderSDKJNI.framesEncoded());
        assertEquals(1, ShadowEdgeVisEncoderSDKJNI.audioEncoded());
        assertEquals(32, ShadowEdgeVisEncoderSDKJNI.lastFrame().width);
        assertEquals(2, ShadowEdgeVisEncoderSDKJNI.lastAudio().input);

        ShadowEdgeVisEncoderSDKJNI.closeStream();
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertFalse(encoder.isStreaming());
        assertEquals(StreamingState.STATE_NOT_STREAMING, encoder.getStreamingState());
    }

    @Test
    public void alertEventsAndTeardownAreApart() {
        connect();
        encoder.sendAlertStartEvent();
        encoder.sendAlertEndEvent();
        assertEquals(Arrays.asList("SendAlertStartEvent", "SendExternalTriggerEvent 1", "SendAlertEndEvent"),
                ShadowEdgeVisEncoderSDKJNI.events());

        encoder.shutdown();
        encoder.releaseArchive();
        encoder.release();
        assertEquals(3, ShadowEdgeVisEncoderSDKJNI.events().size());
        int before = events.log.size();
        ShadowEdgeVisEncoderSDKJNI.remoteAudioEnabled(false);
        ShadowEdgeVisEncoderSDKJNI.openStream();
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertEquals(before, events.log.size());
    }

    @Test
    public void remoteConfigurationReachesTheSettingsListener() {
        encoder.setAudioOnlyEnabled(true);
        ShadowEdgeVisEncoderSDKJNI.remoteAudioEnabled(false);
        ShadowEdgeVisEncoderSDKJNI.remoteAreaOfInterest(true, 30);
        ShadowEdgeVisEncoderSDKJNI.remoteProfileBandwidth("LAN", 1000, 2000);
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertTrue(events.log.containsAll(Arrays.asList("audio false", "aoi true 30", "profile LAN 2000")));
        assertFalse(encoder.isAudioEnabled());
        assertTrue(encoder.isAudioOnlyEnabled());
        assertEquals(30, encoder.getAoiBias());
    }

    @Test
    public void vptzCropReachesTheStatusListener() {
        ShadowEdgeVisEncoderSDKJNI.vptz(80, 60, 160, 120, 320, 240);
        ShadowEdgeVisEncoderSDKJNI.idle();
        assertEquals(Arrays.asList("crop 0.25 0.25 0.75 0.75"), events.log);
    }

    @Test
    public void serverPlaysBackTheRecordedArchive() {
        encoder.setArchiveRecordingEnabled(true);
        encoder.setRawFrame(new EncodedFrame(new byte[]{0, 0, 0, 1, 101}, 0, 0, 0, 5L, true, (short) 0, true, "Z0IA,aM4=", false));
        ShadowEdgeVisEncoderSDKJNI.playArchive();
        ShadowEdgeVisEncoderSDKJNI.idle();

        assertEquals(Arrays.asList("playback STATE_PLAYING", "frame Z0IA,aM4=", "playback STATE_STOPPED"), events.log);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 101}, events.frames.get(0).getData());
        assertEquals(PlaybackState2.STATE_STOPPED, encoder.getArchivePlaybackState());
    }

    /** Records what reaches the three listener interfaces, in order. */
    static class Events implements EncoderStatusListener, EncoderSettingsListener, EncoderCallback {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final List<RawFrame> frames = new ArrayList<>();

        List<String> states() {
            List<String> states = new ArrayList<>();
            for (String s : log) {
                if (s.startsWith("link ")) {
                    states.add(s.substring(5));
                }
            }
            return states;
        }

        @Override public void onConnectionChanged(ConnectionState state, ServerState error) {
            log.add("link " + state.name().substring(6) + "/" + error);
        }
        @Override public void onStreamingChanged(StreamingState state) { log.add("streaming " + state); }
        @Override public void onRecordingStarted() { }
        @Override public void onRecordingStopped() { }
        @Override public void onRecordingPaused() { }
        @Override public void onLowStorage() { }
        @Override public void onOverflow() { }
        @Override public void onNetworkLost() { }
        @Override public void onEncoderReset() { }
        @Override public void onStatusChanged(ServerCredentials credentials) { }
        @Override public void onError(CropInfo c) {
            log.add("crop " + c.getLeft() + " " + c.getTop() + " " + c.getRight() + " " + c.getBottom());
        }
        @Override public void onStatusRemoved(ServerCredentials credentials) { }
        @Override public void onStreamingStatusChanged(EncoderProfileInfo p) {
            log.add("profile " + p.getProfileName() + " " + p.getMaxBandwidth());
        }
        @Override public void onAudioToggled(boolean enabled) { log.add("audio " + enabled); }
        @Override public void onVolumeChanged(boolean enabled, int bias) { log.add("aoi " + enabled + " " + bias); }
        @Override public void onBitrateChanged(int input) { }
        @Override public void onLocationToggled(boolean enabled) { }
        @Override public void onAoiToggled(boolean enabled) { }
        @Override public void onFlashToggled(boolean enabled) { }
        @Override public void onPlaybackStateChanged(PlaybackState2 state) { log.add("playback " + state); }
        @Override public void onDataAvailable(RawFrame frame) {
            frames.add(frame);
            log.add("frame " + ((EncodedFrame) frame).getEncodedData());
        }
        @Override public void onEvent(AudioFrame audio) { }
    }
}
