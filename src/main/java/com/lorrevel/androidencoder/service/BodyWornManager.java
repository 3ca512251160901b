/*
 * Runs body-worn mode. start and stop turn external camera use, the Wi-Fi hotspot and camera
 * discovery on or off, both in SettingsStore and on the live components, and tell the service
 * whether to keep running in the background. Service replies arrive through the ServiceCallbacks
 * receiver, which is registered on a private background HandlerThread. Those replies feed
 * applyWifiState, applyDiscoveryState and the external camera map, which ask again for the hotspot
 * or discovery while the mode stays on. Each change goes to weakly held observers as the shared
 * EncoderState plus a fresh list of camera names. A connected camera triggers a descriptor
 * request, and the reply switches the service to the first external RTSP source.
 */
package com.lorrevel.androidencoder.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.camera.WifiCamera;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.network.WifiApManager.ApState;
import com.lorrevel.androidstudiocommon.settings.CameraSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Independent interface class for managing the service as a Bodyworn camera.
 */

public class BodyWornManager
{

	private static final String TAG = BodyWornManager.class.getSimpleName();

	/**
	 * Returns a new EncoderState with its own Bundle, so later setter calls here do not show up in
	 * the copy a caller holds.
	 */
	public EncoderState getState()
	{
		return new EncoderState(state);
	}

	/**
	 * Receives the live EncoderState object itself, not a copy, along with a newly built list of
	 * connected camera names on each notifyObservers call.
	 */
	interface StateObserver
	{

		void onStateChanged(EncoderState encoderState, ArrayList<String> externalCameraNames);

	}

	/**
	 * Built when the class loads, using whatever DbApplication.getAppContext() returns at that
	 * moment; building it also starts the handler thread and registers the receiver.
	 */
	private static BodyWornManager INSTANCE = new BodyWornManager(DbApplication.getAppContext());

	/**
	 * volatile because the callback methods read it without taking a lock, while start and stop
	 * write it under the instance lock.
	 */
	private volatile boolean enabled = false;
	private final EncoderState state = new EncoderState();

	/**
	 * Keyed by the observer's hashCode, so adding the same observer twice leaves one entry; an
	 * entry whose observer has been collected stays in the map and is skipped when notifying.
	 */
	private ConcurrentHashMap<Integer, WeakReference<StateObserver>> observers = new ConcurrentHashMap<>();
	private boolean streaming = false;
	private boolean cameraConnected = false;
	/**
	 * A name-to-name map used as a concurrent set of connected external camera names; a repeated
	 * name is stored once.
	 */
	private final ConcurrentHashMap<String, String> externalCameras = new ConcurrentHashMap<>();

	private final Handler handler;
	private final ServiceCallbacks callbacks;

	/**
	 * Starts a dedicated background-priority HandlerThread and registers the receiver with a
	 * Handler on that thread's looper.
	 */
	private BodyWornManager(Context context)
	{

		HandlerThread handlerThread = new HandlerThread("bodyworn_manager_thread", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		this.handler = new Handler(handlerThread.getLooper());
		this.callbacks = new ServiceCallbacks(context);
		callbacks.register(handler);
	}

	void reset()
	{
	}

	/**
	 * Does nothing if the mode is already on. It marks the state enabled and notifies observers
	 * first, then calls selectCamera(1) and turns on the hotspot and discovery, writing each
	 * setting before acting on it. Its last step asks the service to keep running in the
	 * background.
	 */
	public synchronized void start()
	{
		if (!enabled)
		{
			enabled = true;
			state.setEnabled(true);
			notifyObservers();

			SettingsStore.setExternalCameraEnabled(true);
			CameraManager2.getInstance().selectCamera(1);

			SettingsStore.setWifiCameraHotSpotEnabled(true);
			WifiCamera.getInstance().setHotSpotEnabled(true);

			SettingsStore.setWifiCameraDiscoveryEnabled(true);
			WifiCamera.getInstance().enableWifiCameraDiscovery(true);

			ServiceCommandsKt.setRunInBackground(true);
		}
	}

	/**
	 * Does nothing unless the mode is on. Observers are notified with the reset state before the
	 * flags are cleared. External camera use and the selected camera are left as start set them.
	 */
	public synchronized void stop()
	{
		if (enabled)
		{
			state.resetDefaults();
			notifyObservers();
			enabled = false;
			cameraConnected = false;
			streaming = false;

			SettingsStore.setWifiCameraDiscoveryEnabled(false);
			WifiCamera.getInstance().enableWifiCameraDiscovery(false);

			SettingsStore.setWifiCameraHotSpotEnabled(false);
			WifiCamera.getInstance().setHotSpotEnabled(false);

			ServiceCommandsKt.setRunInBackground(false);
		}
	}

	/**
	 * Records and publishes the hotspot state, then acts only while the mode is on. ENABLED asks
	 * for the discovery setting, whose reply reaches onWifiCameraDiscoveryEnabledGet. DISABLED or
	 * FAILED asks the service to switch the hotspot back on. Any other state only updates the
	 * stored state.
	 */
	private void applyWifiState(ApState state)
	{
		this.state.setWifiState(state);
		notifyObservers();
		if (enabled)
		{
			switch (state)
			{
				case ENABLED:
					ServiceCommandsKt.requestWifiCameraDiscoveryEnabled();
					break;
				case DISABLED:
				case FAILED:
					ServiceCommandsKt.setWifiApEnabled(true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The parameter shadows the field: this.enabled is body-worn mode, while enabled is the
	 * reported discovery state. When the mode is on and discovery is reported off, the service is
	 * asked to switch discovery on again.
	 */
	private void applyDiscoveryState(boolean enabled)
	{
		this.state.setDiscoveryEnabled(enabled);
		notifyObservers();
		if (this.enabled && !enabled)
		{
			ServiceCommandsKt.setWifiCameraDiscoveryEnabled(true);
		}
	}

	public static BodyWornManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Observers are held weakly, so the caller must keep its own strong reference or updates stop
	 * once the observer is collected.
	 */
	synchronized void addObserver(StateObserver observer)
	{
		if (observer != null)
		{
			observers.put(observer.hashCode(), new WeakReference<>(observer));
		}
	}

	/**
	 * Removes by hashCode, so it drops whichever entry shares that hash.
	 */
	synchronized void removeObserver(StateObserver observer)
	{
		if (observer != null)
		{
			observers.remove(observer.hashCode());
		}
	}

	/**
	 * Runs each live observer on the calling thread while holding the instance lock.
	 */
	synchronized void notifyObservers()
	{
		for (WeakReference<StateObserver> ref : observers.values())
		{
			StateObserver observer = ref.get();
			if (observer != null)
			{
				observer.onStateChanged(state, new ArrayList<>(externalCameras.values()));
			}
		}
	}

	/**
	 * Turns the service's replies into state changes. Several handlers sleep with pauseThread
	 * before acting, which blocks whichever thread delivers the callback.
	 */
	private class ServiceCallbacks extends EncoderResponseReceiver
	{
		public ServiceCallbacks(Context context)
		{
			super(context);
		}

		@Override
		public void onWifiCameraDiscoveryEnabledGet(boolean enabled)
		{
			Logger.debug(TAG, "onGetWifiCameraDiscoveryEnabledResponse: ", String.valueOf(enabled));
			// Waits 3 seconds before applying the reported discovery state.
			pauseThread(3000);
			applyDiscoveryState(enabled);
		}

		@Override
		public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> externalCameraNames)
		{

		}

		@Override
		public void onResult(ApState state)
		{
			Logger.debug(TAG, "onWifiCameraAPStateChanged: ", state.toString());
			applyWifiState(state);
		}

		/**
		 * Handled as discovery having been switched on, after a 4 second wait; the type string is
		 * only logged.
		 */
		@Override
		public void onMessage(String type)
		{
			Logger.debug(TAG, "onExternalCameraDiscoveryEnabled: ", type);
			pauseThread(4000);
			applyDiscoveryState(true);
		}

		/**
		 * Acts only while the mode is on and a camera connection is pending. It picks the first
		 * EXTERNAL_RTSP source and sends it to the service as the current camera; for example,
		 * sources [non-RTSP, RTSP A, RTSP B] select A.
		 */
		@Override
		public void onCameraDescriptorsResponse(ArrayList<CameraSource> sources)
		{
			Logger.debug(TAG, "onGetCameraDescriptorsResponse");
			if (enabled && cameraConnected)
			{
				// Switch to the first external RTSP camera, if one is available
				boolean found = false;
				for (CameraSource source : sources)
				{
					if (source.getType() == CameraSource.SourceType.EXTERNAL_RTSP)
					{
						ServiceCommandsKt.setCurrentCamera(source);
						found = true;
						break;
					}
				}
				// Cleared once a source has been chosen, so later descriptor replies do not switch
				// cameras again; if none is found it stays set and the next reply tries again.
				cameraConnected = !found;
			}
			notifyObservers();
		}

		@Override
		public void onWarning(String type)
		{
			// Handled as discovery having been switched off; applyDiscoveryState then asks for it
			// again if the mode is on.
			Logger.debug(TAG, "onExternalCameraDiscoveryDisabled: ", type);
			applyDiscoveryState(false);
		}

		@Override
		public void onErrorMessage(String name)
		{
			// Handled as an external camera connecting: after a 4 second wait the name is recorded
			// and observers are notified.
			Logger.debug(TAG, "onExternalCameraConnected: ", name);
			pauseThread(4000);
			externalCameras.put(name, name);
			notifyObservers();
			// Set before the descriptor request so that the reply handler sees a pending
			// connection and switches cameras.
			cameraConnected = true;

			requestCameraDescriptors();
		}

		@Override
		public void onDebugMessage(String name)
		{
			// Handled as an external camera disconnecting. It drops the name and requests
			// descriptors again but leaves cameraConnected unchanged.
			externalCameras.remove(name);
			notifyObservers();
			Logger.debug(TAG, "onExternalCameraDisconnected: ", name);
			requestCameraDescriptors();
		}

		@Override
		public void onWifiApEnabledSet(boolean enabled)
		{
			Logger.debug(TAG, "onGetWifiAPEnabledResponse: ", String.valueOf(enabled));
			// A false reply maps to DISABLED, so while the mode is on applyWifiState asks for the
			// hotspot again.
			applyWifiState(enabled ? ApState.ENABLED : ApState.DISABLED);
		}
	}

	/**
	 * Skips the request while the mode is off, so camera connect and disconnect events outside
	 * body-worn mode only update the name map.
	 */
	private void requestCameraDescriptors()
	{
		if (enabled)
		{
			ServiceCommandsKt.requestCameraDescriptors();
		}
	}

	/**
	 * Blocks the calling thread. An interrupt ends the wait early and is printed; the caller then
	 * carries on as if the full time had passed.
	 */
	private void pauseThread(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns a snapshot, so later connections do not change the list it hands back.
	 */
	public ArrayList<String> getExternalCameras()
	{
		return new ArrayList<>(externalCameras.values());
	}
}
