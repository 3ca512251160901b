/*
 * Sorts incoming raw frames by format into three decoders and relays every result to a single
 * OutputListener. dispatchFrame sends encoded frames to the H.264 MediaCodec decoder, YV12 frames
 * to the YV12-to-I420 stage and NV21 frames to the MJPEG stage. Each stage calls back into this
 * object, and the matching callback tags the frame with a fixed format constant before handing it
 * on. The listener can be set or replaced at any time, and frames that arrive while it is null are
 * dropped.
 */
package com.lorrevel.frameconverter;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.decoder.Yv12ToI420Decoder;
import com.lorrevel.frameconverter.mediacodec.CodecConfig;
import com.lorrevel.frameconverter.mediacodec.H264Decoder;
import com.lorrevel.frameconverter.mjpeg.FrameDecoder;
import com.lorrevel.frameconverter.mjpeg.MjpegDecoder;

public class ConverterPipeline implements H264Decoder.DecodedFrameListener, FrameDecoder.DecodeListener, Yv12ToI420Decoder.DecodedFrameListener {
    private FrameDecoder inputStage;
    private Yv12ToI420Decoder renderStage;
    private H264Decoder decoder;
    private OutputListener outputListener;

    /**
     * Registers itself as listener on all three stages before any frame can reach them. The H.264
     * decoder gets a default config of 1280x720, because the builder is left at zero, and it only
     * starts its codec on the first enqueue.
     */
    public ConverterPipeline() {
        inputStage = new MjpegDecoder();
        inputStage.setListener(this);
        CodecConfig config = new CodecConfig.CodecConfigBuilder().build();
        renderStage = new Yv12ToI420Decoder();
        renderStage.setListener(this);
        decoder = new H264Decoder(config);
        decoder.setListener(this);
    }

    public void stop() {
        inputStage.stop();
        renderStage.stop();
        decoder.stopCodec();
    }

    /**
     * Null frames and any format outside the three cases are ignored. The casts require a YV12
     * frame to be a YuvFrame and an NV21 frame to be an Nv21Frame; any other object with those
     * formats throws ClassCastException.
     */
    public void dispatchFrame(RawFrame frame) {
        if (frame != null) {
            switch (frame.getFormat()) {
                // H.264 encoded frames
                case RawFrame.FORMAT_ENCODED: decoder.enqueue(frame); break;
                case ImageFormat.YV12: renderStage.enqueue((YuvFrame) frame); break;
                case ImageFormat.NV21: inputStage.offerFrame((Nv21Frame) frame); break;
            }
        }
    }

    /**
     * Output of the H.264 decoder. It is tagged with FORMAT_ENCODED, the format it came in as, not
     * the YUV layout it now has.
     */
    @Override
    public void onFrame(YuvFrame frame) {
        if (outputListener != null)
            outputListener.onFrame(RawFrame.FORMAT_ENCODED, frame);
    }

    public void setOutputListener(OutputListener listener) {
        outputListener = listener;
    }

    /**
     * Stops only the H.264 decoder; the other two stages are left as they are.
     */
    public void shutdownDecoder() {
        decoder.shutdown();
    }

    @Override
    public void onFrameDecoded(YuvFrame frame) {
        if (outputListener != null)
            outputListener.onFrame(ImageFormat.NV21, frame);
    }

    @Override
    public void onDecodedFrame(YuvFrame frame) {
        if (outputListener != null)
            outputListener.onFrame(ImageFormat.YV12, frame);
    }

    public interface OutputListener {
        void onFrame(int format, YuvFrame frame);
    }
}
