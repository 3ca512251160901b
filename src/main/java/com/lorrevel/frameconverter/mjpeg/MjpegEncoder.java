/*
 * Compresses a YuvFrame to JPEG with Android's YuvImage and wraps the bytes in an Nv21Frame,
 * copying the size, stride, timestamp, key-frame flag and rotation from the input. Any exception
 * yields null.
 */
package com.lorrevel.frameconverter.mjpeg;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.FrameConverter;

import java.io.ByteArrayOutputStream;

public class MjpegEncoder extends FrameEncoder {
    public MjpegEncoder(FrameRate config) {
        super(config);
    }

    @Override
    public Nv21Frame encodeFrame(YuvFrame data) {
        Nv21Frame encodedFrame = null;

        try {
            byte[] frameData;
            switch(data.getFormat()) {
                // YUV_420_888 input is first converted from I420 to NV21 layout, because the
                // YuvImage below is built as NV21; other formats are passed through as if already
                // NV21.
                case ImageFormat.YUV_420_888:
                    // Redundant way to get NV21 YUV data:
                    frameData =
                            FrameConverter.convertYUVI420toNV21(
                                    data.getData(),
                                    data.getWidth(),
                                    data.getHeight(),
                                    data.getData().length,
                                    false
                            );
                    break;
                default:
                    frameData = data.getData();
                    break;
            }

            YuvImage image = new YuvImage(frameData, ImageFormat.NV21, data.getWidth(), data.getHeight(), null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The configured frame rate is passed as compressToJpeg's quality argument, which
            // ranges from 0 to 100, so the builder default of 60 means quality 60.
            image.compressToJpeg(new Rect(0, 0, data.getWidth(), data.getHeight()), getConfig().getFrameRate(), outputStream);
            frameData = outputStream.toByteArray();
            encodedFrame = new Nv21Frame (
                    frameData,
                    data.getWidth(),
                    data.getHeight(),
                    data.getStride(),
                    data.getTimestamp(),
                    data.isKeyFrame(),
                    data.getRotation()
            );
        } catch (Exception e) {
            // Failed to compress to MJPEG
        }

        return encodedFrame;
    }
}
