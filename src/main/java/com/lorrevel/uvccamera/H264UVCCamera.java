/*
 * Java side of the native uvch264 library. openDevice() passes the USB vendor id, product id, file
 * descriptor and usbfs directory to the native start(). The native code then calls
 * frame_callback() for each frame with its picture type, or error_callback() on failure. Frames go
 * to the single registered H264FrameListener, and only type 'I' sets the key-frame flag. If the
 * library fails to load, the class still loads, but openDevice() starts nothing and
 * isSupportedDevice() returns false.
 */
package com.lorrevel.uvccamera;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.remotelog.RemoteLog;
import com.serenegiant.usb.USBMonitor;

public class H264UVCCamera {

    /**
     * Set once by the static initializer and checked before any native call.
     */
    private static boolean loadFailed = false;

    static {
        // Catching UnsatisfiedLinkError keeps a missing library from failing class initialization.
        try {
            System.loadLibrary("uvch264");
        } catch (final UnsatisfiedLinkError e) {
            loadFailed = true;
        }
    }

    private H264FrameListener frameListener;

    /**
     * Get the USBFS path from the device name, or "/dev/bus/usb" if it cannot be derived.
     *
     * @param ctrlBlock
     * @return
     */
    private final String getUsbfsPath(final USBMonitor.UsbControlBlock ctrlBlock) {
        // Drops the last two path segments: "/dev/bus/usb/001/002" splits into "", "dev", "bus",
        // "usb", "001", "002", and joining parts 0 to 3 gives "/dev/bus/usb".
        String result = null;
        final String devName = ctrlBlock.getDeviceName();
        final String[] parts;
        if (!TextUtils.isEmpty(devName)) {
            parts = devName.split("/");
        } else {
            parts = null;
        }
        // With exactly three parts the loop does not run and only parts[0] is kept; "a/b/c" gives
        // "a".
        if ((parts != null) && (parts.length > 2)) {
            final StringBuilder sb = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length - 2; i++)
                sb.append("/").append(parts[i]);
            result = sb.toString();
        }
        // A name with two or fewer parts, or one like "/x/y" whose kept prefix is empty, falls
        // back to the default directory.
        if (TextUtils.isEmpty(result)) {
            RemoteLog.warn(getClass().getSimpleName(), "failed to get USBFS path, try to use default path:" + devName);
            result = "/dev/bus/usb";
        }
        return result;
    }


    public void clearFrameListener() {
        frameListener = null;
    }


    public void setFrameListener(H264FrameListener listener) {
        frameListener = listener;
    }


    public void openDevice(USBMonitor.UsbControlBlock ctrlBlock) {

        if (!loadFailed) {
            RemoteLog.debug(getClass().getSimpleName(), "controlblock aquired");
            // A null control block is only logged; start() is skipped and the method returns
            // normally.
            if (ctrlBlock == null) {
                RemoteLog.debug(getClass().getSimpleName(), "controlblock is null");
            } else {
                UsbManager manager = (UsbManager) DbApplication.getAppContext().getSystemService(Context.USB_SERVICE);
                UsbDevice device = ctrlBlock.getDevice();

                start(ctrlBlock.getVendorId(), ctrlBlock.getProductId(), ctrlBlock.getFileDescriptor(), getUsbfsPath(ctrlBlock));

            }
        } else {
            RemoteLog.debug(getClass().getSimpleName(), "uvctest not loaded");
        }
    }

    public boolean isSupportedDevice(final USBMonitor.UsbControlBlock ctrlBlock) {
        if (loadFailed) {
            RemoteLog.info(getClass().getSimpleName(), "failed to load lib");
        }
        if (ctrlBlock==null) {
            RemoteLog.info(getClass().getSimpleName(), "controlblock is null");
        }
        // True only when the library loaded, a control block is given, and it carries the single
        // vendor and product id pair below.
        return !loadFailed && (ctrlBlock != null) &&
                (ctrlBlock.getVendorId() == 3141) &&
                (ctrlBlock.getProductId() == 25446);
    }

    public native int start(int vid, int pid, int fd, String usbfsPath);

    public native int stop();


    /**
     * Called in JNI context
     * callback from native method
     */
    public void error_callback() {
        RemoteLog.error(getClass().getSimpleName(), "error");
        // A Toast needs a Looper thread, so posting to the main looper makes this work from
        // whatever thread the native code calls on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DbApplication.getAppContext(), "ERROR OPENING THE UVC CAMERA", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called in JNI context
     * callback from native method
     *
     * @param bytes
     * @param pictureType
     */
    public void frame_callback(final byte[] bytes, final char pictureType) {
        // Each frame also goes to RemoteLog, which opens one network connection per message when
        // remote logging is enabled.
        RemoteLog.verbose(getClass().getSimpleName(), "frame");
        // With no listener the frame is dropped; after clearFrameListener every frame takes this
        // path.
        if (frameListener != null) {
            boolean isKeyFrame = false;
            switch (pictureType) {
                //'I' Field
                case 'I':
                    isKeyFrame = true;
                    break;
                // 'Y' non-linear quantization
                case 'Y':
                    break;
                case 'U': // IYUV arrangement
                    break;
                case 'V': // AYUV arrangement
                    break;
                case '6': // Y16
                    break;
                case 'B': // Bayer pattern first sample Blue and second sample green
                    break;
                case 'G': // Bayer pattern first sample green and second sample Red
                    break;
                case 'M': // MJPG Image
                    break;
                case 'H': // Compressed stream
                    break;
                case '?': // Format not specified
                    break;
            }
            // Every picture type except '?' is forwarded, including types the switch does not
            // list, but only 'I' is marked as a key frame.
            if (pictureType != '?') {
                frameListener.onFrame(bytes, isKeyFrame);
            }
        }
    }
}
