/*
 * Routes frames from one active camera to the encoder, the preview callbacks and the registered
 * services. The active camera is one of three: a local camera, a USB camera or a Wi-Fi camera.
 * openCamera picks the source by index. Indices below the local camera count go to the local
 * camera, and the USB and Wi-Fi cameras are each given that count as their index in the
 * constructor. Raw frames from the current device arrive in onFrameAvailable and go either
 * straight on or through ConverterPipeline, which reports back to this object as its output
 * listener. dispatchFrame then sends each frame to services, the preview thread and, for YV12 or
 * YUV_420_888, the encoder. Listeners are held by weak reference, keyed by hashCode.
 */
package com.lorrevel.androidencoder.camera;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.lorrevel.androidencoder.EncoderManager;
import com.lorrevel.androidencoder.PlaybackManager;
import com.lorrevel.androidencoder.control.FrameHandler;
import com.lorrevel.androidencoder.service.AlertListener;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.network.WifiApManager.ApState;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.frameconverter.ConverterPipeline;
import com.lorrevel.frameconverter.mediacodec.CodecSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the listener for every camera and for the converter, so all frames, audio and errors
 * pass through here before being sent on.
 */
public class CameraManager2 implements AudioFrameListener, CameraListener, CaptureCallback, ConverterPipeline.OutputListener {

    public interface FrameListener {
        void onFrame(YuvFrame yuvFrame);
    }

    private static final String TAG = CameraManager2.class.getSimpleName();
    /**
     * Created lazily by getInstance and reset to null by release.
     */
    private static CameraManager2 instance;
    private AudioFrameListener audioListener;
    private CameraBase currentCamera;
    private ConverterPipeline frameConverter;
    private UsbCamera uvcCamera;
    private WifiCamera edesixCamera;
    private LocalCamera localCamera;
    /**
     * Keyed by hashCode, so registering a second listener with an equal hash replaces the first.
     */
    private ConcurrentHashMap<Integer, WeakReference<CameraListener>> frameListeners;
    private ConcurrentHashMap<Integer, WeakReference<AlertListener>> services;
    private FrameHandler<YuvFrame> previewHandler;
    /**
     * Starts at 17 and is reset on every successful openCamera. dispatchFrame passes it to the
     * encoder for YV12 and YUV_420_888 frames.
     */
    private int outputFormat;
    /**
     * The handler of the camera opened last. While it is null, onFrame dispatches on the calling
     * thread.
     */
    private Handler handler;
    /**
     * Guarded by synchronizing on the map itself. LinkedHashMap keeps registration order, so
     * callbacks run in the order they were added.
     */
    private final LinkedHashMap<Integer, WeakReference<FrameListener>> callbacks = new LinkedHashMap<>();
    /**
     * Runs on the preview handler thread. The instanceof test also skips references whose listener
     * has been collected, because the test is false for null.
     */
    private final FrameHandler.Listener<YuvFrame> frameDispatcher = new FrameHandler.Listener<YuvFrame>() {
        @Override
        public void onResult(YuvFrame yuvFrame) {
            synchronized (CameraManager2.this.callbacks) {
                for (WeakReference<FrameListener> weakReference : CameraManager2.this.callbacks.values()) {
                    FrameListener frameListener = weakReference.get();
                    if (frameListener instanceof FrameListener) {
                        frameListener.onFrame(yuvFrame);
                    }
                }
            }
        }
    };

    /**
     * Index of the last successful openCamera; it starts at 0. onErrorMessage compares it with a
     * camera's index before reacting.
     */
    private int openedCameraId;

    /*
     *   Lazily creates the shared instance.
     * */
    public static CameraManager2 getInstance() {
        if (instance == null) {
            instance = new CameraManager2();
        }
        return instance;
    }

    /**
     * The local camera is fetched first because its camera count sets the index of both external
     * cameras. For example, with two built-in cameras the USB and Wi-Fi cameras both get index 2.
     */
    private CameraManager2() {
        this.frameListeners = new ConcurrentHashMap<>();
        this.services = new ConcurrentHashMap<>();
        this.outputFormat = 17;
        this.localCamera = LocalCamera.getInstance();
        this.uvcCamera = UsbCamera.getInstance();
        this.uvcCamera.setCameraIndex(this.localCamera.getCameraCount());
        this.uvcCamera.addListener(this);
        this.edesixCamera = WifiCamera.getInstance();
        this.edesixCamera.setCameraIndex(this.localCamera.getCameraCount());
        this.edesixCamera.addListener(this);
        this.previewHandler = FrameHandler.create("frame_preview_handler", Process.THREAD_PRIORITY_DISPLAY);
        // The listener is attached before start so that no submitted frame arrives without a
        // receiver.
        this.previewHandler.setListener(this.frameDispatcher);
        this.previewHandler.start();
        this.frameConverter = new ConverterPipeline();
        this.frameConverter.setOutputListener(this);
        this.handler = null;
        this.openedCameraId = 0;
    }


    /**
     * Services are called on the current thread, while the preview copy is handed to the preview
     * thread. The encoder gets only YV12 and YUV_420_888 frames, tagged with outputFormat rather
     * than the frame's own format.
     */
    private void dispatchFrame(int format, YuvFrame yuvFrame) {
        for (AlertListener alertListener : getServices()) {
            alertListener.onFrameEncoded(yuvFrame);
        }
        this.previewHandler.submit(yuvFrame);
        switch (format) {
            case ImageFormat.YV12:
            case ImageFormat.YUV_420_888:
                EncoderManager.getInstance().dispatchFrame(yuvFrame, this.outputFormat);
                return;
            default:
                return;
        }
    }

    /**
     * Package-private entry point used by DispatchTask after it has been posted to a camera
     * handler.
     */
    final void dispatchPosted(int format, YuvFrame yuvFrame) {
        dispatchFrame(format, yuvFrame);
    }

    /**
     * Returns a snapshot that skips collected listeners, so callers can loop without touching the
     * concurrent map.
     */
    private final ArrayList<CameraListener> getFrameListeners() {
        ArrayList<CameraListener> arrayList = new ArrayList<>();
        for (WeakReference<CameraListener> weakReference : this.frameListeners.values()) {
            CameraListener cameraListener = weakReference.get();
            if (cameraListener != null) {
                arrayList.add(cameraListener);
            }
        }
        return arrayList;
    }

    private final ArrayList<AlertListener> getServices() {
        ArrayList<AlertListener> arrayList = new ArrayList<>();
        for (WeakReference<AlertListener> weakReference : this.services.values()) {
            AlertListener alertListener = weakReference.get();
            if (alertListener != null) {
                arrayList.add(alertListener);
            }
        }
        return arrayList;
    }

    public final void registerService(AlertListener alertListener) {
        if (alertListener != null) {
            this.services.put(alertListener.hashCode(), new WeakReference(alertListener));
        }
    }

    public final void unregisterService(AlertListener alertListener) {
        if (alertListener != null) {
            this.services.remove(alertListener.hashCode());
        }
    }

    /**
     * Clears each reference before emptying the map, so no copy taken earlier can still reach a
     * service.
     */
    public final void clearServices() {
        for (WeakReference<AlertListener> weakReference : this.services.values()) {
            weakReference.clear();
        }
        this.services.clear();
    }


    public final void registerFrameListener(CameraListener cameraListener) {
        if (cameraListener != null) {
            this.frameListeners.put(cameraListener.hashCode(), new WeakReference(cameraListener));
        }
    }

    public final void clearFrameListeners() {
        for (WeakReference<CameraListener> weakReference : this.frameListeners.values()) {
            weakReference.clear();
        }
        this.frameListeners.clear();
    }

    /**
     * Null when no camera is current. Callers below fall back to false or 0 in that case.
     */
    protected CameraController getCurrentDevice() {
        return this.currentCamera == null ? null : this.currentCamera.getDevice();
    }

    public void setOutputFormat(int format) {
        this.outputFormat = format;
    }

    /**
     * Only the local camera's enabled flag changes. Disabling closes the current camera only while
     * the local camera is open.
     */
    public void setEnabled(boolean enabled) {
        this.localCamera.setEnabled(enabled);
        if (!enabled && this.localCamera.isOpen()) {
            closeCurrent();
        }
    }

    /**
     * Type 0 selects USB and type 1 selects Wi-Fi; other values do nothing. Enabling one disables
     * the other, and the current camera is closed when the newly disabled one was open.
     */
    public void selectCamera(int externalCameraType) {
        switch (externalCameraType) {
            case 0:
                this.uvcCamera.setEnabled(true);
                this.edesixCamera.setEnabled(false);
                if (this.edesixCamera.isOpen()) {
                    closeCurrent();
                    return;
                }
                return;
            case 1:
                this.uvcCamera.setEnabled(false);
                this.edesixCamera.setEnabled(true);
                if (this.uvcCamera.isOpen()) {
                    closeCurrent();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Passed to all three cameras, whichever is current.
     */
    public void setStreaming(boolean streaming) {
        this.localCamera.setStreaming(streaming);
        this.uvcCamera.setStreaming(streaming);
        this.edesixCamera.setStreaming(streaming);
    }

    public int getOutputFormat() {   //get current EncoderFormat
        return this.outputFormat;
    }

    /**
     * The USB camera is checked before the Wi-Fi one, and 17 is used when neither is enabled. For
     * example, a USB camera reporting YV12 yields outputFormat, while an unlisted format yields
     * -1.
     */
    public int getCurrentFormat() {   // get current OpenCamera Format
        int format = 17;
        if (this.uvcCamera.isEnabled()) {           //use UVC
            format = this.uvcCamera.getFormat();
        } else if (this.edesixCamera.isEnabled()) { //use Edesix
            format = this.edesixCamera.getFormat();
        }
        switch (format) {
            case 17:
            case 30:
                return format;
            case ImageFormat.YUV_420_888:
            case ImageFormat.YV12:
                return this.outputFormat;
            default:
                return -1;
        }
    }

    /**
     * Selects what the USB camera captures, 17 (MJPEG) or 30 (H.264), once the choice is stored
     * (CameraFactory builds the camera from it). A connected camera of the other kind is let go
     * and taken up again, which reports it as reconnected.
     */
    public void setUvcCameraFormat(int format) {
        // Nothing happens when the camera reports -1 or already uses the requested format. The
        // argument is only compared with the current format and is not stored here.
        int current = this.uvcCamera.getFormat();
        if (current != -1 && current != format) {
            this.uvcCamera.onDebugMessage("UVC");
            this.uvcCamera.onErrorMessage("UVC");
        }
    }

    /**
     * True while the audio comes from the external camera itself (the Wi-Fi camera's stream)
     * rather than from the device's microphone.
     */
    public boolean isExternalCameraAudioActive() {
        return this.currentCamera == this.edesixCamera && this.edesixCamera.isOpen();
    }

    public void setAudioListener(AudioFrameListener audioFrameListener) {
        this.audioListener = audioFrameListener;
    }

    public boolean isLocalSelected() {
        return this.localCamera == this.currentCamera;
    }

    /**
     * Example: with two local cameras, index 1 opens a local camera, while index 2 opens the USB
     * camera if it is enabled, else the Wi-Fi camera if that is enabled. For local and Wi-Fi
     * cameras, outputFormat becomes 30 when both a decoder and an encoder exist, and 17 otherwise.
     * A failed open leaves currentCamera, handler and openedCameraId unchanged and does not close
     * the camera already current.
     */
    public boolean openCamera(int index, int expectedWidth, int expectedHeight, int requestedFrameRate) {
        Log.i("TEST", "openCamera " + index);
        boolean success = false;
        if (index < this.localCamera.getCameraCount()) {        //openLocalCamera
            boolean localOpened = this.localCamera.openDevice(index, expectedWidth, expectedHeight, requestedFrameRate);
            if (localOpened) {
                this.currentCamera = this.localCamera;
                this.handler = this.localCamera.getHandler();
                if (CodecSelector.getInstance().hasDecoder() && CodecSelector.getInstance().hasEncoder()) {
                    setOutputFormat(30);
                } else {
                    setOutputFormat(17);
                }
            }
            success = localOpened;
        } else if (this.uvcCamera.isEnabled() && index == this.uvcCamera.getCameraIndex()) {  //openUVCCamera
            success = this.uvcCamera.openCamera();
            Log.i("TEST", "openCamera UVC result: " + success);
            if (success) {
                this.currentCamera = this.uvcCamera;
                this.handler = this.uvcCamera.getHandler();
                // The USB camera supplies the output format itself through getFormat.
                setOutputFormat(this.uvcCamera.getFormat());
            }
        } else if (this.edesixCamera.isEnabled() && index == this.edesixCamera.getCameraIndex()) {      //openEdesixCamera
            success = this.edesixCamera.startStreaming();
            if (success) {
                this.currentCamera = this.edesixCamera;
                this.handler = this.edesixCamera.getHandler();
                if (CodecSelector.getInstance().hasEncoder() && CodecSelector.getInstance().hasDecoder()) {
                    setOutputFormat(30);
                } else {
                    setOutputFormat(17);
                }
            }
        }
        // Listeners are wired only after a successful open. The index is narrowed to short for the
        // playback session id, then frame listeners are told which index opened.
        if (success) {
            this.currentCamera.setListener(this);
            this.currentCamera.setAudioListener(this);
            PlaybackManager.getInstance().setSessionId((short) index);
            for (CameraListener cameraListener : getFrameListeners()) {
                cameraListener.onCameraOpened(index);
            }
            this.openedCameraId = index;
        }
        return success;
    }

    /**
     * Listeners are detached after close, so any callback still arriving from that camera goes
     * nowhere. The handler field is left as it was.
     */
    public void closeCurrent() {
        if (this.currentCamera != null) {
            this.currentCamera.close();
            this.currentCamera.setListener(null);
            this.currentCamera.setAudioListener(null);
            this.currentCamera = null;
        }
    }

    public void registerCallback(FrameListener frameListener) {
        if (frameListener != null) {
            synchronized (this.callbacks) {
                this.callbacks.put(frameListener.hashCode(), new WeakReference(frameListener));
            }
        }
    }

    public void unregisterCallback(FrameListener frameListener) {
        if (frameListener != null) {
            synchronized (this.callbacks) {
                this.callbacks.remove(frameListener.hashCode());
            }
        }
    }

    /**
     * The order is local cameras, then USB, then Wi-Fi; disabled sources and null descriptors are
     * left out.
     */
    public ArrayList<CameraSource> getAllCameraDescriptors() {
        ArrayList<CameraSource> arrayList = new ArrayList<>();
        if (this.localCamera.isEnabled()) {
            arrayList.addAll(this.localCamera.getCameraDescriptors());
        }
        if (this.uvcCamera.isEnabled()) {
            CameraSource descriptor = this.uvcCamera.getCameraDescriptor();
            if (descriptor != null) {
                arrayList.add(descriptor);
            }
        }
        if (this.edesixCamera.isEnabled()) {
            CameraSource descriptor = this.edesixCamera.getCameraDescriptor();
            if (descriptor != null) {
                arrayList.add(descriptor);
            }
        }
        return arrayList;
    }

    public boolean isLocalStreaming() {
        return this.localCamera.isOpen();
    }

    /**
     * Both external cameras are disabled. The current camera is closed if either of them was open,
     * even when the current one is the local camera.
     */
    public void stopPreview() {
        this.uvcCamera.setEnabled(false);
        this.edesixCamera.setEnabled(false);
        if (this.uvcCamera.isOpen() || this.edesixCamera.isOpen()) {
            closeCurrent();
        }
    }

    public boolean isCurrentOpen() {
        return getCurrentDevice() == null ? false : getCurrentDevice().isOpen();
    }

    public int getPreviewWidth() {
        return getCurrentDevice() == null ? 0 : getCurrentDevice().getPreviewWidth();
    }

    public int getPreviewHeight() {
        return getCurrentDevice() == null ? 0 : getCurrentDevice().getPreviewHeight();
    }

    /**
     * Stops the preview thread and converter before releasing the cameras, then clears the
     * singleton so the next getInstance builds a fresh manager. This object must not be used
     * afterwards, because its camera fields are null.
     */
    public void release() {
        this.previewHandler.stop();
        this.frameConverter.stop();
        this.frameConverter.setOutputListener(null);
        this.localCamera.release();
        this.uvcCamera.release();
        this.edesixCamera.release();
        this.currentCamera = null;
        this.uvcCamera = null;
        this.localCamera = null;
        this.edesixCamera = null;
        this.frameConverter.shutdownDecoder();
        instance = null;
    }

    protected int getOpenedCameraId() {
        return this.openedCameraId;
    }

    @Override
    public void onCameraOpened(int cameraId) {
    }

    public void onFormatChanged(int format) {
    }


    /**
     * Null frames are dropped. With a handler, dispatch is deferred to that handler's thread
     * through DispatchTask.
     */
    @Override
    public void onFrame(int format, YuvFrame yuvFrame) {
        if (yuvFrame != null) {
            if (this.handler != null) {
                this.handler.post(DispatchTask.create(this, format, yuvFrame));
            } else {
                dispatchFrame(format, yuvFrame);
            }
        }
    }

    @Override
    public void onFrameAvailable(CameraController iDevice, RawFrame intermediateFrame) {
        if (iDevice == getCurrentDevice()) {
            switch (intermediateFrame.getFormat()) {
                case 17:
                case 30:
                    this.frameConverter.dispatchFrame(intermediateFrame);
                    EncoderManager.getInstance().dispatchFrame(intermediateFrame, intermediateFrame.getFormat());
                    return;
                case ImageFormat.YUV_420_888:
                    // Assumes YUV_420_888 frames are YuvFrame instances, otherwise the cast throws
                    // ClassCastException.
                    onFrame(intermediateFrame.getFormat(), (YuvFrame) intermediateFrame);   //raw images, no need to convert
                    return;
                case ImageFormat.YV12:
                    this.frameConverter.dispatchFrame(intermediateFrame);
                    return;
            }
        }

    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onWarning(String warning) {
    }

    /**
     * Null and any string other than "UVC" or "EDESIX" are ignored.
     */
    @Override
    public void onErrorMessage(String error) {
        if (error != null) {
            // An error is reported only when the failing camera is enabled and its index was opened last.
            if (error.equals("UVC")) {
                if (this.uvcCamera.isEnabled() && getOpenedCameraId() == this.uvcCamera.getCameraIndex()) {
                    ServiceCommandsKt.setCurrentCamera(this.uvcCamera.getCameraDescriptor());
                }
            } else if (error.equals("EDESIX") && this.edesixCamera.isEnabled() && getOpenedCameraId() == this.edesixCamera.getCameraIndex()) {
                ServiceCommandsKt.setCurrentCamera(this.edesixCamera.getCameraDescriptor());
            }
        }
    }

    @Override
    public void onDebugMessage(String debug) {
    }

    /**
     * Forwarded to every live frame listener.
     */
    @Override
    public void onCameraError() {
        for (CameraListener cameraListener : getFrameListeners()) {
            cameraListener.onCameraError();
        }
    }

    /**
     * Audio reaches the encoder only while an audio listener is set. Without one, the frame is
     * dropped entirely.
     */
    @Override
    public void onDataAvailable(AudioFrame audioFrame) {
        if (this.audioListener != null) {
            this.audioListener.onDataAvailable(audioFrame);
            EncoderManager.getInstance().onFrame(audioFrame);
        }
    }

    @Override
    public void onResult(ApState networkState) {
    }
}
