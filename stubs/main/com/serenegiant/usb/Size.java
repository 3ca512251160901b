/*
 * Stand-in for the UVCCamera library's Size (com.serenegiant.usb): one preview size a UVC camera
 * offers.
 */
package com.serenegiant.usb;

public class Size {
    public int width;
    public int height;

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
