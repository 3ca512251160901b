package com.lorrevel.uvccamera;

import android.util.Log;

import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

/**
 * This wraps the NDK Compile images source to make a tangible Java Object out of it.
 */
public final class H264Camera extends ExternalCamera implements H264FrameListener {

    private H264UVCCamera camera = null;

    public H264Camera(final UsbMonitor host) {
        super(host);
    }

    //CallBack on pixels data from camera
    @Override
    public void onFrame(final byte[] bytes, boolean isKeyFrame) {
        // The timestamp is the wall-clock time when the frame arrives on the native callback
        // thread.
        EncodedFrame encodedFrame = new EncodedFrame(bytes,
                previewWidth,
                previewHeight,
                0,
                System.currentTimeMillis(),
                false,
                (short) getCurrentCameraIndex(),
                isKeyFrame,
                null,
                false
        );
        if (encodedFrame != null) {
            for (CameraListener l : getListeners()) {
                l.onFrameAvailable(this, encodedFrame);
            }
        }
    }

    /**
     * This is used to identify whether the device is ready or otherwise being in an open state
     *
     * @return
     */
    @Override
    protected boolean isDeviceReady() {
        return false;
    }

    /**
     * The sequence to turning on an external camera device.
     *
     * @param params frame rate, key frame interval, bit rate and encoder type
     * @return
     */
    @Override
    protected boolean openDevice(final OpenParams params) {
        // true here only means the wrapper was created and start was requested. If the library did
        // not load or there is no control block, the result is still true.
        camera = null;
        try {
            Log.i(H264Camera.class.getSimpleName(), "processOpenCamera");
            camera = new H264UVCCamera();
            camera.setFrameListener(this);
            camera.openDevice(host.getUsbControlBlock());
            Log.d(H264Camera.class.getSimpleName(), "UVC Camera opened");
        } catch (final Exception e) {
            Log.w(H264Camera.class.getSimpleName(), "Caught exception opening camera: " + e.getMessage() + " " + e.getCause());
            camera = null;
        }
        // Listeners hear about the open before the caller gets the result.
        if (camera != null) {
            for (CameraListener l : getListeners()) {
                l.onCameraOpened(getCurrentCameraIndex());
            }
        }
        return camera != null;
    }

    @Override
    public int getFormat() {
        // A fixed value that does not depend on the device or the requested frame rate.
        return RawFrame.FORMAT_ENCODED;
    }

    @Override
    public void closeCamera() {
        if (camera != null) {
            // Native capture is stopped before the listener is cleared, then super quits the
            // handler thread.
            camera.stop();
            camera.clearFrameListener();
            camera = null;
        }
        super.closeCamera();
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    @Override
    public boolean openCamera(int frameRate, int keyFrameIntervalInSeconds, int defaultBitRate, int encoderType) {
        // If the camera is already open this returns true without reopening, and the new
        // parameters are ignored.
        return camera != null ? true : super.openCamera(frameRate, keyFrameIntervalInSeconds, defaultBitRate, encoderType);
    }
}
