package com.lorrevel.androidstudiocommon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Wrapper for a handler that provides a throttled mechanism for delivering events.
 *
 */
public abstract class ThrottledHandler<T> extends Handler {

	/**
	 * Guarded by lock in submit and waitAndProcess. Only the latest value is kept, so values
	 * submitted before the loop wakes are overwritten.
	 */
	private T pendingValue;

	private boolean stopped = false;

	private boolean quitting = false;

	private long delayMillis = 0;

	private final Object lock = new Object();

	public ThrottledHandler(final Looper looper) {
		super(looper);
	}

	private static final int MSG_PROCESS = 1;

	protected abstract void onProcess(final T value);
	
	/**
	 * Runs on the looper thread and blocks it until stopped or interrupted. Each submit wakes it
	 * once.
	 */
	private void waitAndProcess() {
		while(!stopped) {
			T value = null;
			synchronized(lock) {
				try {
					if (pendingValue == null) {
						lock.wait();
					}
					if (pendingValue != null) {
						value = pendingValue;
						pendingValue = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			if (value != null) {
				onProcess(value);
			}
		}
	}
	
	/**
	 * Polls once per delayMillis and processes the latest value, if any, so onProcess runs at most
	 * once per period. For example, with 100 ms and submits at 10, 20 and 30 ms, only the 30 ms
	 * value is processed, at about 100 ms.
	 */
	private void waitDelayedAndProcess() {
		while (!stopped) {
			T value;
			synchronized(this) {
				try {
					// wake up after each delay period to process any pending value
					wait(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			synchronized(lock) {
				value = pendingValue;
				pendingValue = null;	// always clear this so the pending value is not processed twice
			}
			if (value != null) {
				onProcess(value);
			}
		}
	}
	
	public void start() {
		Message msg = this.obtainMessage();
		msg.what = MSG_PROCESS;
		this.sendMessage(msg);
	}
	
	public void flushDelayed(final long delayMillis) {
		// Negative delays are ignored, and zero selects the submit-driven loop.
		if (delayMillis >= 0) {
			this.delayMillis = delayMillis;
			// The running loop exits at its next check, once its current wait ends. Then the newly
			// queued message restarts it in the new mode.
			stopped = true;			// will need to break out of current wait
			start();
		}
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		if (msg.what == MSG_PROCESS) {
			if (this.delayMillis <= 0) {
				waitAndProcess();
			} else {
				waitDelayedAndProcess();
			}
			
			// Reset here so the next queued MSG_PROCESS runs its loop, unless stop() quit the looper.
			if (!quitting) {
				stopped = false;
			}
		}

	}

	public void stop() {

		if (!stopped) {
			quitting = true;
			stopped = true;
			// The looper's thread must be a HandlerThread, or this cast throws. The interrupt
			// breaks the current wait before the looper is quit.
			HandlerThread thread = (HandlerThread) this.getLooper().getThread();
			thread.interrupt();
			DbCommonUtils.quitThread(thread);
		}
	}

	/**
	 * Sets the pending value that should be processed and breaks the waiting loop to cause the processing to occur.
	 * 
	 * @param value - The value to be processed next.
	 */
	public void submit(final T value) {
		synchronized (lock) {
			this.pendingValue = value;
			lock.notify();
		}
	}
	
	public boolean isStopped() {
		return stopped;
	}
}
