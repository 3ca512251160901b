/*
 * Stand-in for the native library "frameconverter" (FrameConverter's natives): a Robolectric
 * shadow doing the same conversions in Java. Arguments are read the way the app's callers pass
 * them.
 */
package com.lorrevel.frameconverter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(className = "com.lorrevel.frameconverter.FrameConverter", isInAndroidSdk = false)
public class ShadowFrameConverter {

    /**
     * Android YV12 (Y plane, then V, then U; the luma stride is the width rounded up to 16, the
     * chroma stride half of it rounded up to 16) to packed I420, turned clockwise by rotation
     * degrees (90 and 270 swap width and height). Called as (data, width, height, data.length,
     * rotation); null when the data is too short.
     */
    @Implementation
    protected static byte[] convertYV12toYUVI420(byte[] input, int width, int height, int length, int rotation) {
        int yStride = (width + 15) / 16 * 16;
        int cStride = (yStride / 2 + 15) / 16 * 16;
        int ySize = yStride * height;
        int cSize = cStride * height / 2;
        if (input == null || Math.min(length, input.length) < ySize + 2 * cSize) {
            return null;
        }
        byte[] out = new byte[width * height * 3 / 2];
        int cw = width / 2;
        int ch = height / 2;
        rotatePlane(input, 0, yStride, width, height, out, 0, rotation);
        // U follows Y in I420; in YV12 it comes after V
        rotatePlane(input, ySize + cSize, cStride, cw, ch, out, width * height, rotation);
        rotatePlane(input, ySize, cStride, cw, ch, out, width * height + cw * ch, rotation);
        return out;
    }

    /**
     * Decodes a JPEG to I420 (JFIF full-range BT.601, chroma averaged over 2x2). Called as (jpeg,
     * width, height, jpeg.length); the size comes from the JPEG itself. Null when it does not
     * decode.
     */
    @Implementation
    protected static byte[] decodeMJPEGtoYUVI420(byte[] jpeg, int width, int height, int size) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(jpeg, 0, Math.min(size, jpeg.length)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        int w = image.getWidth() & ~1;
        int h = image.getHeight() & ~1;
        byte[] out = new byte[w * h * 3 / 2];
        int uOffset = w * h;
        int vOffset = uOffset + w * h / 4;
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                int cb = 0;
                int cr = 0;
                for (int i = 0; i < 4; i++) {
                    int px = x + (i & 1);
                    int py = y + (i >> 1);
                    int rgb = image.getRGB(px, py);
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;
                    out[py * w + px] = (byte) clamp(Math.round(0.299f * r + 0.587f * g + 0.114f * b));
                    cb += Math.round(128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
                    cr += Math.round(128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
                }
                int c = (y / 2) * (w / 2) + x / 2;
                out[uOffset + c] = (byte) clamp((cb + 2) / 4);
                out[vOffset + c] = (byte) clamp((cr + 2) / 4);
            }
        }
        return out;
    }

    /**
     * Packed I420 to a semi-planar frame: the Y plane, then the chroma interleaved V,U (NV21), or
     * U,V (NV12, for MediaCodec's YUV420SemiPlanar) when flipped. Called as (i420, width, height,
     * i420.length, flipped); null when the data is too short.
     */
    @Implementation
    protected static byte[] convertYUVI420toNV21(byte[] i420, int width, int height, int length, boolean flipped) {
        int ySize = width * height;
        int cSize = ySize / 4;
        if (i420 == null || Math.min(length, i420.length) < ySize + 2 * cSize) {
            return null;
        }
        byte[] out = new byte[ySize + 2 * cSize];
        System.arraycopy(i420, 0, out, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            byte u = i420[ySize + i];
            byte v = i420[ySize + cSize + i];
            out[ySize + 2 * i] = flipped ? u : v;
            out[ySize + 2 * i + 1] = flipped ? v : u;
        }
        return out;
    }

    /**
     * Copies a w x h plane (rows stride apart) into a packed plane turned clockwise by rotation.
     */
    private static void rotatePlane(byte[] src, int srcOffset, int stride, int w, int h, byte[] dst, int dstOffset, int rotation) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index;
                switch (rotation) {
                    case 90: index = x * h + (h - 1 - y); break;
                    case 180: index = (h - 1 - y) * w + (w - 1 - x); break;
                    case 270: index = (w - 1 - x) * h + y; break;
                    default: index = y * w + x; break;
                }
                dst[dstOffset + index] = src[srcOffset + y * stride + x];
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
