/*
 * Encodes raw YUV frames to H.264 with a MediaCodec encoder picked by CodecSelector and passes
 * each result to the registered listener as an EncodedFrame. The input thread blocks on inputQueue
 * for the next frame. A frame whose size differs from the current config triggers a codec restart
 * at the new size instead of being encoded. Each encoded frame is parked on outputQueue so its
 * output can reuse its stride, timestamp, key flag and rotation. Key frames get the stored
 * codec-config bytes prepended, and a sync frame is requested once the last key frame is a second
 * old.
 */
package com.lorrevel.frameconverter.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Base64;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.ConverterRouter;

import java.nio.ByteBuffer;

public class H264Encoder extends AbstractCodec {
    private static final String TAG = H264Encoder.class.getSimpleName();
    private EncodedFrameListener router;

    public H264Encoder(CodecConfig config) {
        super(config);
    }

    @Override
    protected MediaCodec createCodec(MediaCodec.Callback callback) {
        return CodecSelector.getInstance().createEncoder(config, callback);
    }

    @Override
    protected String getCodecName() {
        return "frame_encoder_h264";
    }

    @Override
    protected void onInputBuffer(MediaCodec codec, int index) {
        long pts = nowMicros();
        try {
            // take blocks this input thread until a frame arrives, which is why input buffers are
            // served on their own thread.
            RawFrame frame = inputQueue.take();
            if (null != frame) {
                // Example: config is the default 1280x720 and a 640x480 frame arrives. The config
                // becomes 640x480 and a restart is posted to the control thread. The current codec
                // still gets this buffer back empty, and the frame that caused the change is not
                // encoded.
                if (isConfigChanged(frame)) {
                    CodecConfig config = createConfig(frame);
                    setConfig(config);
                    restartCodec();
                    codec.queueInputBuffer(index, 0,  0, pts, 0);
                } else {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    byte[] data = frame.getData();
                    if (data != null && buffer.capacity() >= data.length) {
                        buffer.clear();
                        buffer.put(data);

                        // request a new key frame when the last one is at least a second old
                        long baseTimestamp = presentationTimeUs.get();
                        // presentationTimeUs holds the pts of the last key frame output and uses
                        // the same clock as pts. With a key frame at 10,000,000 and pts at
                        // 11,200,000, the difference is 1,200,000, so a sync frame is requested.
                        // Resetting the value to 0 stops further requests until the next key frame
                        // comes out. Right after start the value is 0, so nothing is requested
                        // before the first key frame.
                        if (baseTimestamp != 0 && pts - baseTimestamp >= 1000000) {
                            Bundle params = new Bundle();
                            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                            codec.setParameters(params);
                            presentationTimeUs.set(0);
                        }

                        // Parked before queueInputBuffer so the paired frame is already waiting
                        // when its output arrives.
                        outputQueue.offer(frame);

                        codec.queueInputBuffer(index, 0, data.length, pts, 0);
                    } else {
                        // queue an empty buffer
                        codec.queueInputBuffer(index, 0,  0, pts, 0);
                    }
                }
            } else {
                codec.queueInputBuffer(index, 0,  0, pts, 0);
            }
        } catch (MediaCodec.CodecException cx) {
            Logger.errorWithThread(getClass().getSimpleName(), "MEDIACODEC EXCEPTION ON INPUT BUFFER AVAILABLE!!!!! " + cx.getDiagnosticInfo() + " - " + cx.toString());
        } catch (InterruptedException e) {
            Logger.errorWithThread(getClass().getSimpleName(), "INTERRUPTED EXCEPTION ON INPUT BUFFER AVAILABLE!!!!! " + e.toString());
            // An interrupt while waiting still hands the index back to the codec as an empty
            // buffer.
            codec.queueInputBuffer(index, 0,  0, pts, 0);
        } catch (Exception e) {
            Logger.errorWithThread(getClass().getSimpleName(), "EXCEPTION ON INPUT BUFFER AVAILABLE!!!!! " + e.toString());
        }
    }

    private boolean isConfigChanged(RawFrame frame) {
        // Compares against the live config, which updateConfig can also replace with the size the
        // codec reports.
        return frame == null || frame.getWidth() != config.getWidth() || frame.getHeight() != config.getHeight();
    }

    private CodecConfig createConfig(RawFrame frame) {
        CodecConfig.CodecConfigBuilder builder = new CodecConfig.CodecConfigBuilder()
                .setWidth(frame.getWidth())
                .setHeight(frame.getHeight());
        return builder.build();
    }

    /**
     * Takes the router type specifically, though the field stores and uses it only as an
     * EncodedFrameListener.
     */
    public void setRouter(ConverterRouter router) {
        this.router = router;
    }

    @Override
    protected void onOutputBuffer(byte[] bytes, int flags, MediaFormat outputFormat) {
        // Output whose flags hold none of these, such as a pure codec-config buffer, is skipped
        // here; the base class has already stored that config in configBase64.
        if (flags == 0 || (flags & MediaCodec.BUFFER_FLAG_PARTIAL_FRAME) != 0 || (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
            YuvFrame previous = (YuvFrame) outputQueue.poll();
            if (null != previous) {
                int width = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                boolean isIntraFrame = (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                byte[] data;
                if (isIntraFrame) {
                    // join the decoded codec config data and bytes
                    byte[] configData = Base64.decode(configBase64, Base64.DEFAULT);
                    data = new byte[configData.length + bytes.length];
                    System.arraycopy(configData, 0, data, 0, configData.length);
                    System.arraycopy(bytes, 0, data, configData.length, bytes.length);
                } else {
                    data = bytes;
                }

                // Width and height come from the codec's output format and the other metadata from
                // the paired input frame. configBase64 is passed with every frame, not only with
                // key frames.
                EncodedFrame frame = new EncodedFrame(data, width, height, previous.getStride(), previous.getTimestamp(), previous.isKeyFrame(), previous.getRotation(), isIntraFrame, configBase64, false);
                if (router != null) {
                    router.onFrame(frame);
                }
            }
        }
    }

    @Override
    protected boolean accepts(RawFrame frame) {
        // Frames that CodecSelector rejects are dropped in enqueue and never start the codec.
        return CodecSelector.getInstance().canHandleFrame(frame, true);
    }

    public interface EncodedFrameListener {
        void onFrame(EncodedFrame frame);
    }
}
