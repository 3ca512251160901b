/*
 * Wraps an Android MediaCodec in asynchronous mode behind a frame queue, and leaves codec creation
 * and the filling and reading of buffers to subclasses. enqueue puts frames on a bounded
 * inputQueue and starts the codec on demand. A control HandlerThread serializes start, stop and
 * restart requests, and each created codec gets its own input and output threads. Subclasses fill
 * input buffers from inputQueue and park each submitted frame on outputQueue, then pair each
 * output buffer with the oldest parked frame. The base class keeps the latest codec-config buffer
 * as Base64 in configBase64 and the last key frame's timestamp in presentationTimeUs for
 * subclasses to read.
 */
package com.lorrevel.frameconverter.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Base64;
import android.util.Log;

import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractCodec {
    /**
     * Replaced by setConfig, and by updateConfig when the codec reports a new output format. Each
     * new codec is created from its current value.
     */
    protected CodecConfig config;
    protected BlockingQueue<RawFrame> inputQueue;
    /**
     * Holds frames already submitted to the codec, oldest first, so each output buffer can take
     * back the metadata of the frame it came from.
     */
    protected BlockingQueue<RawFrame> outputQueue;
    private HandlerThread codecThread;
    private CodecHandler codecHandler;
    protected String configBase64;
    /**
     * Replaced with a fresh AtomicLong by each CodecCallback. A value of 0 means no key frame has
     * been seen since the last start, stop or sync request.
     */
    protected AtomicLong presentationTimeUs;

    public AbstractCodec(CodecConfig config) {
        this.config = config;
        // Both queues hold at most 15 frames. offer on a full queue returns false without
        // blocking, so enqueue then drops the frame.
        inputQueue = new LinkedBlockingQueue<>(15);
        outputQueue = new LinkedBlockingQueue<>(15);
    }

    public void setConfig(CodecConfig config) {
        this.config = config;
    }

    protected abstract MediaCodec createCodec(MediaCodec.Callback callback);

    protected abstract String getCodecName();

    protected abstract void onInputBuffer(MediaCodec codec, int index);

    protected abstract void onOutputBuffer(byte[] data, int flags, MediaFormat outputFormat);

    protected abstract boolean accepts(RawFrame frame);

    /**
     * The control thread and its handler must exist before requestStart, because the start message
     * is handled on that thread, where createCallback builds the codec. The method returns before
     * the codec exists, and frames queued meanwhile wait in inputQueue.
     */
    protected synchronized void startCodec() {
        if (!isRunning()) {
            Log.v(getClass().getSimpleName(), "startMediaCodec()");
            codecThread = new HandlerThread(getCodecName(), Process.THREAD_PRIORITY_FOREGROUND);
            codecThread.start();
            codecHandler = new CodecHandler(codecThread.getLooper());
            // Frames left over from an earlier session are cleared before any new frame is
            // queued, so they cannot be paired with new output.
            inputQueue.clear();
            outputQueue.clear();
            codecHandler.requestStart();
        }
    }

    /**
     * Frames the subclass rejects never start the codec. Because start is asynchronous, the first
     * frame is usually queued before any input buffer is available.
     */
    public synchronized void enqueue(RawFrame frame) {
        if (accepts(frame)) {
            if (!isRunning()) {
                Logger.infoWithThread(getClass().getSimpleName(), "Not running: start first");
                startCodec();
            }
            inputQueue.offer(frame);
        }
    }

    /**
     * Needs an earlier startCodec, because codecHandler is only created there. The restart runs on
     * the control thread, after any messages already posted.
     */
    protected synchronized void restartCodec() {
        codecHandler.requestRestart();
    }

    /**
     * Monotonic microseconds, used as presentation time; for example, 5,000,000,000 ns gives
     * 5,000,000 us.
     */
    protected long nowMicros() {
        return System.nanoTime() / 1000;
    }

    /**
     * Stays true after requestStop until the control thread handles the stop message and quits, so
     * a start issued in that window is skipped.
     */
    public boolean isRunning() {
        return codecThread != null && codecHandler != null && codecThread.isAlive();
    }

    /**
     * Only posts the stop request; the codec is released later on the control thread.
     */
    public synchronized void stopCodec() {
        if (isRunning() && codecThread != null && codecHandler != null) {
            Log.v(getClass().getSimpleName(), "stop()");
            codecHandler.requestStop();
        }
    }

    public void shutdown() {
        stopCodec();
    }

    /**
     * Runs the what codes 1 (start), 2 (stop) and 3 (restart) on its looper, so lifecycle changes
     * never overlap. CodecCallback also uses this class for its input and output handlers, but
     * only to post Runnables.
     */
    private class CodecHandler extends Handler {
        private CodecCallback callback;

        public CodecHandler(Looper looper) {
            super(looper);
        }

        private void createCallback() {
            callback = new CodecCallback();
            callback.startCodec();
        }

        /**
         * A null callback means no codec is live, and in that case the control thread is not quit
         * either. Otherwise pending messages are dropped and the thread is quit, which makes
         * isRunning false and lets the next enqueue build a fresh thread.
         */
        private void stopCallback() {
            if (callback != null) {
                callback.stopCodec();
                callback = null;
                this.removeCallbacksAndMessages(null);
                DbCommonUtils.quitThread(codecThread);
            }
        }

        /**
         * Runs on the control thread, so the 3 second wait inside restartCodec holds back every
         * later start or stop message.
         */
        private void restartCallback() {
            callback.restartCodec();
        }

        public void requestStart() {
            Message message = obtainMessage();
            message.what = 1;
            sendMessage(message);
        }

        public void requestStop() {
            Message message = obtainMessage();
            message.what = 2;
            sendMessage(message);
        }

        public void requestRestart() {
            Message message = obtainMessage();
            message.what = 3;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                case 1: createCallback(); break;
                case 2: stopCallback(); break;
                case 3: restartCallback(); break;
            }
        }
    }

    /**
     * One instance per started codec. It owns the MediaCodec and the input and output threads, and
     * it receives the codec's asynchronous events.
     */
    private class CodecCallback extends MediaCodec.Callback {
        private final String tag = this.getClass().getSimpleName();
        private MediaCodec codec = null;
        private HandlerThread inputThread;
        private HandlerThread outputThread;
        private Handler inputHandler;
        private Handler outputHandler;

        CodecCallback() {
            presentationTimeUs = new AtomicLong(0);
        }

        /**
         * Keys missing from the format stay zero in the builder, so they fall back to the 1280x720
         * default. The result replaces the outer config, which H264Encoder compares with incoming
         * frame sizes.
         */
        private synchronized void updateConfig(MediaCodec codec, MediaFormat outputFormat) {
            CodecConfig.CodecConfigBuilder builder = new CodecConfig.CodecConfigBuilder();
            if (outputFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                builder.setWidth(outputFormat.getInteger(MediaFormat.KEY_WIDTH));
            }
            if (outputFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                builder.setHeight(outputFormat.getInteger(MediaFormat.KEY_HEIGHT));
            }
            config = builder.build();

            Logger.info(getClass().getSimpleName(), "onOutputFormatChanged: \n" + config.toString());
        }

        /**
         * Config buffers are saved before the subclass runs, so a subclass handling a later key
         * frame reads the newest config. Exceptions from the subclass are logged and dropped so
         * the output thread keeps serving buffers.
         */
        private synchronized void handleOutputBuffer(byte[] bytes, int flags, MediaFormat outputFormat, long timestampUs) {
            if (bytes != null) {
                // look for codec config frames
                if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    configBase64 = base64;
                }

                if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    presentationTimeUs.set(timestampUs);
                }

                try {
                    onOutputBuffer(bytes, flags, outputFormat);
                } catch (MediaCodec.CodecException cx) {
                    Logger.errorWithThread(tag, "MEDIACODEC EXCEPTION ON OUTPUT BUFFER AVAILABLE!!!!! " + cx.getDiagnosticInfo() + " - " + cx.getMessage());
                } catch (Exception e) {
                    Logger.errorWithThread(tag, "EXCEPTION ON OUTPUT BUFFER AVAILABLE!!!!! " + e.getMessage());
                }
            }
        }

        /**
         * When createCodec returns null, nothing else is set up and codec stays null, so a later
         * stopCodec does nothing. The input and output handlers are built before codec.start
         * because the codec can report buffers as soon as it starts, and those callbacks post to
         * these handlers.
         */
        public synchronized void startCodec() {
            Logger.verboseWithThread(this.tag, "startMediaCodec() START");
            codec = createCodec(this);
            if (codec == null) {
                Logger.verboseWithThread(this.tag, "startMediaCodec() END: no media codec created!!");
                return;
            }
            presentationTimeUs.set(0);

            inputThread = new HandlerThread(getCodecName() + "_inputs", Process.THREAD_PRIORITY_FOREGROUND);
            inputThread.start();
            inputHandler = new CodecHandler(inputThread.getLooper());

            outputThread = new HandlerThread(getCodecName() + "_outputs", Process.THREAD_PRIORITY_FOREGROUND);
            outputThread.start();
            outputHandler = new CodecHandler(outputThread.getLooper());

            codec.start();
            Logger.verboseWithThread(this.tag, "startMediaCodec() END");
        }

        /**
         * Release, queue clearing and thread shutdown sit in finally, so they run even when stop
         * throws IllegalStateException. Frames still queued are discarded rather than paired with
         * output from a later codec.
         */
        public synchronized void stopCodec() {
            if (codec != null) {
                try {
                    Logger.verboseWithThread(this.tag, "stop() START");
                    codec.stop();
                    presentationTimeUs.set(0);
                } catch (IllegalStateException e) {
                    Logger.errorWithThread(this.tag, "stop() failed: " + e.getMessage());
                } finally {
                    codec.release();
                    Logger.verboseWithThread(this.tag, "clear frames queue");
                    inputQueue.clear();
                    outputQueue.clear();

                    if (outputThread != null)
                        DbCommonUtils.quitThread(outputThread);

                    if (inputThread != null)
                        DbCommonUtils.quitThread(inputThread);

                    if (outputHandler != null)
                        outputHandler.removeCallbacksAndMessages(null);
                    
                    if (inputHandler != null)
                        inputHandler.removeCallbacksAndMessages(null);
                }
                Logger.verboseWithThread(this.tag, "stop() END");
            }
        }

        /**
         * Builds a new MediaCodec from whatever config holds after the wait, which is how a size
         * change made through setConfig takes effect.
         */
        public void restartCodec() {
            Logger.verboseWithThread(this.tag, "restartMediaCodec");
            stopCodec();

            try {
                Logger.verboseWithThread(this.tag, "sleep for 3 seconds");
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.verboseWithThread(this.tag, "wake up");
            startCodec();
        }

        /**
         * Any codec error leads to a full restart, including the 3 second pause.
         */
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Logger.errorWithThread(this.tag, "onError: " + e.toString());
            restartCodec();
        }

        /**
         * Passing the index to the input thread lets a subclass block while it waits for a frame,
         * without holding up the codec's own callbacks.
         */
        @Override
        public void onInputBufferAvailable(final MediaCodec codec, final int index) {
            // handled on the input thread
            inputHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInputBuffer(codec, index);
                }
            });
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            final int flags = info.flags;
            final long timeUs = info.presentationTimeUs;

            // The format is fetched for this buffer index and captured before the buffer is
            // released.
            final MediaFormat outputFormat = codec.getOutputFormat(index);

            // Reads exactly the valid span. For example, offset 16 and size 4000 copy bytes 16 to
            // 4015 into a 4000-byte array.
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);
            // copy the output so the codec buffer can be released right away
            final byte[] bytes = new byte[info.size];
            buffer.get(bytes);

            buffer.position(info.offset);
            // handled on the output thread
            outputHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleOutputBuffer(bytes, flags, outputFormat, timeUs);
                }
            });
            // The buffer is released right after the copy; the posted task only uses the copy and
            // the captured flags, timestamp and format.
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat outputFormat) {
            Logger.verboseWithThread(this.tag, "onOutputFormatChanged(): " + outputFormat.toString());
            updateConfig(codec, outputFormat);
        }
    }
}
