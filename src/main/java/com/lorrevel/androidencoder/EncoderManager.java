/*
 * Lazily created singleton that passes audio and video frames to registered StatusListeners, but
 * only while recording or streaming is on. dispatchFrame sends a frame already in the target
 * format straight to onFrame. YV12 and YUV_420_888 frames go to ConverterRouter instead, which
 * returns the converted frames through onFrame(RawFrame), since this manager is its listener.
 * setRecordingEnabled and setStreamingEnabled attach that listener while either flag is true, and
 * detach it and stop the router once both are false. Listeners are held weakly and copied into a
 * list before each delivery.
 */
package com.lorrevel.androidencoder;

import com.lorrevel.androidencoder.service.StatusListener;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidencoder.telemetry.Telemetry;
import com.lorrevel.frameconverter.ConverterRouter;
import com.lorrevel.frameconverter.ConverterRouter.RouterListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class EncoderManager implements RouterListener {
    /**
     * Built by getInstance and cleared by release; the next getInstance then builds a new manager
     * with no listeners, both flags false and a new ConverterRouter.
     */
    private static EncoderManager instance;
    private boolean streamingEnabled;
    /**
     * Keyed by hashCode, so a second listener with the same hash replaces the first. The weak
     * references mean the map does not keep a listener alive.
     */
    private ConcurrentHashMap<Integer, WeakReference<StatusListener>> listeners = new ConcurrentHashMap();
    private ConverterRouter frameConverter = new ConverterRouter();
    private boolean recordingEnabled = false;
    /**
     * True exactly while recording or streaming is on; it gates audio only, while video is gated
     * in dispatchFrame.
     */
    private boolean converting = false;

    public static EncoderManager getInstance() {
        if (instance == null) {
            instance = new EncoderManager();
        }
        return instance;
    }

    private EncoderManager() {
    }

    public final void addListener(StatusListener statusListener) {
        if (statusListener != null) {
            // Adding the same listener again just replaces its entry, so it is never notified
            // twice.
            this.listeners.put(Integer.valueOf(statusListener.hashCode()), new WeakReference(statusListener));
        }
    }

    public void onFrame(AudioFrame audioFrame) {
        // Audio frames are dropped unless one of the two modes is on.
        if (this.converting) {
            Iterator<StatusListener> it = getListeners().iterator();
            while (it.hasNext()) {
                it.next().onAudioFrame(audioFrame);
            }
        }
    }

    @Override // com.lorrevel.frameconverter.ConverterRouter.RouterListener
    public void onFrame(RawFrame rawFrame) {
        if (rawFrame != null) {
            // Semi-planar frames go back to the converter with target 30 and are not handed to
            // listeners.
            if (rawFrame.getFormat() == RawFrame.FORMAT_YUV420_SEMI_PLANAR) {
                this.frameConverter.dispatchFrame((YuvFrame) rawFrame, 30);
                return;
            }
            // Listeners get the converted frame, or the original when no conversion was needed.
            Iterator<StatusListener> it = getListeners().iterator();
            while (it.hasNext()) {
                it.next().onVideoFrame(rawFrame);
            }
        }
    }

    public void dispatchFrame(RawFrame rawFrame, int targetFormat) {
        // Frames are dropped unless recording or streaming is on. A frame already in targetFormat
        // goes straight to listeners. Other formats not listed below are dropped.
        if (this.recordingEnabled || this.streamingEnabled) {
            // A frame already in targetFormat still goes through onFrame, so a semi-planar frame
            // is sent back to the converter with target 30 whatever targetFormat was.
            if (targetFormat == rawFrame.getFormat()) {
                onFrame(rawFrame);
            } else if (rawFrame.getFormat() == RawFrame.FORMAT_YV12 || rawFrame.getFormat() == RawFrame.FORMAT_YUV_420_888) {
                // Only YV12 and YUV_420_888 frames are converted to the requested format
                this.frameConverter.dispatchFrame((YuvFrame) rawFrame, targetFormat);
            }
        }
    }

    public void setRecordingEnabled(boolean enabled) {
        this.recordingEnabled = enabled;
        // Either flag keeps conversion on; for example, turning recording off while streaming is
        // on leaves the router attached.
        if (this.recordingEnabled || this.streamingEnabled) {
            this.converting = true;
            this.frameConverter.setListener(this);
        } else {
            this.converting = false;
            this.frameConverter.setListener(null);
            this.frameConverter.stop();
        }
        // Recording on reports started. Recording off with streaming on reports stopped and then
        // re-enables Telemetry. Both off reports only stopped.
        if (this.recordingEnabled) {
            Telemetry.getInstance().onRecordingStarted(true);
        } else if (this.streamingEnabled) {
            Telemetry.getInstance().onRecordingStopped(true);
            Telemetry.getInstance().setEnabled(true);
        } else {
            Telemetry.getInstance().onRecordingStopped(true);
        }
    }

    public void setStreamingEnabled(boolean enabled) {
        // Unlike setRecordingEnabled, this reports nothing to Telemetry.
        this.streamingEnabled = enabled;
        if (this.recordingEnabled || this.streamingEnabled) {
            this.converting = true;
            this.frameConverter.setListener(this);
            return;
        }
        this.converting = false;
        this.frameConverter.setListener(null);
        this.frameConverter.stop();
    }

    public boolean isRecordingEnabled() {
        return this.recordingEnabled;
    }

    public boolean isStreamingEnabled() {
        return this.streamingEnabled;
    }

    public void release() {
        // Turning off both flags sets converting to false, detaches this manager and stops the
        // router before the singleton is dropped.
        setRecordingEnabled(false);
        setStreamingEnabled(false);
        instance = null;
    }

    public final void clearListeners() {
        // Each reference is cleared first, so any copy still held elsewhere also returns null
        // afterwards.
        for (WeakReference<StatusListener> weakReference : this.listeners.values()) {
            weakReference.clear();
        }
        this.listeners.clear();
    }

    /**
     * Returns a new list of listeners that are still reachable. Dead entries are skipped but stay
     * in the map. Because delivery loops use this copy, a listener added during a delivery only
     * gets later frames.
     */
    public final ArrayList<StatusListener> getListeners() {
        StatusListener statusListener;
        ArrayList<StatusListener> arrayList = new ArrayList<>();
        for (WeakReference<StatusListener> weakReference : this.listeners.values()) {
            if (!(weakReference == null || (statusListener = weakReference.get()) == null)) {
                arrayList.add(statusListener);
            }
        }
        return arrayList;
    }
}
