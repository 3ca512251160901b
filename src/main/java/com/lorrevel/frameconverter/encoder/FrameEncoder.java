package com.lorrevel.frameconverter.encoder;

import com.lorrevel.androidstudiocommon.frame.YuvFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base class for filling a queue of YuvFrames encoding them, making them available via a callback
 */

public abstract class FrameEncoder {

    /**
     * Set through setListener and read by the worker thread on every frame; a null listener means
     * converted frames are dropped.
     */
    protected EncodedFrameListener listener;
    private volatile boolean stopped;
    private volatile Thread thread;
    /**
     * Holds at most 15 frames. When it is full, offer() drops the new frame instead of blocking
     * the caller.
     */
    private BlockingQueue<YuvFrame> queue = new LinkedBlockingQueue<>(15);

    /**
     * Never blocks. The frame is discarded if 15 frames are already waiting.
     */
    public void enqueue(YuvFrame frame) {
        queue.offer(frame);
    }

    protected abstract YuvFrame convert(YuvFrame frame);

    public void setListener(EncodedFrameListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return thread != null && thread.getState() != Thread.State.TERMINATED;
    }

    /**
     * The queue is cleared first so the worker finds nothing left to convert. The worker exits
     * after its current poll, which can take up to one second.
     */
    public void stop() {
        queue.clear();
        stopped = true;
    }

    /**
     * Every call sets up a new worker thread that uses this queue and the stopped flag.
     */
    public synchronized void start() {
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                YuvFrame frame;
                // An interrupt is swallowed and the loop checks stopped again, so only stop() or a
                // later start() ends the thread.
                while (!stopped && Thread.currentThread() == thread) {
                    try {
                        // a poll timeout hands null to convert()
                        frame = queue.poll(1000, TimeUnit.MILLISECONDS);
                        frame = convert(frame);
                        if (listener != null && frame != null) {
                            listener.onEncodedFrame(frame);
                        }
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        });

        thread.setName("frame_encoder_mjpeg");
        thread.start();
    }

    public interface EncodedFrameListener {

        void onEncodedFrame(YuvFrame frame);
    }
}
