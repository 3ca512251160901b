/*
 * The single shared session for the built-in cameras. The camera count and descriptors come from
 * the engine, and release resets the instance so that getInstance builds a new one.
 */
package com.lorrevel.androidencoder.camera;

import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.util.ArrayList;

public class LocalCamera extends CameraSession {
    private static LocalCamera instance;

    private LocalCamera() {
        this.streaming = false;
    }

    public static LocalCamera getInstance() {
        if (instance == null) {
            instance = new LocalCamera();
        }
        return instance;
    }

    @Override
    public int getCameraCount() {
        return this.device.getCurrentCameraCount();
    }

    @Override
    protected ArrayList<CameraSource> getCameraDescriptors() {
        ArrayList<CameraSource> arrayList = new ArrayList<>();
        int currentCameraIndex = this.device.getCurrentCameraIndex();
        int currentCameraCount = this.device.getCurrentCameraCount();
        // Example: with three cameras, current index 1 and the session open, only descriptor 1 is
        // marked open. When the session is closed, none are.
        for (int i = 0; i < currentCameraCount; i++) {
            CameraSource cameraDescriptor = this.device.getCameraDescriptor(i);
            cameraDescriptor.setOpen(this.open && i == currentCameraIndex);
            arrayList.add(cameraDescriptor);
        }
        return arrayList;
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
