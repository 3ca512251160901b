/*
 * Drives a UVC camera through the serenegiant UVCCamera library as an NV21 preview source.
 * openDevice() runs on the base class's handler thread. It opens the device from the host's
 * control block, picks a preview size, attaches the base SurfaceTexture and this object as the
 * frame callback, starts preview, and then tells listeners the camera is open. Each callback frame
 * is copied into a new array and delivered to every listener as an Nv21Frame stamped with the
 * current time and camera index. closeCamera() stops and destroys the device before the base shuts
 * down the handler thread.
 */
package com.lorrevel.uvccamera;

import android.util.Log;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.UVCCamera;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * This wraps the NDK Compile images source to make a tangible Java Object out of it.
 */
public final class UvcPreviewCamera extends ExternalCamera implements IFrameCallback {

    private UVCCamera camera = null;

    public UvcPreviewCamera(final UsbMonitor host) {
        super(host);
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
     * @param params
     * @return
     */
    @Override
    protected boolean openDevice(final OpenParams params) {
        try {
            Logger.debugWithThread(this.getClass().getSimpleName(), "processOpenCamera()");
            camera = new UVCCamera();
            camera.open(host.getUsbControlBlock());

            // Reset so a reopen does not keep a stale size.
            previewWidth = 0;
            previewHeight = 0;

            // pick the largest supported size within MAX_WIDTH x MAX_HEIGHT
            List<com.serenegiant.usb.Size> sizes = camera.getSupportedSizeList();
            // A size replaces the pick only if both dimensions are at least the previous pick's
            // and within the maximum. The list 640x480, 1920x1080, 2592x1944, 1280x720 keeps
            // 1920x1080: 2592 exceeds MAX_WIDTH and 1280 is below 1920.
            int prevWidth = 0;
            int prevHeight = 0;
            for (Size size : sizes) {

                if (size.width >= prevWidth && size.width <= MAX_WIDTH &&
                    size.height >= prevHeight && size.height <= MAX_HEIGHT) {
                    previewWidth = size.width;
                    previewHeight = size.height;

                    prevWidth = previewWidth;
                    prevHeight = previewHeight;
                }
            }

            // When no listed size fits, both values are still 0 and the preview falls back to
            // 600x400.
            if (previewWidth + previewHeight > 0) {
            } else {
                previewWidth = 600;
                previewHeight = 400;
            }

            Log.d("UVC", "UVC Camera preview size being set to " + previewWidth + " x " + previewHeight);
            camera.setPreviewSize(previewWidth, previewHeight, 1);
            camera.setPreviewTexture(surfaceTexture);
            camera.setFrameCallback(this, 0);
            camera.startPreview();
            Log.d("UVC", "UVC Camera opened");
        } catch (final Exception e) {
            Log.w("UVC", "Caught exception opening camera: " + e.getMessage() + " " + e.getCause());

            // The partly opened device is released, and the null reference makes the method report
            // failure.
            camera.destroy();
            camera = null;
        }
        // Listeners get onCameraOpened only on success, on the handler thread, before the waiting
        // openCamera caller is released.
        if (camera != null) {
            for (CameraListener l : getListeners()) {
                l.onCameraOpened(getCurrentCameraIndex());
            }
        }
        return camera != null;
    }

    @Override
    public int getFormat() {
        return RawFrame.FORMAT_NV21;
    }

    @Override
    public void closeCamera() {
        if (camera != null) {
            // Preview is stopped before destroy, and the device is released before super quits the
            // handler thread.
            camera.stopPreview();
            camera.destroy();
            camera = null;
        }
        super.closeCamera();
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    //CallBack on pixels data from camera
    @Override
    public void onFrame(final ByteBuffer pixels, int encoderType) {

        Logger.debugWithThread(this.getClass().getSimpleName(), "onFrame");
        try {

            // TOT this is probably not the most efficient way to do this
            ByteBuffer bb = ByteBuffer.allocate(pixels.capacity());
            bb.clear();
            bb.put(pixels);
            byte[] payload = bb.array();

            // Width and height come from the preview size chosen in openDevice, not from the
            // buffer length.
            Nv21Frame frame = new Nv21Frame(payload,
                    previewWidth,
                    previewHeight,
                    0,
                    System.currentTimeMillis(),
                    false,
                    (short) getCurrentCameraIndex());
            if (frame != null) {
                for (CameraListener l : getListeners()) {
                    l.onFrameAvailable(this, frame);
                }
            }
        } catch (Exception e) {
            // the frame is dropped
            Log.w("UVC", "Dropped frame after exception: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean openCamera(int frameRate, int keyFrameIntervalInSeconds, int defaultBitRate, int encoderType) {
        // An open camera returns true without reopening; otherwise the base posts the open to its
        // handler thread and waits.
        return camera != null ? true : super.openCamera(frameRate, keyFrameIntervalInSeconds, defaultBitRate, encoderType);
    }
}
