/*
 * Converts I420 frames to NV21 through FrameConverter and copies width, height, stride, timestamp,
 * key-frame flag and rotation unchanged. Frames of other formats pass their bytes through
 * untouched.
 */
package com.lorrevel.frameconverter.encoder;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.FrameConverter;

public class I420ToNv21Encoder extends FrameEncoder {

    /**
     * I420 to NV21 with timestamp.
     * Frames of any other format keep their data unchanged.
     * @param srcFrame
     * @return nv21Frame, or null if the conversion failed
     */
    @Override
    public YuvFrame convert(YuvFrame srcFrame) {

        YuvFrame outputFrame = null;

        try {
            byte[] nv21ByteBuffer;
            // A null srcFrame or missing data throws here; the exception is caught below and the
            // method returns null.
            switch (srcFrame.getFormat()) {
                case ImageFormat.YUV_420_888:
                    nv21ByteBuffer = FrameConverter
                            .convertYUVI420toNV21(srcFrame.getData(), srcFrame.getWidth(), srcFrame.getHeight(), srcFrame.getData().length, true);
                    break;
                // TODO handle more
                default:
                    nv21ByteBuffer = srcFrame.getData();
            }
            // The output is labelled RawFrame.FORMAT_YUV420_SEMI_PLANAR on both branches,
            // including pass-through data.
            outputFrame = new YuvFrame(nv21ByteBuffer,
                    srcFrame.getWidth(),
                    srcFrame.getHeight(),
                    RawFrame.FORMAT_YUV420_SEMI_PLANAR,
                    srcFrame.getStride(),
                    srcFrame.getTimestamp(),
                    srcFrame.isKeyFrame(),
                    srcFrame.getRotation());
        } catch (Exception ignore) {
        }
        return outputFrame;
    }
}
