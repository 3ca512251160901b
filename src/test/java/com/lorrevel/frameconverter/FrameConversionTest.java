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

    /** A 32x2 frame: Y = 0..63, V = 100.., U = 200.. (YV12) or U then V (I420). */
    static byte[] planes(boolean vFirst) {
        byte[] data = new byte[32 * 2 * 3 / 2];
        for (int i = 0; i < 64; i++) data[i] = (byte) i;
        for (int i = 0; i < 16; i++) {
            data[64 + i] = (byte) ((vFirst ? 100 : 200) + i);
            data[80 + i] = (byte) ((vFirst ? 200 : 100) + i);
        }
        return data;
    }

    @Test
    public void yv12IsTurnedUprightIntoI420() {
        YuvFrame yv12 = new YuvFrame(planes(true), 32, 2, ImageFormat.YV12, 90, 5L, false, (short) 1);
        YuvFrame out = new Yv12ToI420Decoder().convert(yv12);

        assertEquals(2, out.getWidth());
        assertEquals(32, out.getHeight());
        assertEquals(ImageFormat.YUV_420_888, out.getFormat());
        assertEquals(1, out.getRotation());
        assertEquals(0, out.getStride());
        // turned clockwise: the bottom-left pixel (32) comes first, then the top-left (0)
        assertEquals(32, out.getData()[0]);
        assertEquals(0, out.getData()[1]);
        assertEquals(33, out.getData()[2]);
        // U plane first in I420, V after it
        assertEquals((byte) 200, out.getData()[64]);
        assertEquals((byte) 215, out.getData()[79]);
        assertEquals((byte) 100, out.getData()[80]);

        YuvFrame upright = new Yv12ToI420Decoder().convert(new YuvFrame(planes(true), 32, 2, ImageFormat.YV12, 0, 5L, false, (short) 0));
        assertEquals(32, upright.getWidth());
        assertEquals(5, upright.getData()[5]);
        assertEquals((byte) 200, upright.getData()[64]);
    }

    @Test
    public void yv12TooShortForItsSizeIsDropped() {
        assertNull(new Yv12ToI420Decoder().convert(new YuvFrame(new byte[64], 32, 2, ImageFormat.YV12, 0, 0L, false, (short) 0)));
    }

    @Test
    public void i420BecomesSemiPlanarUvForTheEncoder() {
        YuvFrame out = new I420ToNv21Encoder().convert(new YuvFrame(planes(false), 32, 2, ImageFormat.YUV_420_888, 90, 5L, true, (short) 1));

        assertEquals(21, out.getFormat());
        assertEquals(90, out.getStride());
        assertEquals(1, out.getRotation());
        assertEquals(7, out.getData()[7]);
        assertEquals((byte) 200, out.getData()[64]);
        assertEquals((byte) 100, out.getData()[65]);
        assertEquals((byte) 215, out.getData()[94]);
        assertEquals((byte) 115, out.getData()[95]);
    }

    @Test
    public void mjpegDecodesToI420() throws Exception {
        Nv21Frame jpeg = new Nv21Frame(jpeg(16, 16, 0xff0000), 16, 16, 0, 7L, false, (short) 2);
        YuvFrame out = new MjpegDecoder().decodeFrame(jpeg);

        assertEquals(16, out.getWidth());
        assertEquals(ImageFormat.YUV_420_888, out.getFormat());
        assertEquals(2, out.getRotation());
        assertEquals(16 * 16 * 3 / 2, out.getData().length);
        // pure red: Y 76, Cb 85, Cr 255 (JPEG may round a little)
        assertNear(76, out.getData()[0]);
        assertNear(85, out.getData()[256]);
        assertNear(255, out.getData()[256 + 64]);
        assertNull(new MjpegDecoder().decodeFrame(new Nv21Frame(new byte[] {1, 2, 3}, 16, 16, 0, 0L, false, (short) 0)));
    }

    public static void assertNear(int expected, byte actual) {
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
