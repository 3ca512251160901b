package com.lorrevel.androidstudiocommon.camera;

import com.lorrevel.androidstudiocommon.frame.RawFrame;

/**
 * Camera listener that can register to a camera and will be notified of camera specific events. Callbacks may arrive
 * on a thread other than the one that registered the listener.
 */
public interface CameraListener
{
    /**
     * Indicates that a camera frame is available for us to use.
     *
     * @param camera The camera controller that has new frame data.
     * @param frame The latest frame data that was captured by the camera.
     *
     */
    void onFrameAvailable(CameraController camera, RawFrame frame);
    
    /**
     * Indicates that the selected camera was opened successfully.
     *
     * @param cameraId The index of the camera that was opened.
     */
    void onCameraOpened(int cameraId);
    
    /**
     * Indicates that the camera has reported a fatal error.
     */
    
    void onCameraError();
}
