/*
 * Singleton that, while playback is on, takes raw camera frames and stereo audio, runs video
 * through a ConverterPipeline and broadcasts frames and audio to registered AlertListeners.
 * setPlaying(true) unregisters it from CameraManager2 and makes it the pipeline's output listener.
 * setPlaying(false) starts a StopDelayTask that after three seconds registers it again, detaches
 * and stops the pipeline, unless playback was turned back on in the meantime. Listeners are held
 * through weak references, so registering does not keep a listener alive.
 */
package com.lorrevel.androidencoder;

import android.graphics.ImageFormat;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.service.AlertListener;
import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.frameconverter.ConverterPipeline;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackManager implements AlertListener, ConverterPipeline.OutputListener {

	// YUV frame converter
	private ConverterPipeline frameConverter;
    /**
     * Keyed by hashCode, so adding a second listener with the same hash replaces the first rather
     * than adding to it.
     */
    private ConcurrentHashMap<Integer, WeakReference<AlertListener>> listeners = new ConcurrentHashMap<>();
    private static PlaybackManager instance= null;
    private boolean playing = false;

    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private AsyncTask stopTask = null;

    private short sessionId;


	private PlaybackManager() {
		frameConverter = new ConverterPipeline();
	}

	public static PlaybackManager getInstance() {
		if ( instance == null)
			instance = new PlaybackManager();

		return instance;
	}

    public final void addListener(AlertListener listener)
    {
        if (listener != null)
            this.listeners.put(listener.hashCode(), new WeakReference<AlertListener>(listener));
    }

    public final void clearListeners()
    {
        // Clears each weak reference before emptying the map, so a caller still holding a
        // reference from this map sees null.
        for (WeakReference<AlertListener> reference : this.listeners.values())
            reference.clear();

        this.listeners.clear();
    }

    /**
     * Returns a snapshot of the listeners still alive; entries whose listener was collected are
     * skipped but stay in the map.
     */
    public final ArrayList<AlertListener> getActiveListeners()
    {
        ArrayList<AlertListener> result = new ArrayList<>();

        for (WeakReference<AlertListener> reference : this.listeners.values()) {
            AlertListener listener = reference.get();

            if (listener != null)
                result.add(listener);
        }

        return result;
    }



	public void setPlaying(boolean state) {
		playing = state;
		if(playing) {
			// Reset so a StopDelayTask already sleeping finds no stop request when it wakes and
			// leaves the pipeline running.
			stopRequested.set(false);
			CameraManager2.getInstance().unregisterService(this);
			frameConverter.setOutputListener(this);
		} else {
			stopRequested.set(true);
			Logger.verboseWithThread("PLAYBACKMANAGER", "lets go to sleep and see if we want to stop after");
			// Cancelling the earlier task means AsyncTask calls onCancelled instead of
			// onPostExecute for it, so only the newest task can act on the flag.
			if(stopTask != null) {
				stopTask.cancel(true);
			}
			stopTask = new StopDelayTask();
			stopTask.execute();

		}
	}

	public boolean isPlaying() {
		return this.playing;
	}

    public void onRawFrame(RawFrame frame)
    {
        switch(frame.getFormat()) {
            case ImageFormat.NV21:
            // NV21 and format 30 go to the converter; every other format is dropped here.
            case 30:
                this.frameConverter.dispatchFrame(frame);
                break;
        }
    }

    public void onAudioFrameReceived(AudioFrame frame)
    {
        // Only two-channel audio is forwarded; mono or other channel counts are dropped.
        switch(frame.getChannels()) {
            case 2:
                this.forwardAudioFrame(frame);
                break;
        }
    }

	@Override
	public void onFrame(int format, YuvFrame frame) {
		frame.setRotation(this.sessionId);
		this.onFrameEncoded(frame);
	}

	@Override // AlertListener
	public void onFrameEncoded(YuvFrame frame)
	{
		// Iterates a snapshot, so a listener added or collected during the loop does not affect
		// this delivery.
		for (AlertListener listener : this.getActiveListeners())
			listener.onFrameEncoded(frame);
	}

	@Override
	public void forwardAudioFrame(AudioFrame frame)
	{
		for (AlertListener listener : this.getActiveListeners())
			listener.forwardAudioFrame(frame);
	}

	public void setSessionId(short sessionId) {
		this.sessionId = sessionId;
	}


	// Waits before stopping, so a quick restart of playback cancels the stop.
	private class StopDelayTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object[] params) {

			try {
				// The three-second wait is the window in which setPlaying(true) can cancel the
				// pending stop.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Logger.verboseWithThread("PLAYBACKMANAGER", "wake up, still want to stop ?");

			// onPostExecute runs on the main thread after the sleep, and acts only if
			// setPlaying(true) has not reset the flag during the wait.
			if(stopRequested.get()) {
				Log.v("PLAYBACKMANAGER", "YESSS");

				CameraManager2.getInstance().registerService(PlaybackManager.this);
				frameConverter.setOutputListener(null);
				frameConverter.stop();
			} else {
				Log.v("PLAYBACKMANAGER", "NO!!!!!!!!!!");
			}

		}
	}
}
