/*
 * Base class for cameras driven by a CameraEngine. It ties the device lifecycle to the shared
 * AudioRecorder. openDevice registers this object with the engine, and it forwards frames, errors
 * and audio to the listeners stored in CameraBase. Audio starts once the engine reports the camera
 * opened, or from setStreaming. close stops audio before closing the device.
 */
package com.lorrevel.androidencoder.camera;

import android.media.MediaRecorder;
import android.os.Handler;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.audio.AudioRecorder;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.camera.CameraEngine;
import com.lorrevel.androidstudiocommon.camera.CameraFactory;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.util.ArrayList;

public abstract class CameraSession extends CameraBase implements AudioFrameListener, CameraListener {
    /**
     * Each session creates its own engine. release sets it to null, after which close does
     * nothing.
     */
    protected CameraEngine device = CameraFactory.createCamera();
    private AudioRecorder audioRecorder = AudioRecorder.getInstance();


    protected CameraSession() {
        this.streaming = false;
    }

    /**
     * Starts audio only when streaming, enabled and not already recording. When already recording
     * while streaming and enabled, the listener is kept attached. In every other case, the
     * listener is detached.
     */
    private synchronized void updateAudioRecorder() {
        if (this.streaming && isEnabled()) {
            this.audioRecorder.setListener(this);
            if (!this.audioRecorder.isRecording()) {
                this.audioRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                this.audioRecorder.setGain(10);
                this.audioRecorder.start();
            }
            return;
        }
        this.audioRecorder.setListener(null);
    }

    /**
     * Stops only while enabled. A disabled session leaves a running recorder and its listener as
     * they are.
     */
    private synchronized void stopAudioRecorder() {
        if (isEnabled() && this.audioRecorder.isRecording()) {
            this.audioRecorder.stop();
            this.audioRecorder.setListener(null);
        }
    }

    /**
     * Unregisters before closing the device, so the engine stops calling back into this object.
     */
    @Override
    public void close() {
        if (this.device != null) {
            stopAudioRecorder();
            this.device.unregisterListener(this);
            this.device.closeCamera();
            this.open = false;
        }
    }

    @Override
    public void onCameraOpened(int cameraId) {
        // The audio recorder is started on the device handler thread, not on the callback thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                CameraSession.this.updateAudioRecorder();
            }
        });
        // The listener is told at once, while the recorder start waits its turn on the handler.
        if (this.listener != null) {
            this.listener.onCameraOpened(cameraId);
        }
    }

    @Override
    public void onDataAvailable(AudioFrame audioFrame) {
        Logger.debug(CameraSession.class.getSimpleName(), "onAudioDataCaptured");
        if (this.audioListener != null) {
            this.audioListener.onDataAvailable(audioFrame);
        }
    }

    @Override
    public void onFrameAvailable(CameraController iDevice, RawFrame intermediateFrame) {
        if (this.listener != null) {
            this.listener.onFrameAvailable(iDevice, intermediateFrame);
        }
    }

    /**
     * A disabled session returns false without touching the device. The listener is registered
     * before openCamera so the opened callback is not missed.
     */
    public boolean openDevice(int cameraIndex, int expectedWidth, int expectedHeight, int requestedFrameRate) {
        if (!isEnabled()) {
            return false;
        }
        this.device.registerListener(this);
        boolean opened = this.device.openCamera(cameraIndex, expectedWidth, expectedHeight, requestedFrameRate);
        this.open = opened;
        return opened;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.device.setMirror(autoOrientation);
    }

    @Override
    public CameraController getDevice() {
        return this.device;
    }

    public Handler getHandler() {
        return this.device.getHandler();
    }

    public abstract int getCameraCount();

    protected abstract ArrayList<CameraSource> getCameraDescriptors();

    @Override
    public void onCameraError() {
        if (this.listener != null) {
            this.listener.onCameraError();
        }
    }

    @Override
    public void setStreaming(boolean streaming) {
        super.setStreaming(streaming);
        // The flag is always stored, but the recorder is only touched while the session is both
        // enabled and open.
        if (isEnabled() && isOpen()) {
            if (streaming) {
                updateAudioRecorder();
            } else {
                stopAudioRecorder();
            }
        }
    }

    @Override
    protected void setEnabled(boolean enabled) {
        // Only the flag changes here; enabling does not open the device.
        if (enabled != isEnabled()) {
            this.enabled = enabled;
        }
    }

    /**
     * The recorder is stopped even when close returned early because device was already null, so a
     * second release only repeats the recorder calls.
     */
    public void release() {
        close();
        this.device = null;
        this.listener = null;
        this.audioRecorder.setListener(null);
        this.audioRecorder.stop();
    }
}
