/*
 * Sends commands and queries to the encoder service as Intents through startService. Each method
 * prefixes an action name with EncoderService.prefixAction, resolves it to the single matching
 * service component and attaches at most two values under generic extra keys. No method returns an
 * answer, and any reply the service sends is not handled in this class. A few methods work
 * differently: body-worn start and stop call BodyWornManager in this process, stopEncoderService
 * checks SettingsStore before acting, and several methods only forward to others.
 */
package com.lorrevel.androidencoder.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lorrevel.aidl.IEncoderService;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.control.EncoderController;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

import java.util.List;

/**
 * <p>
 * Interface performing requests and commands on the encoder service.
 */

public final class ServiceCommandsKt
{


	/**
	 * Query methods like this one attach no extras; the action name alone tells the service what
	 * to report.
	 */
	public static void requestAoiEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_AOI_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestAoiBias()
	{
		Intent intent = buildIntent("ACTION_GET_AOI_BIAS");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestRecordingState()
	{
		Intent intent = buildIntent("ACTION_GET_RECORDING_STATE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchivePlaybackState()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_PLAYBACK_STATE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchivePreRecordingDuration()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchiveMode()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_MODE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchiveDiskFullThreshold()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_DISK_FULL_THRESHOLD");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchiveLocation()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_LOCATION");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchiveDiskQuota()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_DISK_QUOTA");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestArchiveDiskUsage()
	{
		Intent intent = buildIntent("ACTION_GET_ARCHIVE_DISK_USAGE");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * A command with no payload, sent the same way as the queries.
	 */
	public static void sendAlertStartEvent()
	{
		Intent intent = buildIntent("ACTION_SEND_ALERT_START_EVENT");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestExternalCameraEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_EXTERNAL_CAMERA_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestInternalCameraEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_INTERNAL_CAMERA_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestExternalCameraType()
	{
		Intent intent = buildIntent("ACTION_GET_EXTERNAL_CAMERA_TYPE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestUvcCameraFormat()
	{
		Intent intent = buildIntent("ACTION_GET_UVC_CAMERA_FORMAT");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * The action text spells LICENCED, unlike the method name; changing the text changes which
	 * action the service receives.
	 */
	public static void requestArchiveRecordingLicensed()
	{
		Intent intent = buildIntent("ACTION_IS_ARCHIVE_RECORDING_LICENCED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestExternalCameraLicensed()
	{
		Intent intent = buildIntent("ACTION_IS_EXTERNAL_CAMERA_LICENCED");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * The action is IEncoderService's simple name plus ":remote", prefixed and resolved like any
	 * other action. The intent is returned to the caller and not started here.
	 */
	public static Intent createRemoteIntent()
	{
		return buildIntent(IEncoderService.class.getSimpleName()+":remote");
	}

	/**
	 * Turns the implicit action intent into an explicit one. It asks the PackageManager for
	 * matching services and, only when exactly one matches, copies the intent, points it at that
	 * service's package and class name and adds the fixed EXTRA_int_service_version value. With
	 * zero or several matches it returns null.
	 */
	private static Intent resolveService(Intent implicitIntent)
	{
		PackageManager pm = DbApplication.getAppContext().getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		Intent explicitIntent = null;

		// Make sure only one match was found
		if (resolveInfo != null && resolveInfo.size() == 1)
		{
			// Get component info and create ComponentName
			ResolveInfo serviceInfo = resolveInfo.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);

			// Create a new intent with the explicit service
			explicitIntent = new Intent(implicitIntent);
			explicitIntent.setComponent(component);
			// Set here, so every intent built by buildIntent carries this same constant.
			explicitIntent.putExtra("EXTRA_int_service_version", 70101153);
		}

		return explicitIntent;
	}


	/**
	 * The id goes under the generic EXTRA_int key. The setters below also use EXTRA_int,
	 * EXTRA_boolean, EXTRA_String or EXTRA_Parcelable according to the value's type, and the
	 * action alone gives that value its meaning.
	 */
	public static void unregisterCallback(int id)
	{
		Intent intent = buildIntent("ACTION_UNREGISTER_CALLBACK");
		intent.putExtra("EXTRA_int", id);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Sends two values in one intent: the volume as EXTRA_int and the mute flag as EXTRA_boolean.
	 */
	public static void setMediaAudioVolume(int volume, boolean muted)
	{
		Intent intent = buildIntent("ACTION_SET_MEDIA_AUDIO_VOLUME");
		intent.putExtra("EXTRA_int", volume);
		intent.putExtra("EXTRA_boolean", muted);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * The policy is sent as its toString text, so the service side receives a String rather than
	 * the enum value.
	 */
	public static void setArchiveMode(EncoderController.BufferPolicy bufferPolicy)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_MODE");
		intent.putExtra("EXTRA_String", bufferPolicy.toString());
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * A null source is dropped: no intent is built or sent. BodyWornManager calls this with the
	 * first external RTSP source it finds.
	 */
	public static void setCurrentCamera(CameraSource cameraSource)
	{
		if (cameraSource != null)
		{
			Intent intent = buildIntent("ACTION_SET_CURRENT_CAMERA");
			intent.putExtra("EXTRA_Parcelable", cameraSource);
			DbApplication.getAppContext().startService(intent);
		}
	}


	/**
	 * Like setCurrentCamera, a null size sends nothing.
	 */
	public static void setCaptureDimensions(CaptureSize size)
	{
		if (size != null)
		{
			Intent intent = buildIntent("ACTION_SET_CAPTURE_DIMENSIONS");
			intent.putExtra("EXTRA_Parcelable", size);
			DbApplication.getAppContext().startService(intent);
		}
	}


	/**
	 * Has no null check, unlike the camera, size and profile setters, so a null config is still
	 * put as the extra and sent.
	 */
	public static void setCredentials(EncoderConfig encoderConfig)
	{
		Intent intent = buildIntent("ACTION_SET_CREDENTIALS");
		intent.putExtra("EXTRA_Parcelable", encoderConfig);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setCrypto(ServerCredentials crypto)
	{
		Intent intent = buildIntent("ACTION_SET_CRYPTO");
		intent.putExtra("EXTRA_Parcelable", crypto);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Sent only when both the profile and its name are non-null; otherwise the call does nothing.
	 */
	public static void setProfile(EncoderProfileInfo profileInfo)
	{
		if (profileInfo != null && profileInfo.getProfileName() != null)
		{
			Intent intent = buildIntent("ACTION_SET_PROFILE");
			intent.putExtra("EXTRA_Parcelable", profileInfo);
			DbApplication.getAppContext().startService(intent);
		}
	}


	public static void setWifiApSsid(String ssid)
	{
		Intent intent = buildIntent("ACTION_SET_WIFI_AP_SSID");
		intent.putExtra("EXTRA_String", ssid);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Sends the mode flag to the service; startBodyWorn below runs BodyWornManager in this process
	 * instead.
	 */
	public static void setBodywornModeEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_BODYWORN_MODE_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Uses Context.stopService, so the action only selects the component to stop and is not
	 * delivered to the service as a command.
	 */
	public static void stopService()
	{
		Intent intent = buildIntent("ACTION_STOP_SERVICE");
		DbApplication.getAppContext().stopService(intent);
	}


	/**
	 * ScreenLifecycleTracker calls this once MainActivity is in the foreground: creates the service
	 * if needed and has it start the encoder.
	 */
	public static void startEncoderService()
	{
		Intent intent = buildIntent("ACTION_START_ENCODER");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * ScreenLifecycleTracker calls this once the app is in the background. A service set to run in
	 * the background keeps running.
	 */
	public static void stopEncoderService()
	{
		if (!SettingsStore.isRunInBackground())
		{
			stopService();
		}
	}


	/**
	 * Stops the encoder's network link. The service itself, and its encoder, stay.
	 */
	public static void stopNetwork()
	{
		Intent intent = buildIntent("ACTION_STOP_ENCODER");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Hands the persisted accepted server key to the encoder at service start.
	 */
	public static void initCryptoStore(ServerCredentials crypto)
	{
		setCrypto(crypto);
	}


	/**
	 * Forwards unchanged to setWifiCameraRtspUrl.
	 */
	public static void setRtspUrl(String url)
	{
		setWifiCameraRtspUrl(url);
	}


	/**
	 * Starts (true) or stops (false) body-worn mode.
	 */
	public static void startBodyWorn(boolean start)
	{
		if (start)
		{
			BodyWornManager.getInstance().start();
		}
		else
		{
			BodyWornManager.getInstance().stop();
		}
	}


	public static void setEncodeAspectRatio(int ratio)
	{
		Intent intent = buildIntent("ACTION_SET_ENCODE_ASPECT_RATIO");
		intent.putExtra("EXTRA_int", ratio);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * A separate action from ACTION_SET_CRYPTO that carries the same ServerCredentials payload
	 * under EXTRA_Parcelable.
	 */
	public static void setCryptoAndPersist(ServerCredentials crypto)
	{
		Intent intent = buildIntent("ACTION_SET_CRYPTO_AND_PERSIST");
		intent.putExtra("EXTRA_Parcelable", crypto);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setWifiApPsk(String psk)
	{
		Intent intent = buildIntent("ACTION_SET_WIFI_AP_PSK");
		intent.putExtra("EXTRA_String", psk);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * BodyWornManager sends true on start and false on stop.
	 */
	public static void setRunInBackground(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_RUN_IN_BACKGROUND");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * A payload-free request; any reply is handled outside this class.
	 */
	public static void ping()
	{
		Intent intent = buildIntent("ACTION_PING");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setExternalCameraAudioGain(int gain)
	{
		Intent intent = buildIntent("ACTION_SET_EXTERNAL_CAMERA_AUDIO_GAIN");
		intent.putExtra("EXTRA_int", gain);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setWifiCameraRtspUrl(String url)
	{
		Intent intent = buildIntent("ACTION_SET_WIFI_CAMERA_RTSP_URL");
		intent.putExtra("EXTRA_String", url);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * BodyWornManager calls this with true whenever the hotspot reports DISABLED or FAILED while
	 * body-worn mode is on.
	 */
	public static void setWifiApEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_WIFI_AP_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestBodywornStatus()
	{
		Intent intent = buildIntent("ACTION_GET_BODYWORN_STATUS");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setAoiBias(int bias)
	{
		Intent intent = buildIntent("ACTION_SET_AOI_BIAS");
		intent.putExtra("EXTRA_int", bias);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setArchiveLocation(String location)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_LOCATION");
		intent.putExtra("EXTRA_String", location);
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * BodyWornManager sends true whenever discovery is reported off while body-worn mode is on.
	 */
	public static void setWifiCameraDiscoveryEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_WIFI_CAMERA_DISCOVERY_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}

	/**
	 * Every command passes through here. The raw action is prefixed by EncoderService.prefixAction
	 * and then resolved, so the result is null unless exactly one service matches.
	 */
	private static Intent buildIntent(String action)
	{
		return resolveService(new Intent(EncoderService.prefixAction(action)));
	}

	/**
	 * Queries the service for its flag. stopEncoderService does not wait for this reply; it reads
	 * SettingsStore instead.
	 */
	public static void requestRunInBackground()
	{
		Intent intent = buildIntent("ACTION_GET_RUN_IN_BACKGROUND");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setArchivePreRecordingDuration(int duration)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_PRE_RECORDING_DURATION");
		intent.putExtra("EXTRA_int", duration);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setAudioEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_AUDIO_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestEncoderState()
	{
		Intent intent = buildIntent("ACTION_GET_ENCODER_STATE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setArchiveDiskFullThreshold(int diskFullThreshold)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_DISK_FULL_THRESHOLD");
		intent.putExtra("EXTRA_int", diskFullThreshold);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setAudioOnlyEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_AUDIO_ONLY_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestStreamingState()
	{
		Intent intent = buildIntent("ACTION_GET_STREAMING_STATE");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setArchiveDiskQuota(int diskQuota)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_DISK_QUOTA");
		intent.putExtra("EXTRA_int", diskQuota);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setGpsEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_GPS_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestEncoderStarted()
	{
		Intent intent = buildIntent("ACTION_IS_ENCODER_STARTED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setExternalCameraType(int type)
	{
		Intent intent = buildIntent("ACTION_SET_EXTERNAL_CAMERA_TYPE");
		intent.putExtra("EXTRA_int", type);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setAoiEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_AOI_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestWifiApEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_AP_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setUvcCameraFormat(int format)
	{
		Intent intent = buildIntent("ACTION_SET_UVC_CAMERA_FORMAT");
		intent.putExtra("EXTRA_int", format);
		DbApplication.getAppContext().startService(intent);
	}


	public static void setArchiveRecordingEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_ARCHIVE_RECORDING_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestWifiApSsid()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_AP_SSID");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setExternalCameraEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_EXTERNAL_CAMERA_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestWifiApPsk()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_AP_PSK");
		DbApplication.getAppContext().startService(intent);
	}


	public static void setInternalCameraEnabled(boolean enabled)
	{
		Intent intent = buildIntent("ACTION_SET_INTERNAL_CAMERA_ENABLED");
		intent.putExtra("EXTRA_boolean", enabled);
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestWifiCameraRtspUrl()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_CAMERA_RTSP_URL");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestWifiCameraDiscovered()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_CAMERA_DISCOVERED");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * BodyWornManager sends this once the hotspot reports ENABLED; the reply comes back as the
	 * discovery state.
	 */
	public static void requestWifiCameraDiscoveryEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_WIFI_CAMERA_DISCOVERY_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestCredentials()
	{
		Intent intent = buildIntent("ACTION_GET_CREDENTIALS");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestCurrentProfile()
	{
		Intent intent = buildIntent("ACTION_GET_CURRENT_PROFILE");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * BodyWornManager sends this after a camera connects or disconnects, then picks the first
	 * external RTSP source from the reply.
	 */
	public static void requestCameraDescriptors()
	{
		Intent intent = buildIntent("ACTION_GET_CAMERA_DESCRIPTORS");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * Names no camera; the action alone tells the service to act on its current one, as does
	 * tryOpenCurrentCamera below.
	 */
	public static void tryCloseCurrentCamera()
	{
		Intent intent = buildIntent("ACTION_TRY_CLOSE_CURRENT_CAMERA");
		DbApplication.getAppContext().startService(intent);
	}


	public static void tryOpenCurrentCamera()
	{
		Intent intent = buildIntent("ACTION_TRY_OPEN_CURRENT_CAMERA");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestEncodeAspectRatio()
	{
		Intent intent = buildIntent("ACTION_GET_ENCODE_ASPECT_RATIO");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestVptzData()
	{
		Intent intent = buildIntent("ACTION_GET_VPTZ_DATA");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestAudioEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_AUDIO_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestAudioOnlyEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_AUDIO_ONLY_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestGpsEnabled()
	{
		Intent intent = buildIntent("ACTION_GET_GPS_ENABLED");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestCaptureDimensions()
	{
		Intent intent = buildIntent("ACTION_GET_CAPTURE_DIMENSIONS");
		DbApplication.getAppContext().startService(intent);
	}


	public static void requestExternalCameraAudioGain()
	{
		Intent intent = buildIntent("ACTION_GET_EXTERNAL_CAMERA_AUDIO_GAIN");
		DbApplication.getAppContext().startService(intent);
	}


	/**
	 * The performance level comes with the encoder state: the service answers it in
	 * ACTION_GET_ENCODER_STATE_RESPONSE (EXTRA_string_PerformanceState, EXTRA_int).
	 */
	public static void requestPerformanceState()
	{
		requestEncoderState();
	}


	/**
	 * The service holds no error of its own to clear: the error it reports is the server link's
	 * current one. A dismissed error is followed by a fresh encoder state, so the screen shows what
	 * the service holds now.
	 */
	public static void dismissError()
	{
		requestEncoderState();
	}


	/**
	 * Everything the main screen shows, asked for once when it becomes ready: link, streaming,
	 * audio, location, archive, playback, server settings, profile, run in background, aspect ratio
	 * and the area of interest.
	 */
	public static void requestInitialState()
	{
		requestEncoderState();
		requestStreamingState();
		requestAudioEnabled();
		requestGpsEnabled();
		requestRecordingState();
		requestArchivePlaybackState();
		requestCredentials();
		requestCurrentProfile();
		requestRunInBackground();
		requestEncodeAspectRatio();
		requestVptzData();
	}
}
