/*
 * Shared base for USB cameras. The constructor creates a GL texture and a SurfaceTexture on it for
 * subclasses to preview into. openCamera() runs the subclass's openDevice() on a background
 * HandlerThread while the caller waits for the result. That thread is created on the first open
 * and shut down by closeCamera(), so a later open creates a new one. Subclasses supply the
 * device-specific open, readiness check and frame format; the descriptor, size list and camera
 * count here are fixed.
 */
package com.lorrevel.uvccamera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.Size;

import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraBase;
import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base for frame data coming in from UVC cameras. Within are the methods for preview.
 * <p>
 * This uses a Handler that runs on it's own thread (external_camera_thread) to handle opening the camera off the UI's critical path.
 * <p>
 */
public abstract class ExternalCamera extends CameraBase {

    /**
     * Upper bounds that subclasses use when picking a preview size; they are also reported as the
     * first supported size.
     */
    protected static final int MAX_WIDTH = 1920;
    protected static final int MAX_HEIGHT = 1080;

    String tag;
    String cameraName = "External USB Camera";
    int cameraIndex = -1;
    private CameraHandler handler = null;
    byte[] frameBuffer = null;
    int frameCount = 0;
    protected SurfaceTexture surfaceTexture = null;
    int textureId = -1;
    protected UsbMonitor host;
    protected int previewWidth;
    protected int previewHeight;

    public ExternalCamera(final UsbMonitor host) {


        this.host = host;
        previewWidth = 0;
        previewHeight = 0;

        // glGenTextures only returns a usable name when the constructing thread has a current GL
        // context.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];

        surfaceTexture = new SurfaceTexture(textureId);
    }

    /**
     * Sets the camera name; null is ignored.
     *
     * @param name
     */
    public void setCameraName(String name) {
        if (name != null)
            cameraName = name;
    }

    protected abstract boolean isDeviceReady();

    protected abstract boolean openDevice(OpenParams openParams);

    public abstract int getFormat();

    @Override
    public void closeCamera() {
        if (handler != null) {
            // The looper's thread is the HandlerThread created in openCamera, hence the cast.
            DbCommonUtils.quitThread((HandlerThread) handler.getLooper().getThread());
            // Clearing the handler makes the next openCamera start a fresh thread.
            handler = null;
        }
    }

    String getDeviceName() {
        return null;
    }

    String getSerialNumber() {
        return null;
    }

    int getVendorId() {
        return 0;
    }

    int getProductId() {
        return 0;
    }

    int getDeviceClass() {
        return 0;
    }

    int getDeviceSubclass() {
        return 0;
    }

    int getDeviceProtocol() {
        return 0;
    }

    boolean isFrameAvailable() {

        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public List<Size> getSupportedSizes() {
        // Always these two fixed sizes, largest first, whatever the device reports.
        List<Size> sizes = new ArrayList<>();
        sizes.add(new Size(MAX_WIDTH, MAX_HEIGHT));
        sizes.add(new Size(1280, 720));
        return sizes;
    }

    @Override
    public int getCurrentCameraCount() {
        return 1; //TODO could handle a stack of cameras if multiple are loaded
    }

    @Override
    public int getCurrentCameraIndex() {
        return cameraIndex;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public CameraSource getCameraDescriptor(int cameraIndex) {

        CameraSource descriptor = null;
        // Only the index stored by setCameraIndex yields a descriptor: with cameraIndex 0,
        // getCameraDescriptor(1) returns null, and before any setCameraIndex only -1 matches.
        if (this.cameraIndex == cameraIndex) {
            descriptor = new CameraSource();
            descriptor.setType(CameraSource.SourceType.EXTERNAL_USB);
            descriptor.setName(cameraName);
            descriptor.setOpticalZoom(false);
        }
        return descriptor;
    }

    @Override
    public boolean openCamera(int frameRate, int keyFrameIntervalInSeconds, int defaultBitRate, int encoderType) {
        Log.i(ExternalCamera.class.getSimpleName(), "openCamera");
        // Without an available host this returns false and no thread is started.
        if (host != null && host.isAvailable()) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("external_camera_thread", Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                handler = new CameraHandler(thread.getLooper());
            }
            // Blocks until the handler thread has run openDevice, so it must not be called on that
            // handler thread itself, where the message could never be handled.
            return handler.requestOpen(new OpenParams(frameRate, keyFrameIntervalInSeconds, defaultBitRate, encoderType));
        } else {
            return false;
        }
    }

    @Override
    public void setAudioListener(AudioFrameListener listener) {
        this.audioListener = listener;
    }

    @Override
    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * Carries openCamera's arguments inside the Message to the handler thread.
     */
    public static class OpenParams {
        final int frameRate;
        final int keyFrameIntervalInSeconds;
        final int bitRate;
        final int encoderType;

        public OpenParams(int frameRate, int keyFrameIntervalInSeconds, int bitRate, int encoderType) {
            this.frameRate = frameRate;
            this.keyFrameIntervalInSeconds = keyFrameIntervalInSeconds;
            this.bitRate = bitRate;
            this.encoderType = encoderType;
        }
    }

    private class CameraHandler extends Handler {
        /**
         * Monitor that pairs the caller's wait in requestOpen with the notify in handleMessage.
         */
        private final Object lock = new Object();
        /**
         * volatile so the value written on the handler thread is visible to the woken caller; it
         * is reset to false after each read.
         */
        private volatile boolean openResult = false;

        public CameraHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posts an open request to the handler thread and blocks until it has been processed.
         */
        private boolean requestOpen(OpenParams params) {

            Message msg = obtainMessage();
            msg.what = 1;
            msg.obj = params;
            // The message is sent while this lock is held, and handleMessage must take the same
            // lock to notify, so the notify cannot come before wait() has released the lock.
            synchronized (lock) {
                msg.sendToTarget();
                try {
                    // An interrupt ends the wait early, and the method then returns whatever
                    // openResult holds at that moment.
                    lock.wait();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                boolean result = openResult;
                openResult = false;
                return result;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // requestOpen always sends a new OpenParams, so its messages pass this check.
                    if (msg.obj != null && msg.obj instanceof OpenParams) {
                        Log.i(ExternalCamera.class.getSimpleName(), "handleMessage processOpenCamera");
                        // openResult is written before the notify, so the woken caller reads the
                        // new value.
                        openResult = openDevice((OpenParams) msg.obj);
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                    break;
                // Runs the readiness check and wakes a waiter but discards the result; requestOpen
                // only ever sends code 1.
                case 2:
                    isDeviceReady();
                    synchronized (lock) {
                        lock.notify();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
