/*
 * Runs the same loop in the opposite direction: queued YUV frames go to the subclass's encodeFrame
 * on a worker thread, and each non-null result goes to the listener. Unlike the decoder,
 * offerFrame never starts the thread, so start must be called first. stop clears the queue before
 * raising the flag.
 */
package com.lorrevel.frameconverter.mjpeg;

import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FrameEncoder {

    protected EncodeListener listener;

    private FrameRate config;

    private Thread thread;

    private BlockingQueue<YuvFrame> pendingFrames;

    private volatile boolean stopped;

    public FrameEncoder(FrameRate config) {
        this.config = config;
        // The queue is bounded to 15 frames; offers beyond that are dropped because offerFrame
        // ignores the false result of offer.
        pendingFrames = new LinkedBlockingQueue<>(15);
    }

    public void offerFrame(YuvFrame frame) {
        pendingFrames.offer(frame);
    }

    public void setListener(EncodeListener encodeListener) {
        this.listener = encodeListener;
    }

    public boolean isRunning() {
        return thread != null && thread.getState() != Thread.State.TERMINATED;
    }

    protected abstract Nv21Frame encodeFrame(YuvFrame data);

    public FrameRate getConfig() {
        return config;
    }

    public void stop() {
        pendingFrames.clear();
        stopped = true;
    }

    public synchronized void start() {
        stopped = false;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // When the one-second wait times out, poll returns null and that null is
                        // still passed to encodeFrame, so implementations receive null while idle.
                        YuvFrame frame = pendingFrames.poll(1000, TimeUnit.MILLISECONDS);
                        Nv21Frame encoded = encodeFrame(frame);
                        if (listener != null && encoded != null) {
                            listener.onFrameEncoded(encoded);
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        });
        thread.setName("frame_encoder_mjpeg");
        thread.start();
    }

    public interface EncodeListener {
        void onFrameEncoded(Nv21Frame frame);
    }
}
