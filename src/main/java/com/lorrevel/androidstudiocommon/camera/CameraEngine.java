package com.lorrevel.androidstudiocommon.camera;

import android.os.Handler;

/**
 * Built-in camera backend as CameraFactory hands it to a camera session: a CameraController that
 * also exposes the thread it opens the camera on and its preview settings.
 */
public abstract class CameraEngine extends CameraController {

    /**
     * The handler of the camera's own thread, or null while no camera has been opened.
     */
    public abstract Handler getHandler();

    /**
     * Selects whether frame orientation follows the device sensor (true) or the display rotation.
     */
    public abstract void setMirror(boolean mirror);

    /**
     * The preview format the engine asks the camera for, an android.graphics.ImageFormat value.
     */
    public abstract int getFormat();
}
