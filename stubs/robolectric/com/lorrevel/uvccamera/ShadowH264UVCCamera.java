/*
 * Stand-in for the native library "uvch264" (H264UVCCamera's natives): a Robolectric shadow of a
 * plain H.264 UVC camera. start() starts the camera on the given device, stop() stops it; while
 * it runs, every H.264 frame the camera captures reaches the app through the frame_callback
 * up-call, as the native side makes it. What the camera captures is put there with capture().
 */
package com.lorrevel.uvccamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.lorrevel.uvccamera.H264UVCCamera", isInAndroidSdk = false)
public class ShadowH264UVCCamera {

    /** The camera that is capturing, if any. */
    private static volatile H264UVCCamera running;

    @RealObject
    private H264UVCCamera realObject;

    /**
     * 0 when the camera starts; -1 without an open device (no file descriptor).
     */
    @Implementation
    protected int start(int vid, int pid, int fd, String usbfsPath) {
        if (fd < 0) {
            return -1;
        }
        running = realObject;
        return 0;
    }

    @Implementation
    protected int stop() {
        if (running == realObject) {
            running = null;
        }
        return 0;
    }

    /**
     * The running camera captured a frame: hands it up with its picture type ('I' key frame,
     * '?' unknown). False when no camera is running.
     */
    public static boolean capture(byte[] frame, char pictureType) {
        H264UVCCamera camera = running;
        if (camera == null) {
            return false;
        }
        camera.frame_callback(frame, pictureType);
        return true;
    }
}
