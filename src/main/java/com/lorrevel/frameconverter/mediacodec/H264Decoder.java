/*
 * Decodes H.264 frames with a MediaCodec decoder picked by CodecSelector and reports each picture
 * as a YuvFrame. Input frames are peeked from inputQueue. When a frame carries encoded data that
 * differs from lastKeyId, its decodeFrame result is submitted first while the frame itself stays
 * queued. Each submitted frame that is not end-of-stream is parked on outputQueue, and each
 * decoded picture takes the stride, timestamp, key flag and rotation of the oldest parked frame.
 * lastKeyId is reset to empty on start and on stop.
 */
package com.lorrevel.frameconverter.mediacodec;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;

import java.nio.ByteBuffer;

public class H264Decoder extends AbstractCodec {
    private static final String TAG = H264Decoder.class.getSimpleName();
    private DecodedFrameListener listener;
    private String lastKeyId;

    public H264Decoder(CodecConfig config) {
        super(config);
    }

    @Override
    protected MediaCodec createCodec(MediaCodec.Callback callback) {
        return CodecSelector.getInstance().createDecoder(config, callback);
    }

    @Override
    protected String getCodecName() {
        return "frame_decoder_h264";
    }

    @Override
    protected void onInputBuffer(MediaCodec codec, int index) {
        // The decoder's input timestamp comes from the local monotonic clock; output metadata
        // comes from the paired frame, not from this value.
        long pts = nowMicros();
        try {
            EncodedFrame nextFrame = (EncodedFrame) inputQueue.peek();
            if (nextFrame == null) {
                // queue an empty buffer
                codec.queueInputBuffer(index, 0,  0, 0, 0);
            } else {
                EncodedFrame frame;
                // Example: lastKeyId is empty and the head frame carries the data k1. The two
                // differ, so the decodeFrame result is submitted and the head stays queued. If
                // that result is end-of-stream, lastKeyId becomes k1; on the next buffer the head
                // matches, so it is polled and submitted itself.
                if (!TextUtils.isEmpty(nextFrame.getEncodedData()) && isKeyChanged(nextFrame)) {
                    frame = nextFrame.decodeFrame();
                } else {
                    frame = (EncodedFrame) inputQueue.poll();
                }

                if (frame != null) {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    byte[] data = frame.getData();
                    // The frame is queued to outputQueue only when it fits the codec's input
                    // buffer and is not flagged as codec config. This keeps input and output
                    // pairing one to one.
                    if (data != null && buffer.capacity() >= data.length) {
                        buffer.clear();
                        buffer.put(data);
                        if (!frame.isEndOfStream()) {
                            outputQueue.offer(frame);
                        }
                        codec.queueInputBuffer(index, 0, data.length, pts, frameType(frame));
                        if (frame.isEndOfStream()) {
                            lastKeyId = frame.getEncodedData();
                        }
                    } else {
                        // queue an empty buffer
                        codec.queueInputBuffer(index, 0,  0, 0, 0);
                    }
                } else {
                    // When decodeFrame returns null, the index is handed back empty so the codec
                    // keeps offering buffers.
                    codec.queueInputBuffer(index, 0,  0, 0, 0);
                }
            }
        } catch (MediaCodec.CodecException cx) {
            Logger.errorWithThread(getClass().getSimpleName(), "MEDIACODEC EXCEPTION ON INPUT BUFFER AVAILABLE!!!!! " + cx.getDiagnosticInfo() + " - " + cx.toString());
        } catch (Exception e) {
            Logger.errorWithThread(getClass().getSimpleName(), "EXCEPTION ON INPUT BUFFER AVAILABLE!!!!! " + e.toString());
        }
    }

    /**
     * Maps isEndOfStream to BUFFER_FLAG_CODEC_CONFIG, otherwise isConfigFrame to
     * BUFFER_FLAG_KEY_FRAME, otherwise to no flag. Because of this order, end-of-stream wins when
     * both are true.
     */
    private int frameType(RawFrame frame) {
        EncodedFrame encodedFrame = (EncodedFrame) frame;
        return encodedFrame.isEndOfStream() ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : encodedFrame.isConfigFrame() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
    }

    private boolean isKeyChanged(EncodedFrame frame) {
        // lastKeyId is set to an empty string in startCodec, which runs before any input buffer
        // arrives, so it is non-null here.
        return !lastKeyId.equals(frame.getEncodedData());
    }

    public void setListener(DecodedFrameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOutputBuffer(byte[] bytes, int flags, MediaFormat outputFormat) {
        // Config and end-of-stream output carry no picture and leave outputQueue untouched. When
        // outputQueue is empty, the picture is dropped.
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            EncodedFrame previous = (EncodedFrame) outputQueue.poll();
            if (previous != null) {
                int width = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // The size comes from the codec's output format. The YUV_420_888 label is fixed
                // here, while the bytes are the codec's raw output.
                YuvFrame frame = new YuvFrame(bytes, width, height, ImageFormat.YUV_420_888, previous.getStride(), previous.getTimestamp(), previous.isKeyFrame(), previous.getRotation());
                if (listener != null) {
                    listener.onFrame(frame);
                }
            }
        }
    }

    @Override
    protected boolean accepts(RawFrame frame) {
        return true;
    }

    @Override
    protected synchronized void startCodec() {
        // Reset before the base class starts the codec, so the first frame with encoded data
        // counts as a key change.
        lastKeyId = "";
        super.startCodec();
    }

    @Override
    public synchronized void stopCodec() {
        // Reset at once on the calling thread, while the codec itself stops later on the control
        // thread.
        lastKeyId = "";
        super.stopCodec();
    }

    public interface DecodedFrameListener {
        void onFrame(YuvFrame frame);
    }
}
