/*
 * Carries a frame and its format to a handler thread. When run, it hands them back to
 * CameraManager2.dispatchPosted, so services, preview and encoder are fed on that thread.
 */
package com.lorrevel.androidencoder.camera;

import com.lorrevel.androidstudiocommon.frame.YuvFrame;

final class DispatchTask implements Runnable {
    private final CameraManager2 manager;
    private final int format;
    private final YuvFrame frame;

    private DispatchTask(CameraManager2 manager, int format, YuvFrame frame) {
        this.manager = manager;
        this.format = format;
        this.frame = frame;
    }

    public static Runnable create(CameraManager2 manager, int format, YuvFrame frame) {
        return new DispatchTask(manager, format, frame);
    }

    @Override
    public void run() {
        manager.dispatchPosted(this.format, this.frame);
    }
}
