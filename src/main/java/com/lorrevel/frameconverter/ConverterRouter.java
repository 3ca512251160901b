/*
 * Sends YUV frames into one of three encoders according to the requested format and passes every
 * result to one RouterListener. NV21 requests go to the MJPEG stage. FORMAT_ENCODED requests go to
 * the H.264 MediaCodec encoder, or to the I420-to-NV21 stage when the device codec reports a
 * semi-planar color format and the frame is not already in it. The MJPEG and I420-to-NV21 stages
 * are started lazily on their first frame, and again on the first frame after a stop. The H.264
 * encoder starts itself inside enqueue.
 */
package com.lorrevel.frameconverter;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.encoder.I420ToNv21Encoder;
import com.lorrevel.frameconverter.mediacodec.CodecConfig;
import com.lorrevel.frameconverter.mediacodec.CodecSelector;
import com.lorrevel.frameconverter.mediacodec.H264Encoder;
import com.lorrevel.frameconverter.mjpeg.FrameEncoder;
import com.lorrevel.frameconverter.mjpeg.FrameRate;
import com.lorrevel.frameconverter.mjpeg.MjpegEncoder;

/**
 * The router accepts YUV frames and dispatches them to the appropriate internal
 * codec. It also has a listener for receiving processed frames, and sending them
 * on to the rest of the chain
 */
public class ConverterRouter implements H264Encoder.EncodedFrameListener, FrameEncoder.EncodeListener, I420ToNv21Encoder.EncodedFrameListener {
    private FrameEncoder primaryStage;
    private I420ToNv21Encoder secondaryStage;
    private H264Encoder encoder;
    private RouterListener listener;

    /**
     * Each stage gets this router as its callback target before any frame is dispatched. The
     * encoder is registered through setRouter rather than a listener setter.
     */
    public ConverterRouter() {
        FrameRate frameRate = new FrameRate.Builder().build();
        primaryStage = new MjpegEncoder(frameRate);
        primaryStage.setListener(this);
        CodecConfig config = new CodecConfig.CodecConfigBuilder().build();
        encoder = new H264Encoder(config);
        encoder.setRouter(this);
        secondaryStage = new I420ToNv21Encoder();
        secondaryStage.setListener(this);
    }

    private void feedPrimary(YuvFrame frame) {
        if (!primaryStage.isRunning())
            primaryStage.start();
        primaryStage.offerFrame(frame);
    }

    private void feedSecondary(YuvFrame frame) {
        if (!secondaryStage.isRunning())
            secondaryStage.start();
        secondaryStage.enqueue(frame);
    }

    /**
     * The H.264 encoder stop is asynchronous: stopCodec posts a message and returns before the
     * codec is released.
     */
    public void stop() {
        if (null != primaryStage)
            primaryStage.stop();

        if (null != encoder)
            encoder.stopCodec();

        if (null != secondaryStage)
            secondaryStage.stop();
    }

    /**
     * Output of the H.264 encoder, which calls back here because the constructor registered this
     * router with setRouter.
     */
    @Override
    public void onFrame(EncodedFrame frame) {
        if (listener != null)
            listener.onFrame(frame);
    }

    @Override
    public void onFrameEncoded(Nv21Frame frame) {
        if (listener != null)
            listener.onFrame(frame);
    }

    @Override
    public void onEncodedFrame(YuvFrame frame) {
        if (listener != null)
            listener.onFrame(frame);
    }

    /**
     * Only FORMAT_ENCODED (30) and NV21 are handled. Any other format is silently ignored.
     */
    public void dispatchFrame(YuvFrame frame, int format) {
        switch (format) {
            // H.264 encoding
            case RawFrame.FORMAT_ENCODED: {
                // CodecSelector reports the color format the device encoder wants. A frame takes
                // the conversion stage only when that format is YUV420SemiPlanar and the frame's
                // own format differs. In every other case, including a frame that is already
                // semi-planar, it goes straight to the H.264 encoder, which can still drop it
                // through its accepts check.
                if (CodecSelector.getInstance().getColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar && frame.getFormat() != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    feedSecondary(frame);
                else
                    encoder.enqueue(frame);
            } break;
            case ImageFormat.NV21: feedPrimary(frame); break;
        }
    }

    public void setListener(RouterListener listener) {
        this.listener = listener;
    }

    public interface RouterListener {
        void onFrame(RawFrame frame);
    }
}
