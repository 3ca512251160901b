/*
 * Turns broadcast Intents from the encoder side into typed method calls. The constructor builds
 * one IntentFilter listing every response and callback action string and passes it to
 * setIntentFilter. The final onReceive then matches the incoming action against a single if-else
 * chain. For the matching action it reads the extras that action carries, turns enum names back
 * into constants with valueOf, and calls exactly one handler. Every handler has an empty body, so
 * a subclass overrides only what it needs and the rest do nothing.
 */
package com.lorrevel.androidencoder.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrevel.androidencoder.control.EncoderController.AlertLevel;
import com.lorrevel.androidencoder.control.EncoderController.BufferPolicy;
import com.lorrevel.androidencoder.control.EncoderController.ConnectionState;
import com.lorrevel.androidencoder.control.EncoderController.PlaybackState2;
import com.lorrevel.androidencoder.control.EncoderController.ServerState;
import com.lorrevel.androidencoder.control.EncoderController.StreamingState;
import com.lorrevel.androidstudiocommon.RegisteredReceiver;
import com.lorrevel.androidstudiocommon.network.WifiApManager.ApState;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderSettings;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

import java.util.ArrayList;

/**
 * Declared abstract although it has no abstract methods of its own, so it can only be used through
 * a subclass. The subclass picks which of the empty handlers below to override; the dispatch in
 * onReceive stays fixed.
 */
public abstract class EncoderResponseReceiver extends RegisteredReceiver implements EncoderCallbacks {

    /**
     * Only builds and installs the action filter. The Context is handed straight to the superclass
     * and no other state is kept, so the receiver holds no fields and each onReceive call stands
     * on its own.
     */
    public EncoderResponseReceiver(Context context) {
        super(context);

        // Blank lines group the actions roughly by area: request responses (state, Wi-Fi AP, Wi-Fi
        // camera, credentials, crypto, licence, settings, profile, camera, archive, external
        // camera) first, then unsolicited callbacks. An action added here also needs a matching
        // branch in onReceive, or it will be received and dropped.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SET_RUN_IN_BACKGROUND_RESPONSE");
        filter.addAction("ACTION_GET_RUN_IN_BACKGROUND_RESPONSE");
        filter.addAction("ACTION_BODYWORN_STATUS_UPDATED");
        filter.addAction("ACTION_SET_BODYWORN_MODE_ENABLED_RESPONSE");
        filter.addAction("ACTION_PING_RESPONSE");
        filter.addAction("ACTION_GET_ENCODER_STATE_RESPONSE");
        filter.addAction("ACTION_GET_STREAMING_STATE_RESPONSE");
        filter.addAction("ACTION_IS_ENCODER_STARTED_RESPONSE");
        filter.addAction("ACTION_START_ENCODER_RESPONSE");
        filter.addAction("ACTION_STOP_ENCODER_RESPONSE");
        filter.addAction("ACTION_FACTORY_RESET_RESPONSE");

        filter.addAction("ACTION_GET_WIFI_AP_ENABLED_RESPONSE");
        filter.addAction("ACTION_SET_WIFI_AP_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_WIFI_AP_SSID_RESPONSE");
        filter.addAction("ACTION_SET_WIFI_AP_SSID_RESPONSE");
        filter.addAction("ACTION_GET_WIFI_AP_PSK_RESPONSE");
        filter.addAction("ACTION_SET_WIFI_AP_PSK_RESPONSE");

        filter.addAction("ACTION_GET_WIFI_CAMERA_RTSP_URL_RESPONSE");
        filter.addAction("ACTION_SET_WIFI_CAMERA_RTSP_URL_RESPONSE");
        filter.addAction("ACTION_GET_WIFI_CAMERA_DISCOVERED_RESPONSE");
        filter.addAction("ACTION_GET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE");
        filter.addAction("ACTION_SET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE");

        filter.addAction("ACTION_GET_CREDENTIALS_RESPONSE");
        filter.addAction("ACTION_SET_CREDENTIALS_RESPONSE");

        filter.addAction("ACTION_GET_CRYPTO_RESPONSE");
        filter.addAction("ACTION_SET_CRYPTO_RESPONSE");
        filter.addAction("ACTION_SET_CRYPTO_AND_PERSIST_RESPONSE");

        filter.addAction("ACTION_REQUEST_LICENCE_RESPONSE");

        filter.addAction("ACTION_GET_SETTINGS_RESPONSE");
        filter.addAction("ACTION_SET_SETTINGS_RESPONSE");

        filter.addAction("ACTION_GET_CURRENT_PROFILE_RESPONSE");
        filter.addAction("ACTION_SET_PROFILE_RESPONSE");

        filter.addAction("ACTION_GET_CAMERA_DESCRIPTORS_RESPONSE");
        filter.addAction("ACTION_SET_CURRENT_CAMERA_RESPONSE");
        filter.addAction("ACTION_GET_ENCODE_ASPECT_RATIO_RESPONSE");
        filter.addAction("ACTION_GET_AUDIO_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_AUDIO_ONLY_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_GPS_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_CAPTURE_DIMENSIONS_RESPONSE");
        filter.addAction("ACTION_GET_AOI_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_AOI_BIAS_RESPONSE");

        filter.addAction("ACTION_GET_RECORDING_STATE_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_PLAYBACK_STATE_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_LOCATION_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_DISK_QUOTA_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_DISK_USAGE_RESPONSE");

        filter.addAction("ACTION_GET_EXTERNAL_CAMERA_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_INTERNAL_CAMERA_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_EXTERNAL_CAMERA_TYPE_RESPONSE");
        filter.addAction("ACTION_GET_VPTZ_DATA_RESPONSE");
        filter.addAction("ACTION_GET_UVC_CAMERA_FORMAT_RESPONSE");
        filter.addAction("ACTION_GET_EXTERNAL_CAMERA_AUDIO_GAIN_RESPONSE");
        filter.addAction("ACTION_IS_ARCHIVE_RECORDING_LICENCED_RESPONSE");
        filter.addAction("ACTION_IS_EXTERNAL_CAMERA_LICENCED_RESPONSE");

        filter.addAction("ACTION_GET_SILENT_MODE_ENABLED_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_MODE_RESPONSE");
        filter.addAction("ACTION_GET_ARCHIVE_DISK_FULL_THRESHOLD_RESPONSE");

        // From here on the actions are unsolicited callbacks rather than answers to a request, but
        // onReceive treats both kinds the same way.
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_STATE_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_STREAMING_STATE_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTING");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_UNLICENSED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_DISCONNECTED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_PROFILE_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_AUDIO_ENABLED_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_AUDIO_ONLY_ENABLED_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_GPS_ENABLED_CHANGED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_PLAYBACK_STATE_CHANGED");

        filter.addAction("ACTION_ENCODER_CALLBACK_ON_LOGIN_FAILURE");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_NAME_IN_USE_ERROR");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CRYPTO_FAILURE");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_INCOMPATIBLE_SERVER");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_DNS_FAILURE");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_LICENCE_REQUEST_FAILED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_NEW_KEY");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_KEY_CHANGE");

        filter.addAction("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_ALMOST_FULL");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_FULL");

        filter.addAction("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_OPENED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_CLOSED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_PTZ_COMMAND_RECEIVED");
        filter.addAction("ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA");

        filter.addAction("ACTION_ENCODER_CALLBACK_ON_PERFORMANCE_UPDATED");

        filter.addAction("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_WIFI_AP_STATE_CHANGED");
        filter.addAction("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_ENABLED");
        filter.addAction("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_DISABLED");
        filter.addAction("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_CONNECTED");
        filter.addAction("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCONNECTED");
        // The filter is handed over only after every action has been added, so the superclass
        // receives the complete set in one call.
        setIntentFilter(filter);
    }

    /**
     * Final, so subclasses cannot change how actions map to handlers; they can only override
     * handlers. Only one branch of the chain runs per Intent. An action that matches no branch
     * reaches the end without calling anything.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Read once and compared with String.equals in each branch, so the match is exact and
        // case-sensitive.
        String action = intent.getAction();
        // This shared result feeds every branch that passes result. When the extra is missing it
        // counts as true, so a response broadcast with no extras reports success.
        boolean result = intent.getBooleanExtra("EXTRA_boolean", true);

        // Ping carries no extras; the handler gets no arguments.
        if (action.equals("ACTION_PING_RESPONSE")) {
            onPingResponse();
        } else if (action.equals("ACTION_BODYWORN_STATUS_UPDATED")) {
            // A missing parcelable or list reaches the handler as null. The list comes through
            // getSerializableExtra with an unchecked cast, so a value of another type fails only
            // where the handler uses it.
            onBodyWornStatusUpdated((EncoderState) intent.getParcelableExtra("EXTRA_Parcelable"),
                    (ArrayList<String>) intent.getSerializableExtra("EXTRA_Serializable_ArrayList"));
        } else if (action.equals("ACTION_SET_BODYWORN_MODE_ENABLED_RESPONSE")) {
            // Uses the shared result, so an absent flag means success.
            onBodyWornModeEnabledSet(result);
        } else if (action.equals("ACTION_GET_ENCODER_STATE_RESPONSE")) {
            // Three enum names travel as strings and are rebuilt with valueOf. A missing string
            // throws NullPointerException and an unknown name throws IllegalArgumentException,
            // both out of onReceive before the handler runs. The percent defaults to 0 and the
            // background flag to false when absent.
            onEncoderStateResponse(
                    ConnectionState.valueOf(intent.getStringExtra("EXTRA_string_LinkState")),
                    ServerState.valueOf(intent.getStringExtra("EXTRA_string_ErrorState")),
                    AlertLevel.valueOf(intent.getStringExtra("EXTRA_string_PerformanceState")),
                    intent.getIntExtra("EXTRA_int", 0),
                    intent.getBooleanExtra("EXTRA_boolean_run_in_background", false));
        } else if (action.equals("ACTION_GET_STREAMING_STATE_RESPONSE")) {
            // Same valueOf rule as above: the StreamingState name must be present and must match a
            // constant exactly.
            onStreamingStatusResponse(StreamingState.valueOf(intent.getStringExtra("EXTRA_string_StreamingState")));
        } else if (action.equals("ACTION_IS_ENCODER_STARTED_RESPONSE")) {
            // Reads its own extra key with default false. With no extras this reports not started,
            // unlike the set responses, which report success.
            onEncoderStartedResponse(intent.getBooleanExtra("EXTRA_boolean_encoder_started", false));
        } else if (action.equals("ACTION_SET_RUN_IN_BACKGROUND_RESPONSE")) {
            onRunInBackgroundSet(result);
        } else if (action.equals("ACTION_GET_RUN_IN_BACKGROUND_RESPONSE")) {
            // Although this is a get, it receives the shared result, so a missing value reads as
            // true here.
            onRunInBackgroundGet(result);
        } else if (action.equals("ACTION_START_ENCODER_RESPONSE")) {
            onEncoderStarted(result);
        } else if (action.equals("ACTION_STOP_ENCODER_RESPONSE")) {
            onEncoderStopped(result);
        } else if (action.equals("ACTION_FACTORY_RESET_RESPONSE")) {
            onFactoryReset(result);
        } else if (action.equals("ACTION_GET_WIFI_AP_ENABLED_RESPONSE")) {
            // Reads the same EXTRA_boolean key as result but with default false. With no extras,
            // onWifiApEnabledResponse gets false while onWifiApEnabledSet gets true.
            onWifiApEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_SET_WIFI_AP_ENABLED_RESPONSE")) {
            onWifiApEnabledSet(result);
        } else if (action.equals("ACTION_GET_WIFI_AP_SSID_RESPONSE")) {
            // The SSID, PSK and RTSP URL responses all read the same EXTRA_String key; a missing
            // extra arrives as null.
            onWifiApSsidResponse(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_SET_WIFI_AP_SSID_RESPONSE")) {
            onWifiApSsidSet(result);
        } else if (action.equals("ACTION_GET_WIFI_AP_PSK_RESPONSE")) {
            onWifiApPskResponse(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_SET_WIFI_AP_PSK_RESPONSE")) {
            onWifiApPskSet(result);
        } else if (action.equals("ACTION_GET_WIFI_CAMERA_RTSP_URL_RESPONSE")) {
            onWifiCameraRtspUrlResponse(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_SET_WIFI_CAMERA_RTSP_URL_RESPONSE")) {
            onWifiCameraRtspUrlSet(result);
        } else if (action.equals("ACTION_GET_WIFI_CAMERA_DISCOVERED_RESPONSE")) {
            // Discovered and discovery-enabled reuse the shared result, so they default to true
            // when the flag is absent.
            onWifiCameraDiscovered(result);
        } else if (action.equals("ACTION_GET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE")) {
            onWifiCameraDiscoveryEnabledGet(result);
        } else if (action.equals("ACTION_SET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE")) {
            onWifiCameraDiscoveryEnabledSet(result);
        } else if (action.equals("ACTION_GET_CREDENTIALS_RESPONSE")) {
            // The credentials response carries a parcelable EncoderConfig, cast without a check;
            // absent means null.
            onCredentialsResponse((EncoderConfig) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_GET_SETTINGS_RESPONSE")) {
            onSettingsResponse((EncoderSettings) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_REQUEST_LICENCE_RESPONSE")) {
            onLicenceRequested(result);
        } else if (action.equals("ACTION_SET_SETTINGS_RESPONSE")) {
            onSettingsSet(result);
        } else if (action.equals("ACTION_GET_CAMERA_DESCRIPTORS_RESPONSE")) {
            // The type argument tells the generic getParcelableArrayListExtra which element type
            // to return; the list is passed as-is, or null if missing.
            onCameraDescriptorsResponse(intent.
                    <CameraSource>getParcelableArrayListExtra("EXTRA_Parcelable_ArrayList"));
        } else if (action.equals("ACTION_SET_CURRENT_CAMERA_RESPONSE")) {
            onCurrentCameraSet(result);
        } else if (action.equals("ACTION_GET_ENCODE_ASPECT_RATIO_RESPONSE")) {
            // Falls back to 1 when the extra is absent, not 0 like most int extras here.
            onEncodeAspectRatioResponse(intent.getIntExtra("EXTRA_int", 1));
        } else if (action.equals("ACTION_GET_AUDIO_ENABLED_RESPONSE")) {
            // The audio, audio-only and GPS get responses each read EXTRA_boolean with default
            // false, so they report disabled when no value is sent.
            onAudioEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_AUDIO_ONLY_ENABLED_RESPONSE")) {
            onAudioOnlyEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_GPS_ENABLED_RESPONSE")) {
            onGpsEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_CAPTURE_DIMENSIONS_RESPONSE")) {
            // The CaptureSize is cast from the parcelable extra and is null if none was attached.
            onCaptureDimensionsResponse((CaptureSize) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_GET_AOI_ENABLED_RESPONSE")) {
            onAoiEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_AOI_BIAS_RESPONSE")) {
            onAoiBiasResponse(intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_RECORDING_STATE_RESPONSE")) {
            // Four separate flags plus an archive mode. The mode sits under a key containing
            // "parcelable" but is read as a string and converted with BufferPolicy.valueOf, so a
            // missing mode throws before the handler is called.
            onRecordingStateResponse(intent.getBooleanExtra("EXTRA_boolean_archive_recording", false),
                    intent.getBooleanExtra("EXTRA_boolean_pre_recording", false),
                    intent.getBooleanExtra("EXTRA_boolean_archive_disk_full", false),
                    intent.getBooleanExtra("EXTRA_boolean_archive_disk_almost_full", false),
                    BufferPolicy.valueOf(intent.getStringExtra("EXTRA_parcelable_archive_mode")));
        } else if (action.equals("ACTION_GET_ARCHIVE_PLAYBACK_STATE_RESPONSE")) {
            // The playback state is a PlaybackState2 name under the generic string key; the same
            // valueOf failure rules apply.
            onArchivePlaybackStateResponse(PlaybackState2.valueOf(intent.getStringExtra("EXTRA_String")));
        } else if (action.equals("ACTION_GET_ARCHIVE_LOCATION_RESPONSE")) {
            onArchiveLocationResponse(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_GET_ARCHIVE_DISK_QUOTA_RESPONSE")) {
            // The quota and usage responses default to 0 when the int is missing, so a zero can
            // mean either a real zero or no value.
            onArchiveDiskQuotaResponse(intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_ARCHIVE_DISK_USAGE_RESPONSE")) {
            onArchiveDiskUsageResponse(intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_EXTERNAL_CAMERA_ENABLED_RESPONSE")) {
            onExternalCameraEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_INTERNAL_CAMERA_ENABLED_RESPONSE")) {
            onInternalCameraEnabledResponse(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_GET_EXTERNAL_CAMERA_TYPE_RESPONSE")) {
            // The external camera type defaults to 0 when missing.
            onExternalCameraTypeResponse(intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_UVC_CAMERA_FORMAT_RESPONSE")) {
            // Defaults to 17 when the extra is absent, a non-zero fallback the handler receives as
            // if it were sent.
            onUvcCameraFormatResponse(intent.getIntExtra("EXTRA_int", 17));
        } else if (action.equals("ACTION_GET_EXTERNAL_CAMERA_AUDIO_GAIN_RESPONSE")) {
            // Defaults to 10 when the gain extra is absent.
            onExternalCameraAudioGainResponse(intent.getIntExtra("EXTRA_int", 10));
        } else if (action.equals("ACTION_GET_CURRENT_PROFILE_RESPONSE")) {
            // Only a successful response reaches the handler; a false result is dropped without
            // any call, so a subclass never learns that the request failed.
            if (result) {
                onCurrentProfileResponse((EncoderProfileInfo) intent.getParcelableExtra("EXTRA_Parcelable"));
            }
        } else if (action.equals("ACTION_SET_PROFILE_RESPONSE")) {
            onProfileSet(result);
        } else if (action.equals("ACTION_GET_SILENT_MODE_ENABLED_RESPONSE")) {
            // The silent-mode get uses the shared result, so an absent flag reads as enabled.
            onSilentModeEnabled(result);
        } else if (action.equals("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION_RESPONSE")) {
            onArchivePreRecordingDurationResponse(intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_ARCHIVE_MODE_RESPONSE")) {
            // The archive mode arrives as a plain string here, unlike the recording-state
            // response, which uses its own key for the same enum.
            onArchiveModeResponse(BufferPolicy.valueOf(intent.getStringExtra("EXTRA_String")));
        } else if (action.equals("ACTION_GET_ARCHIVE_DISK_FULL_THRESHOLD_RESPONSE")) {
            // Defaults to 5 when the threshold extra is absent.
            onArchiveDiskFullThresholdResponse(intent.getIntExtra("EXTRA_int", 5));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_PROFILE_CHANGED")) {
            // Profile-changed callbacks are passed through even when the parcelable is null,
            // unlike the current-profile response above, which is gated on result.
            onProfileChanged((EncoderProfileInfo) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_AUDIO_ENABLED_CHANGED")) {
            onAudioEnabledChanged(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_AUDIO_ONLY_ENABLED_CHANGED")) {
            onAudioOnlyEnabledChanged(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_GPS_ENABLED_CHANGED")) {
            onGpsEnabledChanged(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_PLAYBACK_STATE_CHANGED")) {
            onArchivePlaybackStateChanged(PlaybackState2.valueOf(intent.getStringExtra("EXTRA_String")));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_STATE_CHANGED")) {
            // The connection callback reuses the same LinkState and ErrorState keys as the state
            // response, but carries no alert level or percent.
            onConnectionChanged(ConnectionState.valueOf(intent.getStringExtra("EXTRA_string_LinkState")),
                    ServerState.valueOf(intent.getStringExtra("EXTRA_string_ErrorState")));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_STREAMING_STATE_CHANGED")) {
            onStreamingChanged(StreamingState.valueOf(intent.getStringExtra("EXTRA_string_StreamingState")));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTING")) {
            onRecordingStarted();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_UNLICENSED")) {
            onControlUnlicensed();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTED")) {
            onRecordingStopped();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_DISCONNECTED")) {
            onRecordingPaused();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_LOGIN_FAILURE")) {
            onLoginFailure();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_NAME_IN_USE_ERROR")) {
            onNameInUseError();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_FAILURE")) {
            onCryptoFailure();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_INCOMPATIBLE_SERVER")) {
            onIncompatibleServer();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_DNS_FAILURE")) {
            onDnsFailure();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_LICENCE_REQUEST_FAILED")) {
            onLicenceRequestFailed();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_NEW_KEY")) {
            onStatusChanged((ServerCredentials) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_KEY_CHANGE")) {
            onStatusRemoved((ServerCredentials) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_ALMOST_FULL")) {
            onNetworkLost();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_FULL")) {
            onEncoderReset();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_OPENED")) {
            onLowStorage();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_CLOSED")) {
            onOverflow();
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_PTZ_COMMAND_RECEIVED")) {
            onPtzCommandReceived(new byte[0], 0);
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA")) {
            onError((CropInfo) intent.getParcelableExtra("EXTRA_Parcelable"));
        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_PERFORMANCE_UPDATED")) {
            // Performance updates carry the alert-level name and a percent that defaults to 0; a
            // missing level name throws before the handler runs.
            onPerformanceUpdated(AlertLevel.valueOf(intent.getStringExtra("EXTRA_string_PerformanceState")),
                    intent.getIntExtra("EXTRA_int", 0));
        } else if (action.equals("ACTION_GET_VPTZ_DATA_RESPONSE")) {
            // The assignment to CropInfo relies on the generic return of getParcelableExtra, so no
            // cast is written.
            final CropInfo info = intent.getParcelableExtra("EXTRA_Parcelable");
            // This branch skips the call when no CropInfo was sent, whereas the VPTZ callback
            // branch passes whatever it gets, null included.
            if (info != null) onError(info);
        } else if (action.equals("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_WIFI_AP_STATE_CHANGED")) {
            // ApState comes from WifiApManager; its name must match a constant or valueOf throws.
            onResult(ApState.valueOf(intent.getStringExtra("EXTRA_String")));
        } else if (action.equals("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_ENABLED")) {
            onMessage(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_DISABLED")) {
            onWarning(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_CONNECTED")) {
            onErrorMessage(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCONNECTED")) {
            onDebugMessage(intent.getStringExtra("EXTRA_String"));
        } else if (action.equals("ACTION_IS_ARCHIVE_RECORDING_LICENCED_RESPONSE")) {
            // The two licence-check responses read EXTRA_boolean with default false, so a missing
            // value reads as unlicensed.
            onArchiveRecordingLicensed(intent.getBooleanExtra("EXTRA_boolean", false));
        } else if (action.equals("ACTION_IS_EXTERNAL_CAMERA_LICENCED_RESPONSE")) {
            onExternalCameraLicensed(intent.getBooleanExtra("EXTRA_boolean", false));
        }
    }

    // Responses
    public void onSettingsSet(boolean result) {
    }

    /**
     * Response handlers start here; each is a no-op until overridden. onReceive calls them on
     * whatever thread the superclass delivers broadcasts on.
     */
    public void onRunInBackgroundGet(boolean result) {
    }

    public void onRunInBackgroundSet(boolean result) {
    }

    public void onEncoderStarted(boolean result) {
    }

    public void onEncoderStopped(boolean result) {
    }

    public void onFactoryReset(boolean result) {
    }

    public void onPingResponse() {
    }

    public void onBodyWornModeEnabledSet(boolean result) {
    }

    public void onSettingsResponse(EncoderSettings encSettings) {
    }

    /**
     * percent comes from the generic EXTRA_int with default 0, and enabledInBackground from its
     * own key with default false.
     */
    public void onEncoderStateResponse(ConnectionState state, ServerState error,
                                       AlertLevel alertLevel, int percent, boolean enabledInBackground) {
    }

    public void onStreamingStatusResponse(StreamingState state) {
    }

    public void onEncoderStartedResponse(boolean started) {
    }

    public void onEncodeAspectRatioResponse(int aspectRatio) {
    }

    public void onCaptureDimensionsResponse(CaptureSize captureSize) {
    }

    public void onAudioEnabledResponse(boolean enabled) {
    }

    public void onAudioOnlyEnabledResponse(boolean audioOnlyEnabled) {
    }

    public void onGpsEnabledResponse(boolean gpsEnabled) {
    }

    public void onAoiEnabledResponse(boolean enabled) {
    }

    public void onAoiBiasResponse(int bias) {
    }

    /**
     * All four flags default to false when absent, but mode has no default: if its string is
     * missing, onReceive throws instead of calling this.
     */
    public void onRecordingStateResponse(boolean isRecording, boolean isPreRecording,
                                         boolean isDiskFull, boolean isDiskAlmostFull, BufferPolicy mode) {
    }

    public void onArchivePlaybackStateResponse(PlaybackState2 state) {
    }

    public void onArchiveLocationResponse(String archivePath) {
    }

    /**
     * Values are passed on unchanged from the int extra; the parameter name is the only hint of
     * the unit.
     */
    public void onArchiveDiskQuotaResponse(int mb) {
    }

    public void onArchiveDiskUsageResponse(int mb) {
    }

    public void onCurrentCameraSet(boolean result) {
    }

    public void onExternalCameraEnabledResponse(boolean enabled) {
    }

    public void onInternalCameraEnabledResponse(boolean enabled) {
    }

    public void onWifiApEnabledSet(boolean result) {
    }

    public void onWifiApEnabledResponse(boolean wifiApEnabled) {
    }

    public void onWifiApSsidResponse(String ssid) {
    }

    /**
     * The boolean passed in is the shared result, so it is true when the sender left it out.
     */
    public void onWifiApSsidSet(boolean state) {

    }

    public void onWifiApPskResponse(String psk) {

    }

    public void onWifiApPskSet(boolean state) {
    }

    public void onWifiCameraRtspUrlResponse(String url) {
    }

    public void onWifiCameraRtspUrlSet(boolean state) {
    }

    public void onWifiCameraDiscovered(boolean discovered) {
    }

    public void onWifiCameraDiscoveryEnabledGet(boolean state) {
    }

    public void onWifiCameraDiscoveryEnabledSet(boolean state) {
    }

    /**
     * Only reached for a successful response, so a subclass needing to react to a failed profile
     * fetch gets no call at all.
     */
    public void onCurrentProfileResponse(EncoderProfileInfo info) {
    }

    public void onProfileSet(boolean result) {
    }

    public void onSilentModeEnabled(boolean result) {
    }

    public void onArchivePreRecordingDurationResponse(int duration) {
    }

    public void onArchiveModeResponse(BufferPolicy mode) {
    }

    public void onArchiveDiskFullThresholdResponse(int threshold) {
    }

    public void onExternalCameraTypeResponse(int cameraType) {
    }

    public void onUvcCameraFormatResponse(int imageFormat) {
    }

    public void onExternalCameraAudioGainResponse(int gain) {
    }

    public void onExternalCameraLicensed(boolean licensed) {
    }

    public void onArchiveRecordingLicensed(boolean licensed) {
    }

    /**
     * May receive null if the response carried no list.
     */
    public void onCameraDescriptorsResponse(ArrayList<CameraSource> descriptors) {
    }

    public void onPtzCommandReceived(byte[] rawData, int length) {
    }

    /**
     * Both arguments may be null when their extras are missing; onReceive does not check them.
     */
    public void onBodyWornStatusUpdated(final EncoderState encState,
                                        final ArrayList<String> bodyWornDevices) {
    }

    // Callbacks
    public void onPerformanceUpdated(AlertLevel status, int percent) {
    }

    @Override
    public void onRecordingStarted() {
    }

    @Override
    public void onRecordingStopped() {
    }

    @Override
    public void onRecordingPaused() {
    }

    @Override
    public void onLowStorage() {
    }

    @Override
    public void onOverflow() {
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onEncoderReset() {

    }

    /**
     * Takes no details; the licence-failure action carries no extras that onReceive reads.
     */
    public void onLicenceRequestFailed() {
    }

    /**
     * Both credential callbacks get the ServerCredentials parcelable unchecked, so null is
     * possible.
     */
    @Override
    public void onStatusChanged(ServerCredentials credentials) {
    }

    @Override
    public void onStatusRemoved(ServerCredentials credentials) {
    }


    @Override
    public void onResult(ApState state) {
    }

    /**
     * The four message handlers each get the EXTRA_String value of their action, null when absent.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onWarning(String message) {
    }

    @Override
    public void onErrorMessage(String message) {
    }

    @Override
    public void onDebugMessage(String message) {
    }

    /**
     * Receives the EncoderConfig from the credentials response, or null.
     */
    public void onCredentialsResponse(EncoderConfig encoderConfig) {
    }

    public void onLicenceRequested(boolean result) {
    }

    public void onControlUnlicensed() {
    }

    /**
     * Reached only after both enum names were converted successfully, so neither argument is null
     * here.
     */
    @Override
    public void onConnectionChanged(ConnectionState newState, ServerState errorState) {
    }

    @Override
    public void onStreamingChanged(StreamingState newState) {
    }

    public void onLoginFailure() {
    }

    public void onNameInUseError() {
    }

    public void onCryptoFailure() {
    }

    public void onIncompatibleServer() {
    }

    public void onDnsFailure() {
    }

    /**
     * info may be null, since the profile-changed branch does not check the extra.
     */
    public void onProfileChanged(EncoderProfileInfo info) {
    }

    public void onAudioEnabledChanged(boolean enabled) {
    }

    public void onAudioOnlyEnabledChanged(boolean enabled) {
    }

    public void onGpsEnabledChanged(boolean enabled) {
    }

    /**
     * Reached from two branches: one passes the CropInfo only when it is non-null, the other
     * passes it unchecked.
     */
    @Override
    public void onError(CropInfo aoiCurrentInfo) {
    }

    /**
     * Gets a PlaybackState2 already converted by valueOf, so the argument is never null when this
     * runs.
     */
    public void onArchivePlaybackStateChanged(PlaybackState2 newState) {
    }
}
