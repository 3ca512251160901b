/*
 * Stand-in for the UVCCamera library's camera (com.serenegiant.usb, native, not served by any
 * registry): a plain USB camera device. It opens on a control block, offers a fixed list of
 * preview sizes and, while previewing, hands every frame the device captures to the frame
 * callback unchanged (the raw MJPEG payload the camera sends). What the device captures is put
 * there with capture(byte[]), on the thread the device delivers frames on.
 */
package com.serenegiant.usb;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class UVCCamera {

    /**
     * The device whose preview is running, if any.
     */
    private static volatile UVCCamera previewing;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private IFrameCallback callback;
    private int pixelFormat;
    private int previewWidth;
    private int previewHeight;

    public UVCCamera() {
    }

    /**
     * Opens the camera on the given device; fails like the library does without a device.
     */
    public synchronized void open(final USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null || ctrlBlock.getDevice() == null) {
            throw new UnsupportedOperationException("open failed: no device");
        }
        this.ctrlBlock = ctrlBlock;
    }

    public synchronized List<Size> getSupportedSizeList() {
        final List<Size> sizes = new ArrayList<>();
        if (ctrlBlock != null) {
            sizes.add(new Size(320, 240));
            sizes.add(new Size(640, 480));
        }
        return sizes;
    }

    /**
     * Accepts only a size from the supported list.
     */
    public synchronized void setPreviewSize(final int width, final int height, final int frameFormat) {
        for (final Size size : getSupportedSizeList()) {
            if (size.width == width && size.height == height) {
                previewWidth = width;
                previewHeight = height;
                return;
            }
        }
        throw new IllegalArgumentException("Failed to set preview size " + width + "x" + height);
    }

    public synchronized void setPreviewTexture(final SurfaceTexture texture) {
    }

    public synchronized void setFrameCallback(final IFrameCallback callback, final int pixelFormat) {
        this.callback = callback;
        this.pixelFormat = pixelFormat;
    }

    public synchronized void startPreview() {
        if (ctrlBlock != null && previewWidth > 0) {
            previewing = this;
        }
    }

    public synchronized void stopPreview() {
        if (previewing == this) {
            previewing = null;
        }
    }

    public synchronized void destroy() {
        stopPreview();
        callback = null;
        ctrlBlock = null;
    }

    /**
     * The device captured a frame: the previewing camera hands it to its frame callback. Returns
     * false when no preview is running.
     */
    public static boolean capture(final byte[] frame) {
        final UVCCamera camera = previewing;
        final IFrameCallback target = camera != null ? camera.callback : null;
        if (target == null) {
            return false;
        }
        target.onFrame(ByteBuffer.wrap(frame), camera.pixelFormat);
        return true;
    }
}
