/*
 * Stand-in for the UVCCamera library's USBMonitor (com.serenegiant.usb, not served by any
 * registry): only its control block, the open USB device a camera is driven through.
 */
package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public final class USBMonitor {

    private USBMonitor() {
    }

    /**
     * An opened USB device: the device and the connection holding its file descriptor.
     */
    public static final class UsbControlBlock {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;

        public UsbControlBlock(final UsbDevice device, final UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public String getDeviceName() {
            return device.getDeviceName();
        }

        public int getVendorId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public int getFileDescriptor() {
            return connection != null ? connection.getFileDescriptor() : -1;
        }
    }
}
