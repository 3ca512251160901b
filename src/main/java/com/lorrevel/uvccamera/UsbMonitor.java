/*
 * Keeps at most one USB video camera open through Android's UsbManager and reports its arrival and
 * removal to a CaptureCallback. register() installs a receiver for attach, detach and permission
 * broadcasts, then offers each device already attached to attach(). attach() opens a camera it
 * already has permission for through connect(), or asks for permission, and the granting broadcast
 * later calls connect(). ctrlBlock and connection are the shared state, guarded by the instance
 * lock; detach() and unregister() both clear them through close().
 */
package com.lorrevel.uvccamera;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.serenegiant.usb.USBMonitor;

/**
 * Watches Android's UsbManager for a USB video (UVC) camera and holds the one that is attached
 * and opened. While registered, an attached camera is asked for permission if needed and opened;
 * the listener then hears onErrorMessage("UVC"), and onDebugMessage("UVC") once it is detached.
 * Cameras are built on the opened device (getUsbControlBlock / getDevice).
 */
public class UsbMonitor {

    /**
     * The same string is the filter's action and the PendingIntent's action, so the system's
     * permission reply comes back to this receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.lorrevel.uvccamera.USB_PERMISSION";
    private static final String CAMERA_NAME = "UVC";

    private final Context context;
    private final UsbManager usbManager;
    private CaptureCallback listener;
    private boolean registered = false;
    /**
     * Non-null exactly while a camera is open: connect() sets it only once connection is non-null,
     * and close() clears both, so it doubles as the camera-held flag.
     */
    private USBMonitor.UsbControlBlock ctrlBlock = null;
    private UsbDeviceConnection connection = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Each handled action carries the device extra; an intent without one is ignored.
            if (device == null) {
                return;
            }
            final String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                attach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                detach(device);
            } else if (ACTION_USB_PERMISSION.equals(action)
                    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                // A denied permission opens nothing here; the camera is tried again only on its
                // next attach broadcast or the next register().
                connect(device);
            }
        }
    };

    public UsbMonitor(final Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setListener(final CaptureCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts watching, and takes up a camera that is already attached.
     */
    public synchronized void register() {
        if (!registered && usbManager != null) {
            final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(receiver, filter);
            // registered is set before the loop because connect() refuses to open anything while
            // it is false.
            registered = true;
            for (final UsbDevice device : usbManager.getDeviceList().values()) {
                attach(device);
            }
        }
    }

    /**
     * Stops watching and closes the opened camera, without reporting it as detached.
     */
    public synchronized void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // close() runs even when no receiver was registered, so any held camera is dropped.
        close();
    }

    /**
     * True while a camera is attached and opened.
     */
    public synchronized boolean isAvailable() {
        return ctrlBlock != null;
    }

    public synchronized USBMonitor.UsbControlBlock getUsbControlBlock() {
        return ctrlBlock;
    }

    /**
     * The opened device, the same block as getUsbControlBlock.
     */
    public USBMonitor.UsbControlBlock getDevice() {
        return getUsbControlBlock();
    }

    private synchronized void attach(final UsbDevice device) {
        // Another camera is ignored while one is held.
        if (ctrlBlock == null && isCamera(device)) {
            if (usbManager.hasPermission(device)) {
                connect(device);
            } else {
                final Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
                // From Build.VERSION_CODES.S on, a PendingIntent must state its mutability, and it
                // must be mutable so the system can add the device and grant extras that the
                // receiver reads.
                final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
            }
        }
    }

    private void connect(final UsbDevice device) {
        synchronized (this) {
            // connect() is also reached from the permission broadcast, which can arrive after
            // unregister() or after another camera was opened; both cases are dropped here.
            if (ctrlBlock != null || !registered) {
                return;
            }
            connection = usbManager.openDevice(device);
            // openDevice gives null when the device cannot be opened; nothing is stored and the
            // listener hears nothing.
            if (connection == null) {
                return;
            }
            ctrlBlock = new USBMonitor.UsbControlBlock(device, connection);
        }
        // The listener is called after the synchronized block, so its code does not run while this
        // object's lock is held.
        if (listener != null) {
            listener.onErrorMessage(CAMERA_NAME);
        }
    }

    private void detach(final UsbDevice device) {
        synchronized (this) {
            // Only the held camera's removal counts, matched by device name; detaching any other
            // device, or any device while none is held, changes nothing.
            if (ctrlBlock == null || !ctrlBlock.getDeviceName().equals(device.getDeviceName())) {
                return;
            }
            close();
        }
        if (listener != null) {
            listener.onDebugMessage(CAMERA_NAME);
        }
    }

    private synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        ctrlBlock = null;
    }

    /**
     * A video-class device, or a composite device with a video interface (most UVC cameras).
     */
    private static boolean isCamera(final UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        // A composite camera's device class is not the video class, so its interfaces are checked
        // one by one.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}
