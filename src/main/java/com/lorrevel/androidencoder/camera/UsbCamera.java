/*
 * Wraps an external USB camera as a singleton `CameraBase`, passing its frames and open and error
 * events to the single `listener` and relaying status callbacks to a map of weakly held
 * `CaptureCallback`s. Enabling registers a `UsbMonitor` with this object as its listener. The
 * camera object is built from that monitor the first time `onErrorMessage` arrives, and it is
 * dropped again in `onDebugMessage`. `openCamera` needs the instance enabled and the camera built.
 * After `onCameraOpened`, `startStreaming` runs on the camera's handler and starts the shared
 * `AudioRecorder` only while streaming is requested. `release` tears down the camera, the monitor,
 * the listeners and the singleton.
 */
package com.lorrevel.androidencoder.camera;

import android.media.MediaRecorder;
import android.os.Handler;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioRecorder;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.uvccamera.UsbMonitor;
import com.lorrevel.uvccamera.ExternalCamera;
import com.redcare.viewcamera.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class UsbCamera extends CameraBase implements AudioFrameListener, CameraListener, CaptureCallback {
    /**
     * Created lazily by `getInstance`; `release` sets it back to null, so the next `getInstance`
     * builds a fresh object with a new monitor.
     */
    private static UsbCamera instance;
    private ExternalCamera camera;
    private int cameraIndex;
    private AudioRecorder streamer;
    private UsbMonitor usbMonitor;
    /**
     * Keyed by `hashCode`, so a second callback with an equal hash replaces the first. Weak
     * references do not keep callbacks alive, and entries whose referent was collected stay in the
     * map but are skipped when notifying.
     */
    private ConcurrentHashMap<Integer, WeakReference<CaptureCallback>> listeners = new ConcurrentHashMap<>();

    private UsbCamera() {
        usbMonitor = new UsbMonitor(ContextProvider.getAppContext());
        camera = null;
        // -1 until `setCameraIndex` is called; `getCameraIndex` returns this stored value while no
        // camera object exists.
        cameraIndex = -1;
        streamer = AudioRecorder.getInstance();
        streaming = false;
    }

    public static UsbCamera getInstance() {
        if (instance == null) {
            instance = new UsbCamera();
        }
        return instance;
    }

    /**
     * Synchronized with `stopStreaming`, so a start posted to the camera handler and a stop from
     * another thread cannot interleave. Both the streaming flag and the enabled state are
     * required, the `isRecording` check makes repeated calls no-ops, and the gain is read from
     * settings at every start.
     */
    private synchronized void startStreaming() {
        if (streaming && isEnabled()) {
            if (!streamer.isRecording()) {
                streamer.setListener(this);
                streamer.setAudioSource(MediaRecorder.AudioSource.MIC);
                streamer.setGain(SettingsStore.getSettingsExternalCameraAudioGain());
                streamer.start();
            }
        }
    }

    /**
     * Unlike the start path, this ignores the streaming flag, and the listener is detached only
     * after the recorder has stopped.
     */
    private synchronized void stopStreaming() {
        if (isEnabled()) {
            if (streamer.isRecording()) {
                streamer.stop();
                streamer.setListener(null);
            }
        }
    }

    @Override
    public void close() {
        // With no camera object, `close` does nothing at all, leaving `open` as it was.
        if (camera != null) {
            stopStreaming();
            camera.closeCamera();
            camera.unregisterListener(this);
            camera.setAudioListener(null);
            open = false;
        }
    }

    @Override
    public void onCameraOpened(final int cameraId) {
        // audio recording is started on the camera's own thread
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                startStreaming();
            }
        });
        // The listener is told at once, without waiting for the posted audio start to run on the
        // camera handler.
        if (listener != null) {
            listener.onCameraOpened(cameraId);
        }
    }

    @Override
    public void onDataAvailable(AudioFrame audioFrame) {
        if (audioListener != null) {
            audioListener.onDataAvailable(audioFrame);
        }
    }

    @Override
    public void onFrameAvailable(CameraController camera, RawFrame rawFrame) {
        if (listener != null) {
            listener.onFrameAvailable(camera, rawFrame);
        }
    }

    public final void addListener(CaptureCallback captureCallback) {
        if (captureCallback != null) {
            listeners.put(captureCallback.hashCode(), new WeakReference<>(captureCallback));
        }
    }

    @Override
    public void onResult(WifiApManager.ApState result) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onResult(result);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onMessage(message);
            }
        }
    }

    @Override
    protected void setEnabled(boolean enable) {
        // Acts only on a real change, so repeated enables do not register the monitor twice.
        // Disabling unhooks the monitor but does not close an open camera.
        if (enable != isEnabled()) {
            if (enable) {
                usbMonitor.setListener(this);
                usbMonitor.register();
            } else {
                usbMonitor.setListener(null);
                usbMonitor.unregister();
            }
            enabled = enable;
        }
    }

    @Override
    public CameraController getDevice() {
        return camera;
    }

    /**
     * The index is kept even when no camera exists yet, and `onErrorMessage` applies it when the
     * camera is created.
     */
    void setCameraIndex(final int cameraIndex) {
        this.cameraIndex = cameraIndex;
        if (camera != null) {
            camera.setCameraIndex(this.cameraIndex);
        }
    }

    @Override
    public void onWarning(String message) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onWarning(message);
            }
        }
    }

    @Override
    protected void setStreaming(boolean enable) {
        // The superclass records the flag first. The recorder is only started or stopped here when
        // enabled and open; otherwise `onCameraOpened` picks up the flag later through
        // `startStreaming`.
        super.setStreaming(enable);
        if (isEnabled() && isOpen()) {
            if (enable) {
                startStreaming();
            } else {
                stopStreaming();
            }
        }
    }

    @Override
    public void onErrorMessage(String error) {
        // the camera is created lazily the first time the monitor reports it
        if (camera == null) {
            // Built only once; later calls reuse the same camera until `onDebugMessage` or
            // `release` drops it.
            camera = CameraFactory.create(usbMonitor);
            camera.setCameraIndex(cameraIndex);
        }
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onErrorMessage(error);
            }
        }
    }

    @Override
    public void onCameraError() {
        if (listener != null) {
            listener.onCameraError();
        }
    }

    @Override
    public void onDebugMessage(String debug) {
        // Closes first, while `camera` is still set, so audio and the device are stopped. The
        // camera is dropped last, so the next `onErrorMessage` builds a new one.
        close();
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onDebugMessage(debug);
            }
        }
        camera = null;
    }

    public final void clearListeners() {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            listener.clear();
        }
        listeners.clear();
    }

    /**
     * Returns false, leaving `open` unchanged, unless enabled and a camera has been built. The
     * listener is registered before opening so callbacks raised during the open reach this object;
     * the audio listener is attached only on success.
     */
    boolean openCamera() {
        boolean ok = false;
        if (isEnabled()) {
            if (camera != null) {
                camera.registerListener(this);
                ok = camera.openCamera(0, 0, 0, 0);
                if (ok) {
                    camera.setAudioListener(this);
                }
                open = ok;
            }
        }
        return ok;
    }

    int getCameraIndex() {
        // For example, `setCameraIndex(2)` before any camera exists makes this return 2; once a
        // camera exists, its current index is returned instead.
        return camera == null ? cameraIndex : camera.getCurrentCameraIndex();
    }

    CameraSource getCameraDescriptor() {
        CameraSource cameraSource;
        if (camera == null) {
            cameraSource = null;
        } else {
            // The camera's descriptor for its current index is then overwritten with that index,
            // the USB display name and this object's open flag.
            cameraSource = camera.getCameraDescriptor(camera.getCurrentCameraIndex());
            cameraSource.setId(camera.getCurrentCameraIndex());
            cameraSource.setName(ContextProvider.getAppContext().getString(R.string.external_usb_camera));
            cameraSource.setOpen(open);
        }
        return cameraSource;
    }

    public void release() {
        // `close` runs first while the camera is still set. The monitor is then unregistered
        // whether or not it was enabled.
        close();
        if (camera != null) {
            camera.setAudioListener(null);
            camera.unregisterListeners();
            camera = null;
        }
        if (usbMonitor != null) {
            usbMonitor.setListener(null);
            usbMonitor.unregister();
        }
        listener = null;
        audioListener= null;
        instance = null;
    }

    public Handler getHandler() {
        // Null whenever no camera object exists, including before the first `onErrorMessage` and
        // after `onDebugMessage`.
        return camera == null ? null : camera.getHandler();
    }

    public int getFormat() {
        return camera == null ? -1 : camera.getFormat();
    }
}
