/*
 * Stand-in for the UVCCamera library's IFrameCallback (com.serenegiant.usb), in the form the app
 * implements: a frame and the pixel format it was asked for.
 */
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    /**
     * Called on the camera's thread for every captured frame; the buffer is only valid during the
     * call.
     */
    void onFrame(ByteBuffer frame, int pixelFormat);
}
