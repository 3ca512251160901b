/*
 * Checks under Robolectric that the PlaybackManager singleton routes pictures and audio to an
 * AlertListener. One test plays back a JPEG frame and two audio frames; the other stops playback
 * and feeds the live camera source until its frames get through. Delivered frames are queued, and
 * the listeners and the camera singleton are released after each test.
 */
package com.lorrevel.androidencoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.camera.CameraManager2Test;
import com.lorrevel.androidencoder.service.AlertListener;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.FrameConversionTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The service's picture source: archive playback while playing, else the live cameras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class PlaybackManagerTest {

    final LinkedBlockingQueue<YuvFrame> frames = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<AudioFrame> audio = new LinkedBlockingQueue<>();
    final AlertListener service = new AlertListener() {
        @Override
        public void onFrameEncoded(YuvFrame frame) {
            frames.add(frame);
        }

        @Override
        public void forwardAudioFrame(AudioFrame audioFrame) {
            audio.add(audioFrame);
        }
    };

    @Before
    public void fresh() {
        CameraManager2Test.freshSingletons();
    }

    @After
    public void release() {
        // Both managers are singletons, so listeners added here would otherwise remain for the
        // next test.
        PlaybackManager.getInstance().clearListeners();
        CameraManager2.getInstance().release();
    }

    @Test
    public void playbackFramesAndStereoAudioReachTheService() throws Exception {
        PlaybackManager playback = PlaybackManager.getInstance();
        playback.addListener(service);
        playback.setPlaying(true);
        playback.setSessionId((short) 3);

        // A 32x16 all-white JPEG, so the decoded luma should be near 255.
        playback.onRawFrame(new Nv21Frame(FrameConversionTest.jpeg(32, 16, 0xffffff), 32, 16, 0, 1L, false, (short) -1));
        YuvFrame frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(32, frame.getWidth());
        // The 3 given to setSessionId is expected back as the frame's rotation.
        assertEquals(3, frame.getRotation());
        FrameConversionTest.assertNear(255, frame.getData()[0]);

        // the channels slot carries the sample format: 2 = 16-bit PCM
        playback.onAudioFrameReceived(new AudioFrame(new byte[8], 1, (short) 16, 8000, 1L, (short) 1));
        playback.onAudioFrameReceived(new AudioFrame(new byte[8], 2, (short) 16, 8000, 1L, (short) 1));
        // No wait comes before this check, so the forwarded frame must reach the listener during
        // the call; only the second frame, with 2 in that slot, gets through.
        assertEquals(1, audio.size());
    }

    @Test
    public void liveFramesReachTheServiceOnceNoPlaybackRuns() throws Exception {
        PlaybackManager playback = PlaybackManager.getInstance();
        playback.addListener(service);
        playback.setPlaying(false);

        // after 3 s without a new playback it takes the live cameras' frames again
        YuvFrame live = new YuvFrame(new byte[24], 4, 4, 35, 0, 1L, false, (short) 0);
        long end = System.currentTimeMillis() + 10000;
        while (frames.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Idling the main looper runs the tasks posted to it, including the timed switch back
            // to the live source; the live frame is fed again each round for up to 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            CameraManager2.getInstance().onFrame(35, live);
        }
        assertTrue(frames.contains(live));
    }
}
