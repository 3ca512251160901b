/*
 * Converts each pixel of the NV21 buffer to RGB in a BufferedImage, then compresses that image
 * with the ImageIO JPEG writer and returns whether the write succeeded.
 */
package com.lorrevel.frameconverter.mjpeg;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * YuvImage's native NV21-to-JPEG compression, which Robolectric leaves out (full-range BT.601,
 * as Android's). Use with @Config(shadows = ...).
 */
@Implements(YuvImage.class)
public class JpegYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides,
            int quality, OutputStream stream, byte[] tempStorage) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                // Chroma rows are half height and each V,U pair covers two pixels, so x & ~1
                // rounds x down to even: pixel (5, 3) reads the pair at chroma row 1, column 4, V
                // first, then U.
                int c = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                int v = (yuv[c] & 0xff) - 128;
                int u = (yuv[c + 1] & 0xff) - 128;
                // The three clamped channels pack into one int as red, green and blue bytes.
                image.setRGB(x, y, clamp(luma + 1.402f * v) << 16 | clamp(luma - 0.344136f * u - 0.714136f * v) << 8 | clamp(luma + 1.772f * u));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // quality is a percentage, so 90 becomes 0.9.
        param.setCompressionQuality(quality / 100f);
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(float value) {
        // Rounds first, then limits: 300.4 gives 255 and -3.6 gives 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
