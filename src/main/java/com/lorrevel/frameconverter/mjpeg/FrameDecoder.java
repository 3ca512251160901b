/*
 * Runs a background loop that takes queued NV21 frames, passes each to the subclass's decodeFrame,
 * and hands every non-null result to the listener. offerFrame starts the worker thread on demand
 * when none exists or the previous one has terminated, then queues the frame. stop only sets a
 * flag, so the loop ends within about one poll timeout and then empties the queue.
 */
package com.lorrevel.frameconverter.mjpeg;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FrameDecoder {

    private Thread thread;

    private BlockingQueue<Nv21Frame> pendingFrames;

    private volatile boolean stopped;

    private DecodeListener listener;

    FrameDecoder() {
        // The queue holds at most 15 frames; offer on a full queue returns false, and offerFrame
        // ignores that result, so extra frames are dropped.
        pendingFrames = new LinkedBlockingQueue<>(15);
    }

    public void stop() {
        // stopped is volatile so the worker thread sees the change; a frame already being decoded
        // still finishes first.
        stopped = true;
    }

    public void offerFrame(Nv21Frame data) {
        Logger.verboseWithThread(getClass().getSimpleName(), "offerFrame()");
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            Logger.verboseWithThread(getClass().getSimpleName(), "decoder was not running, start");
            start();
        }

        pendingFrames.offer(data);
    }

    public void setListener(DecodeListener listener) {
        this.listener = listener;
    }

    protected abstract YuvFrame decodeFrame(Nv21Frame data);

    public synchronized void start() {
        stopped = false;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // The one-second timeout lets the loop recheck stopped at least once a
                        // second even when no frames arrive; a null result just loops again.
                        Nv21Frame frame = pendingFrames.poll(1000, TimeUnit.MILLISECONDS);
                        Logger.verboseWithThread(getClass().getSimpleName(), "framesToDecode.poll()");
                        if (frame != null) {
                            Logger.verboseWithThread(getClass().getSimpleName(), "framesToDecode.poll() : FRAME NOT NULL");
                            YuvFrame decoded = decodeFrame(frame);
                            if (listener != null && decoded != null) {
                                listener.onFrameDecoded(decoded);
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }

                // Frames still queued when the loop ends are discarded rather than decoded.
                pendingFrames.clear();
            }
        });
        thread.setName("frame_decoder_mjpeg");
        thread.start();
    }

    public interface DecodeListener {
        void onFrameDecoded(YuvFrame frame);
    }
}
