package com.lorrevel.androidstudiocommon.camera;

import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;

/**
 * Base for external camera devices (USB and RTSP): a CameraController that also delivers audio
 * and is told which camera index it stands at.
 */
public abstract class CameraBase extends CameraController {

    /**
     * Receives the device's audio; null while no one listens.
     */
    protected AudioFrameListener audioListener;

    public abstract void setAudioListener(AudioFrameListener listener);

    /**
     * The index frames and descriptors of this device carry.
     */
    public abstract void setCameraIndex(int cameraIndex);
}
