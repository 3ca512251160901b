/*
 * Decodes an MJPEG frame carried in an Nv21Frame into a planar YUV 4:2:0 YuvFrame via
 * FrameConverter. It returns null for empty input, a failed decode, or output shorter than a full
 * frame.
 */
package com.lorrevel.frameconverter.mjpeg;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.FrameConverter;

public class MjpegDecoder extends FrameDecoder {

    @Override
    public YuvFrame decodeFrame(Nv21Frame data) {
        YuvFrame frame = null;
        Logger.infoWithThread(getClass().getSimpleName(), "decodeFrameNow()");
        // Decode the frame from MJPEG -> YUV_I420/YUV_420_PLANAR
        byte[] frameData = data.getData();
        if (frameData != null && frameData.length != 0) {
            // Decode the MJPEG frame to YUVI420
            byte[] yuvFrame =
                    FrameConverter.decodeMJPEGtoYUVI420(
                            frameData,
                            data.getWidth(),
                            data.getHeight(),
                            frameData.length
                    );

            if (yuvFrame != null && yuvFrame.length != 0) {
                // A 4:2:0 frame needs width*height luma bytes plus a quarter of that for each
                // chroma plane, so 1280x720 needs 1280*720*3/2 = 1,382,400 bytes.
                int minimumExpectedLength =
                        (data.getWidth() * data.getHeight() * 3 / 2);

                if (yuvFrame.length >= minimumExpectedLength) {
                    // Create the YuvFrame from the decoded data
                    frame = new YuvFrame(
                            yuvFrame,
                            (data.getStride() == 0 || data.getStride() == 180) ? data.getWidth() : data.getHeight(),
                            (data.getStride() == 0 || data.getStride() == 180) ? data.getHeight() : data.getWidth(),
                            ImageFormat.YUV_420_888,
                            0,
                            data.getTimestamp(),
                            false,
                            data.getRotation()
                    );

                    Logger.infoWithThread(getClass().getSimpleName(), "frame decoded: " + yuvFrame.length + " bytes");
                }
            } else {
                // Only a null or empty converter result is logged; output that is too short
                // returns null without a log.
                Logger.warnWithThread(getClass().getSimpleName(), "ERROR DECODING");
            }
        }

        return frame;
    }
}
