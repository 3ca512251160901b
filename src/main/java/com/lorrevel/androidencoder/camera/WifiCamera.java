/*
 * Presents an RTSP camera reached over the device's Wi-Fi hotspot as a singleton `CameraBase`.
 * Enabling can turn on the hotspot and start `EdesixDiscovery`, depending on settings, and AP
 * state changes then start or stop discovery. `onErrorMessage` rebuilds the RTSP URL from the
 * stored login and the discovery's address and path, then carries out an open left pending by
 * `startStreaming` or `onDebugMessage`. Frames and open and error events go to the single
 * `listener`, and camera audio goes to `audioListener` while streaming is on. Status callbacks fan
 * out to weakly held `CaptureCallback`s, and the hotspot SSID and key are read and written through
 * the AP configuration.
 */
package com.lorrevel.androidencoder.camera;

import android.graphics.ImageFormat;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.util.Log;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidrtsp.RtspCameraCapture;
import com.lorrevel.androidrtsp.edesix.EdesixDiscovery;
import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.network.WifiApListener;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.redcare.viewcamera.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class WifiCamera extends CameraBase implements AudioFrameListener, CameraListener, CaptureCallback, WifiApListener {
    private static WifiCamera instance;
    private RtspCameraCapture camera;
    /**
     * Set when an open is requested before a URL exists, and by `onDebugMessage`; cleared by
     * `close` and by `onErrorMessage` when it runs the deferred open.
     */
    private boolean cameraPending;
    /**
     * Only stored and forwarded to the camera; `getCameraIndex` returns it directly and
     * `getCameraDescriptor` uses it, so it is -1 until set.
     */
    private int cameraIndex;
    private EdesixDiscovery discovery;
    private ConcurrentHashMap<Integer, WeakReference<CaptureCallback>> listeners = new ConcurrentHashMap<>();

    private WifiCamera() {
        // Registers for AP state changes as soon as the singleton is built; nothing here removes
        // this registration, which is why `onApStateChanged` checks `this != instance`.
        WifiApManager.getInstance(ContextProvider.getAppContext()).addListener(this);
        // The RTSP capture object is created eagerly and is never reassigned, so methods use it
        // without null checks.
        camera = new RtspCameraCapture();
        cameraPending = false;
        cameraIndex = -1;
    }

    public static WifiCamera getInstance() {
        if (instance == null) {
            instance = new WifiCamera();
        }
        return instance;
    }

    private void startHotSpot() {
        Logger.debug("WIFI", "startWifiHotSpot");
        WifiApManager.getInstance(ContextProvider.getAppContext()).setApEnabled(true);
    }

    private void stopHotSpot() {
        Logger.debug("WIFI", "stopWifiHotSpot");
        WifiApManager.getInstance(ContextProvider.getAppContext()).setApEnabled(false);
    }

    private void startDiscovery() {
        // At most one discovery runs; a second call while one exists does nothing.
        if (discovery == null) {
            Logger.debug("WIFI", "startWifiDiscovery");
            discovery = new EdesixDiscovery();
            discovery.setListener(this);
            discovery.start();
        }
    }

    /**
     * If `stopDiscovery` throws `InterruptedException`, the field and its listener are kept, so
     * `isDiscoveryRunning` still consults that object.
     */
    private void stopDiscovery() {
        if (discovery != null) {
            try {
                Logger.debug("WIFI", "stopWifiDiscovery");
                discovery.stopDiscovery();
                discovery.setListener(null);
                discovery = null;
            } catch (InterruptedException e) {
                Log.e("WIFI", "Poll thread failed to stop");
            }
        }
    }

    @Override
    public void close() {
        // Closes unconditionally, unlike the USB camera, because the capture object always exists.
        camera.closeCamera();
        camera.unregisterListener(this);
        camera.setAudioListener(null);
        open = false;
        cameraPending = false;
    }

    @Override
    public void onCameraOpened(final int cameraId) {
        if (listener != null) {
            listener.onCameraOpened(cameraId);
        }
    }

    @Override
    public void onDataAvailable(AudioFrame audioFrame) {
        if (audioListener != null) {
            audioListener.onDataAvailable(audioFrame);
        }
    }

    @Override
    public void onFrameAvailable(CameraController camera, RawFrame rawFrame) {
        if (listener != null) {
            listener.onFrameAvailable(camera, rawFrame);
        }
    }

    public final void addListener(CaptureCallback captureCallback) {
        if (captureCallback != null) {
            listeners.put(captureCallback.hashCode(), new WeakReference<>(captureCallback));
        }
    }

    @Override
    public void onResult(WifiApManager.ApState result) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onResult(result);
            }
        }
    }

    @Override
    public void onApStateChanged(WifiApManager.ApState state, WifiApManager.ApError error) {
        Logger.debug("WIFI", "onWifiAccessPointStateChanged: " + state.name());
        // An instance left over after `release` has been replaced and ignores AP events.
        if (this != instance) {
            return;
        }
        // Discovery follows the AP: it stops on DISABLING and starts on ENABLED if the setting
        // allows. Every other state is only forwarded to the callbacks.
        if (state == WifiApManager.ApState.DISABLING) {
            stopDiscovery();
        } else if (state == WifiApManager.ApState.ENABLED) {
            if (SettingsStore.isWifiCameraDiscoveryEnabled()) {
                startDiscovery();
            }
        }
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onResult(state);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onMessage(message);
            }
        }
    }

    @Override
    protected void setEnabled(boolean enable) {
        // Enabling starts the hotspot and discovery according to settings. Disabling only turns
        // the hotspot off; discovery is otherwise stopped by `onApStateChanged` on DISABLING, by
        // `enableWifiCameraDiscovery(false)` or by `release`.
        if (enable != isEnabled()) {
            if (enable) {
                if (SettingsStore.isWifiCameraHotSpotEnabled()) {
                    startHotSpot();
                }
                if (SettingsStore.isWifiCameraDiscoveryEnabled()) {
                    startDiscovery();
                }
            } else {
                stopHotSpot();
            }
            enabled = enable;
        }
    }

    @Override
    public CameraController getDevice() {
        return camera;
    }

    void setCameraIndex(final int cameraIndex) {
        this.cameraIndex = cameraIndex;
        camera.setCameraIndex(this.cameraIndex);
    }

    @Override
    public void onWarning(String message) {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onWarning(message);
            }
        }
    }

    @Override
    public void setStreaming(boolean enable) {
        super.setStreaming(enable);
        // Streaming only decides whether camera audio reaches this object; it neither opens nor
        // closes the RTSP stream.
        camera.setAudioListener(enable ? this : null);
    }

    @Override
    public void onErrorMessage(String error) {
        camera.setUrl("rtsp://" + SettingsStore.getWifiCameraLogin() + "@" + discovery.getDeviceIpAddress() + discovery.getRtspPath());
        // an open request made before the camera was found is carried out now
        if (cameraPending) {
            cameraPending = false;
            startStreaming();
        }
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onErrorMessage(error);
            }
        }
    }

    /**
     * The guards run in order: the camera must be enabled, the hotspot up and the requested state
     * different from the current one; otherwise only a log line is written.
     */
    public void enableWifiCameraDiscovery(boolean enable) {
        Logger.debug("WIFI", "enableWifiCameraDiscovery: " + enable);
        if (!isEnabled()) {
            Logger.debug("WIFI", "WifiCamera not enabled, return");
        } else if (!isHotSpotEnabled()) {
            Logger.debug("WIFI", "Wifi HotSpot not enabled, return");
        } else if (enable == isDiscoveryRunning()) {
            Logger.debug("WIFI", "already enabled, return");
        } else if (enable) {
            startDiscovery();
        } else {
            stopDiscovery();
        }
    }

    @Override
    public void onCameraError() {
        if (listener != null) {
            listener.onCameraError();
        }
    }

    @Override
    public void onDebugMessage(String debug) {
        close();
        // the camera is opened again once discovery finds it (close drops any pending open)
        cameraPending = true;
        // Callbacks are told only after the close, so they see `open` false and the open pending.
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            if (listener.get() != null) {
                listener.get().onDebugMessage(debug);
            }
        }
    }

    /**
     * The same guard order as discovery: it must be enabled and the requested state different,
     * before the hotspot is toggled.
     */
    public void setHotSpotEnabled(boolean enable) {
        Logger.debug("WIFI", "startWifiHotSpot: " + enable);
        if (!isEnabled()) {
            Logger.debug("WIFI", "WifiCamera not enabled, return");
        } else if (enable == isHotSpotEnabled()) {
            Logger.debug("WIFI", "already enabled, return");
        } else if (enable) {
            startHotSpot();
        } else {
            stopHotSpot();
        }
    }

    public void setUrl(String url) {
        if (url != null && url.length() > 0 && url.startsWith("rtsp://")) {
            camera.setUrl(url);
        }
    }

    public void setSsid(String ssid) {
        WifiApManager apWifiManager = WifiApManager.getInstance(ContextProvider.getAppContext());
        WifiConfiguration apConfiguration = apWifiManager.getApConfig();
        // Reads the whole AP configuration, changes only the SSID and writes it back;
        // `setPreSharedKey` does the same for the key.
        apConfiguration.SSID = ssid;
        apWifiManager.setApConfig(apConfiguration);
    }

    public boolean isDiscoveryActive() {
        // Also requires a positive device IP, so a discovery that is running but has not yet found
        // a device returns false.
        return discovery != null && discovery.isRunning() && discovery.getDeviceIp() > 0;
    }

    public String getUrl() {
        return camera.getUrl();
    }

    public void setPreSharedKey(String key) {
        WifiApManager apWifiManager = WifiApManager.getInstance(ContextProvider.getAppContext());
        WifiConfiguration apConfiguration = apWifiManager.getApConfig();
        apConfiguration.preSharedKey = key;
        apWifiManager.setApConfig(apConfiguration);
    }

    public String getSsid() {
        return WifiApManager.getInstance(ContextProvider.getAppContext()).getApConfig().SSID;
    }

    public String getPreSharedKey() {
        return WifiApManager.getInstance(ContextProvider.getAppContext()).getApConfig().preSharedKey;
    }

    public final void clearListeners() {
        for (WeakReference<CaptureCallback> listener : listeners.values()) {
            listener.clear();
        }
        listeners.clear();
    }

    public boolean isHotSpotEnabled() {
        return WifiApManager.getInstance(ContextProvider.getAppContext()).isApEnabled();
    }

    int getCameraIndex() {
        return cameraIndex;
    }

    /**
     * There are three outcomes. With a valid URL the camera is opened, and its result sets `open`.
     * With no URL but discovery present, the open is deferred and true is returned while nothing
     * is open. With neither, the result is false. Unlike the USB camera, the listener is
     * registered after `openCamera`.
     */
    boolean startStreaming() {
        boolean ok = false;
        if (isEnabled()) {
            if (camera.hasValidUrl()) {
                ok = camera.openCamera(0, 0, 0, 0);
                camera.registerListener(this);
                camera.setAudioListener(streaming ? this : null);
            } else if (discovery != null) {
                // no URL yet: open once discovery has found the camera
                cameraPending = true;
                ok = true;
            }
            open = ok;
        }
        return ok;
    }

    CameraSource getCameraDescriptor() {
        // Uses the stored index rather than one reported by the camera, then overwrites the id,
        // the display name and the open flag.
        final CameraSource cameraSource = camera.getCameraDescriptor(cameraIndex);
        cameraSource.setId(cameraIndex);
        cameraSource.setName(ContextProvider.getAppContext().getString(R.string.external_rtsp_camera));
        cameraSource.setOpen(open);
        return cameraSource;
    }

    boolean isDiscoveryRunning() {
        return discovery != null && discovery.isRunning();
    }

    public void release() {
        // Closes the stream and stops discovery, but the hotspot is left as it is.
        clearListeners();
        close();
        stopDiscovery();
        camera.setAudioListener(null);
        listener = null;
        audioListener = null;
        instance = null;
    }

    public Handler getHandler() {
        // No handler is exposed; callers always get null.
        return null;
    }

    public int getFormat() {
        // Reports this fixed format whatever the stream delivers.
        return ImageFormat.YUV_420_888;
    }
}
