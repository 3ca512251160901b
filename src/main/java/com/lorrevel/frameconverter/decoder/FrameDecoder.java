/*
 * Runs a subclass's convert() on queued YV12 frames in one background thread and hands each
 * non-null result to the listener. enqueue() ignores frames of any other format, starts a worker
 * if none is alive, and offers the frame to a queue bounded at 15. The worker polls with a
 * one-second timeout, so it notices stop() within about a second, and it clears the queue before
 * exiting. A later enqueue() then starts a fresh worker on the same queue.
 */
package com.lorrevel.frameconverter.decoder;

import android.graphics.ImageFormat;

import com.lorrevel.androidstudiocommon.frame.YuvFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base class for converting queued YV12 frames on a worker thread, making the results
 * available via a callback. The worker thread is started by the first frame queued to it.
 */
public abstract class FrameDecoder {

    /**
     * offer() on this bounded queue returns false instead of blocking, so a 16th waiting frame is
     * silently dropped.
     */
    private BlockingQueue<YuvFrame> queue = new LinkedBlockingQueue<>(15);
    /**
     * Written by the caller's thread and read by the worker on each loop pass, hence volatile.
     */
    private volatile boolean stopped;
    private Thread thread;
    private DecodedFrameListener listener;

    FrameDecoder() {
    }

    public void stop() {
        stopped = true;
    }

    public void enqueue(YuvFrame frame) {
        if (frame.getFormat() == ImageFormat.YV12) {
            // Starts a worker when none was ever created or the previous one has run to the end
            // after stop().
            if (!(thread != null && thread.getState() != Thread.State.TERMINATED)) {
                start();
            }
            queue.offer(frame);
        }
    }

    public void setListener(DecodedFrameListener listener) {
        this.listener = listener;
    }

    protected abstract YuvFrame convert(YuvFrame frame);

    public synchronized void start() {
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                YuvFrame frame;
                while (!stopped) {
                    try {
                        // The timeout keeps the loop rechecking stopped even when no frames
                        // arrive.
                        frame = queue.poll(1000, TimeUnit.MILLISECONDS);
                        if (frame != null) {
                            YuvFrame p = convert(frame);
                            if (listener != null && p != null) {
                                listener.onDecodedFrame(p);
                            }
                        }
                    } catch (InterruptedException ignore) {
                    }
                }
                queue.clear();
            }
        });
        thread.setName("frame_decoder_yv12");
        thread.start();
    }

    public interface DecodedFrameListener {

        void onDecodedFrame(YuvFrame frame);

    }
}
