/*
 * Holds the state shared by the camera sources: a frame listener, an audio listener, and the open,
 * enabled and streaming flags. Closing, enabling and device access are left to subclasses. All
 * three flags start false. No method here sets open after construction, so subclasses must set it
 * when a device opens or closes.
 */
package com.lorrevel.androidencoder.camera;

import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.camera.CameraListener;

public abstract class CameraBase {
    protected CameraListener listener;
    protected AudioFrameListener audioListener;
    protected boolean open;
    protected boolean enabled;
    protected boolean streaming;

    protected CameraBase() {
        this.open = false;
        this.enabled = false;
        this.streaming = false;
    }

    protected abstract void close();

    protected void setAudioListener(AudioFrameListener audioFrameListener) {
        this.audioListener = audioFrameListener;
    }

    protected void setListener(CameraListener cameraListener) {
        this.listener = cameraListener;
    }

    protected abstract void setEnabled(boolean enabled);

    protected abstract CameraController getDevice();

    /**
     * Only stores the flag here. CameraSession overrides this to also start or stop audio capture.
     */
    protected void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    protected boolean isOpen() {
        return this.open;
    }

    protected boolean isEnabled() {
        return this.enabled;
    }
}
