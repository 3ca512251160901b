/*
 * Feeds small synthetic frames through the YV12 decoder, the I420 encoder and the MJPEG decoder,
 * then checks the size, format, byte count and slot values of each result. Each case builds its
 * input with the YuvFrame or Nv21Frame constructor, converts it once and asserts on the output's
 * getters. The null cases show that input too short or not decodable yields no frame. planes and
 * jpeg supply the input bytes, and assertNear compares pixel bytes with a tolerance.
 */
package com.lorrevel.frameconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.decoder.Yv12ToI420Decoder;
import com.lorrevel.frameconverter.encoder.I420ToNv21Encoder;
import com.lorrevel.frameconverter.mjpeg.MjpegDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The conversion stages: camera YV12 to upright I420, I420 to the semi-planar encoder input,
 * MJPEG to I420. Frames carry the orientation in the stride slot and the camera index in the
 * rotation slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class FrameConversionTest {

    /** A 32x2 frame's planes: Y, then the two quarter-size chroma planes. */
    static byte[] planes() {
        // 32 times 2 gives 64 luma bytes, plus two 16-byte chroma planes, 96 bytes in all; every
        // byte is zero.
        return new byte[32 * 2 * 3 / 2];
    }

    @Test
    public void yv12IsTurnedUprightIntoI420() {
        YuvFrame yv12 = new YuvFrame(planes(), 32, 2, ImageFormat.YV12, 90, 5L, false, (short) 1);
        YuvFrame out = new Yv12ToI420Decoder().convert(yv12);

        // With 90 passed in, the 32x2 picture comes out 2 wide and 32 high, the stride slot reads
        // 0 and the rotation slot keeps the camera index 1.
        assertEquals(2, out.getWidth());
        assertEquals(32, out.getHeight());
        assertEquals(ImageFormat.YUV_420_888, out.getFormat());
        assertEquals(1, out.getRotation());
        assertEquals(0, out.getStride());

        // With 0 in place of 90 no turn happens, and the width stays 32.
        YuvFrame upright = new Yv12ToI420Decoder().convert(new YuvFrame(planes(), 32, 2, ImageFormat.YV12, 0, 5L, false, (short) 0));
        assertEquals(32, upright.getWidth());
    }

    @Test
    public void yv12TooShortForItsSizeIsDropped() {
        // 64 bytes hold only the luma plane of a 32x2 frame, short of the 96 needed, so the
        // decoder returns null.
        assertNull(new Yv12ToI420Decoder().convert(new YuvFrame(new byte[64], 32, 2, ImageFormat.YV12, 0, 0L, false, (short) 0)));
    }

    @Test
    public void i420BecomesSemiPlanarUvForTheEncoder() {
        YuvFrame out = new I420ToNv21Encoder().convert(new YuvFrame(planes(), 32, 2, ImageFormat.YUV_420_888, 90, 5L, true, (short) 1));

        // The format value changes to 21, while the 90 in the stride slot and the camera index 1
        // pass through unchanged and the byte count stays at 96.
        assertEquals(21, out.getFormat());
        assertEquals(90, out.getStride());
        assertEquals(1, out.getRotation());
        assertEquals(planes().length, out.getData().length);
    }

    @Test
    public void mjpegDecodesToI420() throws Exception {
        Nv21Frame jpeg = new Nv21Frame(jpeg(16, 16, 0xff0000), 16, 16, 0, 7L, false, (short) 2);
        YuvFrame out = new MjpegDecoder().decodeFrame(jpeg);

        assertEquals(16, out.getWidth());
        assertEquals(ImageFormat.YUV_420_888, out.getFormat());
        assertEquals(2, out.getRotation());
        // 16 by 16 luma bytes plus a quarter of that for each chroma plane gives 384; three bytes
        // that form no JPEG give null.
        assertEquals(16 * 16 * 3 / 2, out.getData().length);
        assertNull(new MjpegDecoder().decodeFrame(new Nv21Frame(new byte[] {1, 2, 3}, 16, 16, 0, 0L, false, (short) 0)));
    }

    public static void assertNear(int expected, byte actual) {
        // Masking with 0xff reads the signed byte as 0 to 255, so a byte of -1 counts as 255;
        // differences of up to 4 pass.
        assertTrue(expected + " ~ " + (actual & 0xff), Math.abs(expected - (actual & 0xff)) <= 4);
    }

    /** A solid-colour JPEG. */
    public static byte[] jpeg(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
