package com.lorrevel.androidencoder.control;

import android.os.HandlerThread;
import android.os.Looper;

import com.lorrevel.androidstudiocommon.ThrottledHandler;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

import java.lang.ref.WeakReference;

/**
 * A {@link ThrottledHandler} which runs on its own {@link HandlerThread} and passes each delivered
 * item on to a weakly held listener.
 *
 * @param <T> The frame type handled.
 */
public class FrameHandler<T extends RawFrame> extends ThrottledHandler<T> {

    /**
     * Starts empty so onProcess() drops items until a listener is set; weak so the handler never
     * keeps its listener alive.
     */
    private WeakReference<Listener> listenerRef = new WeakReference<>(null);

    private FrameHandler(Looper looper) {
        super(looper);
    }

    /**
     * Creates a new instance of FrameHandler with a specified thread name and thread priority.
     *
     * @param threadName     The name of the thread that sits in the background.
     * @param threadPriority The thread's priority.
     * @return A new instance of FrameHandler.
     */
    public static FrameHandler create(String threadName, int threadPriority) {
        // Each handler gets its own thread, started first because getLooper() returns null for a
        // thread that is not alive.
        HandlerThread thread = new HandlerThread(threadName, threadPriority);
        thread.start();
        Looper looper = thread.getLooper();
        FrameHandler handler = new FrameHandler<>(looper);
        return handler;
    }

    /**
     * Sets the listener which implements {@link Listener} interface. Ignored once the handler
     * has been stopped.
     *
     * @param listener Listener which implements {@link Listener} interface.
     */
    public void setListener(Listener listener) {
        // Once stopped, the old reference is kept, so a stopped handler cannot take on a new
        // listener.
        if (!isStopped()) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Passes the data on to the listener, if it is still reachable.
     *
     * @param data The delivered data.
     */
    @Override
    protected void onProcess(T data) {
        // Read the reference once so the null check and the call use the same object; the listener
        // may have been collected.
        Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onResult(data);
        }
    }

    /**
     * An interface to pass information to the creator of the FrameHandler after data has been finished
     * with.
     *
     * @param <T> The frame type handled.
     */
    public interface Listener<T extends RawFrame> {

        /**
         * Provides the data which has been processed.
         *
         * @param data The processed data.
         */
        void onResult(T data);
    }
}
