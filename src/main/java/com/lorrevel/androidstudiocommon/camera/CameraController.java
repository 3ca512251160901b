/*
 * Abstract base for camera backends: subclasses implement opening, closing and size queries, while
 * this class keeps a registry of listeners held through weak references. getListeners gives
 * subclasses a snapshot of the listeners that are still reachable.
 */
package com.lorrevel.androidstudiocommon.camera;

import android.util.Size;

import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CameraController {
    public static final String INTERNAL_CAMERA_THREAD_NAME = "internal_camera_thread";
    public static final String EXTERNAL_CAMERA_THREAD_NAME = "external_camera_thread";
    /**
     * Keyed by hashCode, so two distinct listeners with equal hash codes replace each other, and
     * registering the same listener twice keeps one entry.
     */
    private ConcurrentHashMap<Integer, WeakReference<CameraListener>> listeners = new ConcurrentHashMap<>();

    /**
     * Builds a strong-reference copy, skipping listeners already garbage collected; their empty
     * entries stay in the map until removed.
     */
    protected final ArrayList<CameraListener> getListeners() {
        final ArrayList<CameraListener> localListeners = new ArrayList<CameraListener>();
        for (final WeakReference<CameraListener> ref : listeners.values()) {
            final CameraListener listener = ref.get();
            if (listener != null) {
                localListeners.add(listener);
            }
        }
        return localListeners;
    }

    public abstract List<Size> getSupportedSizes();

    public abstract int getCurrentCameraCount();

    public abstract CameraSource getCameraDescriptor(int index);

    public abstract boolean openCamera(int cameraIndex, int expected_width, int expected_height, int requestedFrameRate);

    public abstract boolean isOpen();

    public abstract int getCurrentCameraIndex();

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract void closeCamera();

    public final void registerListener(final CameraListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), new WeakReference<CameraListener>(listener));
        }
    }


    /**
     * Removes whatever entry shares this listener's hash code, which may belong to a different
     * listener.
     */
    public final void unregisterListener(final CameraListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    public final void unregisterListeners() {
        for (final WeakReference<CameraListener> ref : listeners.values()) {
            ref.clear();
        }
        listeners.clear();
    }


}
