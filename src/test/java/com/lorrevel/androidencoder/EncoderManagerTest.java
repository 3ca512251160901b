/*
 * Drives the EncoderManager singleton under Robolectric, with the codec and JPEG shadows from the
 * config, and checks the frames it hands to a registered StatusListener. Each test resets the
 * singletons first, and afterwards releases the manager and clears the fake codecs, so encoder
 * state does not carry into the next test. Output frames may arrive later than the dispatch call,
 * so they are collected in a blocking queue and polled with a timeout.
 */
package com.lorrevel.androidencoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;

import com.lorrevel.androidencoder.camera.CameraManager2Test;
import com.lorrevel.androidencoder.service.StatusListener;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.mediacodec.MediaCodecs;
import com.lorrevel.frameconverter.mjpeg.JpegYuvImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Recording turns camera I420 frames into JPEG (17) or, with a hardware encoder, H.264 (30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class, shadows = {MediaCodecs.ShadowCodec.class, JpegYuvImage.class})
public class EncoderManagerTest {

    final LinkedBlockingQueue<RawFrame> recorded = new LinkedBlockingQueue<>();
    final StatusListener archive = new StatusListener() {
        @Override
        public void onAudioFrame(AudioFrame frame) {
        }

        @Override
        public void onVideoFrame(RawFrame frame) {
            recorded.add(frame);
        }
    };

    @Before
    public void fresh() {
        CameraManager2Test.freshSingletons();
    }

    @After
    public void release() {
        EncoderManager.getInstance().release();
        MediaCodecs.clear();
    }

    /** A grey I420 frame with the given luma, orientation 90, camera 1. */
    static YuvFrame i420(int width, int height, int luma) {
        // I420 holds a full-size Y plane and two quarter-size U and V planes: 64x48 gives 3072
        // luma bytes and 1536 chroma bytes, 4608 in all. Chroma 128 is the neutral value, so the
        // picture is grey.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) luma);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        return new YuvFrame(data, width, height, ImageFormat.YUV_420_888, 90, 3L, false, (short) 1);
    }

    @Test
    public void recordingEncodesJpegFrames() throws Exception {
        EncoderManager manager = EncoderManager.getInstance();
        manager.addListener(archive);
        manager.dispatchFrame(i420(64, 48, 200), 17);
        // With recording off, the frame must not reach the listener within 300 ms.
        assertNull("nothing recorded while off", recorded.poll(300, TimeUnit.MILLISECONDS));

        // Y 100, U 100, V 200: red 201, blue 50 (swapped chroma would give 61, 228)
        YuvFrame frame = i420(64, 48, 100);
        // In the 64x48 frame the U plane runs from byte 3072 to 3840, and V from 3840 to 4608.
        Arrays.fill(frame.getData(), 64 * 48, 64 * 48 * 5 / 4, (byte) 100);
        Arrays.fill(frame.getData(), 64 * 48 * 5 / 4, 64 * 48 * 3 / 2, (byte) 200);
        manager.setRecordingEnabled(true);
        manager.dispatchFrame(frame, 17);
        RawFrame jpeg = recorded.poll(5, TimeUnit.SECONDS);
        assertNotNull(jpeg);
        assertEquals(17, jpeg.getFormat());
        // The frame's orientation of 90 is expected back as 1.
        assertEquals(1, jpeg.getRotation());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg.getData()));
        assertEquals(64, image.getWidth());
        int rgb = image.getRGB(10, 10);
        // Red is bits 16 to 23 and blue is bits 0 to 7 of the packed pixel; the tolerance of 12
        // allows for JPEG loss.
        assertTrue(Math.abs((rgb >> 16 & 0xff) - 201) < 12 && Math.abs((rgb & 0xff) - 50) < 12);
    }

    @Test
    public void withAHardwareEncoderRecordingEncodesH264() throws Exception {
        // an encoder taking semi-planar input: the "stream" is the first luma, U and V bytes
        int size = 1280 * 720;
        MediaCodecs.add(true, "c2.vendor.avc.encoder", (in, out) -> {
            // In semi-planar input the interleaved chroma starts right after the 921600 luma
            // bytes, with U at size and V at size + 1; an empty input buffer writes nothing.
            if (in.hasRemaining()) out.put(in.get(0)).put(in.get(size)).put(in.get(size + 1));
        });
        YuvFrame frame = i420(1280, 720, 60);
        // Only U is set to 100; V keeps 128 from i420, so a U/V swap would show in the second and
        // third bytes.
        Arrays.fill(frame.getData(), size, size + size / 4, (byte) 100);
        EncoderManager manager = EncoderManager.getInstance();
        manager.addListener(archive);
        manager.setStreamingEnabled(true);
        // the encoder starts on the first frame and drops what came before it started
        RawFrame h264 = null;
        // Up to 40 rounds of 250 ms, about 10 s, each resending the frame until one comes out
        // encoded.
        for (int i = 0; i < 40 && h264 == null; i++) {
            manager.dispatchFrame(frame, 30);
            h264 = recorded.poll(250, TimeUnit.MILLISECONDS);
        }
        assertNotNull(h264);
        assertEquals(30, h264.getFormat());
        assertEquals(1, h264.getRotation());
        assertEquals(90, h264.getStride());
        // The bytes 60, 100 and 128 are the first Y, U and V values, so the I420 planes were
        // interleaved with U first.
        assertEquals(60, h264.getData()[0]);
        assertEquals(100, h264.getData()[1]);
        assertEquals((byte) 128, h264.getData()[2]);
    }
}
