package com.lorrevel.frameconverter.decoder;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.FrameConverter;

public class Yv12ToI420Decoder extends FrameDecoder {

    /**
     * Converts a YV12 frame to I420 synchronously. Width and height are swapped unless the
     * rotation is 0 or 180.
     *
     * @param srcFrame
     * @return the converted frame, or null if there is no data or the result is too short
     */
    @Override
    public YuvFrame convert(YuvFrame srcFrame) {
        YuvFrame outFrame = null;
        // Null or empty data gives null without calling the converter.
        if (srcFrame.getData() != null && srcFrame.getData().length != 0) {
            byte[] data = FrameConverter.convertYV12toYUVI420(srcFrame.getData(), srcFrame.getWidth(), srcFrame.getHeight(), srcFrame.getData().length, srcFrame.getStride());
            // I420 needs w*h*3/2 bytes, so 640x480 needs at least 460800. A shorter result is
            // treated as a failure.
            if (data != null && data.length != 0 && srcFrame.getWidth() * srcFrame.getHeight() * 3 / 2 <= data.length) {
                int rotation = srcFrame.getStride();
                // The converter has already applied the rotation, so 90 or 270 swaps the
                // dimensions: 640x480 at 90 gives 480x640.
                outFrame = new YuvFrame(
                        data,
                        rotation == 0 || rotation == 180 ? srcFrame.getWidth() : srcFrame.getHeight(), //width
                        rotation == 0 || rotation == 180 ? srcFrame.getHeight() : srcFrame.getWidth(), //height
                        ImageFormat.YUV_420_888,
                        0, // rotation already applied
                        srcFrame.getTimestamp(),
                        false,
                        srcFrame.getRotation());
            }
        }
        return outFrame;
    }
}
