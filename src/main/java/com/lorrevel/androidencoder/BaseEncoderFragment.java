/*
 * Gives encoder screens one receiver for encoder service responses: an inner
 * EncoderResponseReceiver subclass, built once per fragment object, relays each receiver callback
 * to the fragment method of the same purpose, and the final onResume and onPause attach and detach
 * it. Subclasses hook into that cycle through startUpdates and stopUpdates. Two relays change the
 * name on the way, onStreamingStatusResponse to onStreamingStateResponse and
 * onCurrentProfileResponse to onProfileStatusChanged. The two run-in-background callbacks stay
 * inside the receiver and never reach the fragment.
 */
package com.lorrevel.androidencoder;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.lorrevel.androidencoder.control.EncoderController;
import com.lorrevel.androidencoder.service.EncoderCallbacks;
import com.lorrevel.androidencoder.service.EncoderResponseReceiver;
import com.lorrevel.androidencoder.service.EncoderState;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderSettings;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

import java.util.ArrayList;

/**
 * Base for encoder screens. Every service callback has an empty default here, so a subclass
 * overrides only the ones it needs. Responses reach them only while the fragment is resumed,
 * between bridge.registerGlobal() and bridge.unregister().
 */
public abstract class BaseEncoderFragment extends Fragment implements EncoderCallbacks {
    /**
     * Created when the fragment object is constructed, before any Activity is attached, so it
     * takes its context from DbApplication.getAppContext() rather than getActivity(); the same
     * receiver instance is then registered and unregistered on every resume and pause of this
     * fragment.
     */
    private ServiceCallbackBridge bridge = new ServiceCallbackBridge(DbApplication.getAppContext());

    /**
     * Fed by the bridge's onStreamingChanged; this is a separate path from
     * onStreamingStateResponse, so a screen that tracks streaming may need to override both.
     */
    @Override
    public void onStreamingChanged(EncoderController.StreamingState streamingState) {

    }

    /**
     * Receives the BufferPolicy relayed by the bridge's onArchiveModeResponse; the same type also
     * arrives as the last argument of onRecordingStateResponse.
     */
    public void onArchiveModeResponse(EncoderController.BufferPolicy bufferPolicy) {

    }

    /**
     * The bridge passes the int through unchanged, so its unit is whatever the service sends,
     * seconds by the parameter name.
     */
    public void onArchivePreRecordingDurationResponse(int seconds) {

    }

    /**
     * The boolean is the outcome of a set request as relayed by the bridge, the same pattern as
     * the other methods here whose parameter is named result.
     */
    public void onBodyWornModeEnabledSet(boolean result) {

    }

    /**
     * Carries no data; a subclass only learns that the event happened, so any detail such as
     * remaining space must be requested separately.
     */
    @Override
    public void onLowStorage() {

    }

    @Override
    public void onOverflow() {

    }

    @Override
    public void onRecordingStopped() {

    }

    /**
     * Paired with onWifiApEnabledSet: this one receives the current enabled value, while the Set
     * variant receives the result of a change.
     */
    public void onWifiApEnabledResponse(boolean enabled) {

    }

    public void onWifiCameraRtspUrlSet(boolean result) {

    }

    public void onWifiCameraDiscoveryEnabledSet(boolean result) {

    }

    public void onSilentModeEnabled(boolean result) {

    }

    public void onCurrentCameraSet(boolean result) {

    }

    /**
     * Receives the format as a raw int from the bridge; no mapping to a named value happens on
     * this side.
     */
    public void onUvcCameraFormatResponse(int format) {

    }

    @Override
    public void onRecordingPaused() {

    }

    @Override
    public void onRecordingStarted() {

    }

    public void onWifiApEnabledSet(boolean result) {

    }

    public void onExternalCameraEnabledResponse(boolean enabled) {

    }

    public void onInternalCameraEnabledResponse(boolean enabled) {

    }

    /**
     * Quota, usage and full threshold arrive through three separate relays, so a screen showing
     * all of them must combine values from three callbacks.
     */
    public void onArchiveDiskQuotaResponse(int quota) {

    }

    public void onArchiveDiskUsageResponse(int percentage) {

    }

    public void onArchiveDiskFullThresholdResponse(int percentage) {

    }

    /**
     * Licensing results for external cameras and archive recording come through separate relays,
     * each with its own boolean.
     */
    public void onExternalCameraLicensed(boolean licensed) {

    }

    public void onArchiveRecordingLicensed(boolean licensed) {

    }

    // called from onResume
    public abstract void startUpdates();

    // called from onPause
    public abstract void stopUpdates();

    /**
     * No relay in ServiceCallbackBridge leads to this method, so resuming the fragment does not by
     * itself make it fire.
     */
    @Override
    public void onStatusChanged(ServerCredentials credentials) {

    }

    /**
     * Like onStatusChanged, this has no matching relay in ServiceCallbackBridge.
     */
    @Override
    public void onStatusRemoved(ServerCredentials status) {

    }

    public void onControlUnlicensed() {

    }

    @Override
    public void onWarning(String msg) {

    }

    /**
     * Distinct from onEncoderStarted further down; the bridge feeds each from its own callback, so
     * overriding one does not catch the other.
     */
    public void onEncoderStartedResponse(boolean started) {

    }

    public void onGpsEnabledChanged(boolean enabled) {
    }

    @Override
    public void onErrorMessage(String errorMessage) {

    }

    @Override
    public void onDebugMessage(String msg) {

    }

    public void onAoiBiasResponse(int bias) {

    }

    /**
     * Carries no payload; its arrival is the whole message.
     */
    public void onPingResponse() {

    }

    public void onExternalCameraTypeResponse(int type) {

    }

    public void onArchiveLocationResponse(String location) {

    }

    /**
     * Paired with onArchivePlaybackStateChanged; both take a PlaybackState2 but come from
     * different bridge callbacks.
     */
    public void onArchivePlaybackStateResponse(EncoderController.PlaybackState2 playbackState) {

    }

    /**
     * All five values come from one bridge call, so a screen gets the recording, pre-recording and
     * both disk flags together with the buffer policy in one update.
     */
    public void onRecordingStateResponse(boolean recording, boolean preRecording, boolean diskFull, boolean diskAlmostFull, EncoderController.BufferPolicy bufferPolicy) {

    }

    /**
     * Delivers connection state, server state, alert level, an int performance value and the
     * run-in-background flag in a single call from the bridge.
     */
    public void onEncoderStateResponse(EncoderController.ConnectionState connectionState, EncoderController.ServerState serverState, EncoderController.AlertLevel alert, int performanceValue, boolean runInBackground) {

    }

    public void onSettingsResponse(EncoderSettings settings) {

    }

    /**
     * Fed by the bridge's onProfileChanged, whereas onProfileStatusChanged below is fed by the
     * bridge's onCurrentProfileResponse.
     */
    public void onProfileChanged(EncoderProfileInfo profile) {

    }

    /**
     * The only fragment method reached from the bridge's onCurrentProfileResponse, despite the
     * different name.
     */
    public void onProfileStatusChanged(EncoderProfileInfo profile) {

    }

    public void onCaptureDimensionsResponse(CaptureSize captureSize) {

    }

    public void onEncodeAspectRatioResponse(int aspectRatio) {

    }

    public void onArchivePlaybackStateChanged(EncoderController.PlaybackState2 state) {

    }

    /**
     * The camera name list is passed straight from the bridge, so the subclass receives the same
     * ArrayList object the receiver got.
     */
    public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> externalCameraNames) {

    }

    /**
     * Receives a WifiApManager.ApState relayed by the bridge's onResult.
     */
    @Override
    public void onResult(WifiApManager.ApState state) {

    }

    public void onCredentialsResponse(EncoderConfig config) {

    }

    public void onCameraDescriptorsResponse(ArrayList<CameraSource> cameraList) {

    }

    public void onProfileSet(boolean result) {

    }

    public void onGpsEnabledResponse(boolean enabled) {

    }

    /**
     * Reached from the bridge's onStreamingStatusResponse, not from a method of the same name.
     */
    public void onStreamingStateResponse(EncoderController.StreamingState state) {

    }

    /**
     * Login, name-in-use, DNS, crypto and incompatible-server failures each have their own relay
     * and carry no detail, so the callback chosen is the only information.
     */
    public void onLoginFailure() {

    }

    public void onNameInUseError() {

    }

    public void onDnsFailure() {

    }

    public void onCryptoFailure() {

    }

    public void onIncompatibleServer() {

    }

    /**
     * The bridge names its second argument encoderState, but it is the same ServerState passed
     * here as serverState.
     */
    @Override
    public void onConnectionChanged(EncoderController.ConnectionState connectionState, EncoderController.ServerState serverState) {

    }

    @Override
    public void onEncoderReset() {

    }

    @Override
    public void onNetworkLost() {

    }

    public void onAudioEnabledChanged(boolean enabled) {

    }

    public void onAudioOnlyEnabledChanged(boolean enabled) {

    }

    public void onAoiEnabledResponse(boolean enabled) {

    }

    public void onFactoryReset(boolean result) {

    }

    public void onEncoderStarted(boolean started) {

    }

    public void onEncoderStopped(boolean stopped) {

    }

    public void onWifiApSsidResponse(String ssid) {

    }

    public void onWifiApPskResponse(String psk) {

    }

    public void onAudioEnabledResponse(boolean enabled) {

    }

    public void onAudioOnlyEnabledResponse(boolean enabled) {

    }

    public void onSettingsSet(boolean status) {

    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * Takes a CropInfo rather than a message, unlike onErrorMessage and onWarning.
     */
    @Override
    public void onError(CropInfo cropInfo) {

    }

    public void onWifiCameraRtspUrlResponse(String url) {

    }

    public void onWifiCameraDiscoveryEnabledGet(boolean result) {

    }

    public void onWifiApPskSet(boolean result) {

    }

    public void onWifiCameraDiscovered(boolean result) {

    }

    public void onWifiApSsidSet(boolean result) {

    }

    /**
     * Only calls super; the bridge does not need attach because it was built with the app-level
     * context at construction.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Only calls super; no setup here depends on saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Forwards responses from the encoder service to this fragment's callbacks.
    private class ServiceCallbackBridge extends EncoderResponseReceiver {

        /**
         * Hands the context to EncoderResponseReceiver, which performs the registration when
         * registerGlobal is called.
         */
        public ServiceCallbackBridge(Context context) {
            super(context);
        }

        @Override
        public void onRecordingStarted() {
            BaseEncoderFragment.this.onRecordingStarted();
        }
        @Override
        public void onPingResponse() {
            BaseEncoderFragment.this.onPingResponse();
        }
        @Override
        public void onLowStorage() {
            BaseEncoderFragment.this.onLowStorage();
        }
        @Override
        public void onOverflow() {
            BaseEncoderFragment.this.onOverflow();
        }
        @Override
        public void onNetworkLost() {
            BaseEncoderFragment.this.onNetworkLost();
        }
        @Override
        public void onRecordingStopped() {
            BaseEncoderFragment.this.onRecordingStopped();
        }

        @Override
        public void onEncoderReset() {
            BaseEncoderFragment.this.onEncoderReset();
        }

        @Override
        public void onArchivePreRecordingDurationResponse(int seconds) {
            BaseEncoderFragment.this.onArchivePreRecordingDurationResponse(seconds);
        }
        @Override
        public void onArchiveModeResponse(EncoderController.BufferPolicy state) {
            BaseEncoderFragment.this.onArchiveModeResponse(state);
        }
        @Override
        public void onArchivePlaybackStateResponse(EncoderController.PlaybackState2 playbackState) {
            BaseEncoderFragment.this.onArchivePlaybackStateResponse(playbackState);
        }
        /**
         * Argument order is kept: connection state first, server state second.
         */
        @Override
        public void onConnectionChanged(EncoderController.ConnectionState connectionState, EncoderController.ServerState encoderState) {
            BaseEncoderFragment.this.onConnectionChanged(connectionState, encoderState);
        }
        @Override
        public void onEncoderStateResponse(EncoderController.ConnectionState connectionState, EncoderController.ServerState state, EncoderController.AlertLevel alert, int performanceValue, boolean runInBackground) {
            BaseEncoderFragment.this.onEncoderStateResponse(connectionState, state, alert, performanceValue, runInBackground);
        }
        @Override
        public void onProfileChanged(EncoderProfileInfo profileInfo) {
            BaseEncoderFragment.this.onProfileChanged(profileInfo);
        }

        @Override
        public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> externalCameraNames) {
            BaseEncoderFragment.this.onBodyWornStatusUpdated(state, externalCameraNames);
        }

        @Override
        public void onResult(WifiApManager.ApState apState) {
            BaseEncoderFragment.this.onResult(apState);
        }
        @Override
        public void onCaptureDimensionsResponse(CaptureSize dimensions) {
            BaseEncoderFragment.this.onCaptureDimensionsResponse(dimensions);
        }
        @Override
        public void onCredentialsResponse(EncoderConfig config) {
            BaseEncoderFragment.this.onCredentialsResponse(config);
        }
        @Override
        public void onSettingsResponse(EncoderSettings settings) {
            BaseEncoderFragment.this.onSettingsResponse(settings);
        }
        @Override
        public void onError(CropInfo cropInfo) {
            BaseEncoderFragment.this.onError(cropInfo);
        }
        @Override
        public void onMessage(String message) {
            BaseEncoderFragment.this.onMessage(message);
        }
        @Override
        public void onCameraDescriptorsResponse(ArrayList<CameraSource> cameraSource) {
            BaseEncoderFragment.this.onCameraDescriptorsResponse(cameraSource);
        }
        @Override
        public void onBodyWornModeEnabledSet(boolean enabled) {
            BaseEncoderFragment.this.onBodyWornModeEnabledSet(enabled);
        }
        @Override
        public void onRecordingStateResponse(boolean recording, boolean preRecording, boolean diskFull, boolean diskAlmostFull, EncoderController.BufferPolicy mode) {
            BaseEncoderFragment.this.onRecordingStateResponse(recording, preRecording, diskFull, diskAlmostFull, mode);
        }
        /**
         * Renames on the way: the receiver's onStreamingStatusResponse becomes the fragment's
         * onStreamingStateResponse.
         */
        @Override
        public void onStreamingStatusResponse(EncoderController.StreamingState state) {
            BaseEncoderFragment.this.onStreamingStateResponse(state);
        }
        @Override
        public void onEncodeAspectRatioResponse(int encodeAspectRatio) {
            BaseEncoderFragment.this.onEncodeAspectRatioResponse(encodeAspectRatio);
        }

        @Override
        public void onArchivePlaybackStateChanged(EncoderController.PlaybackState2 state) {
            BaseEncoderFragment.this.onArchivePlaybackStateChanged(state);
        }
        @Override
        public void onRecordingPaused() {
            BaseEncoderFragment.this.onRecordingPaused();
        }
        @Override
        public void onStreamingChanged(EncoderController.StreamingState state) {
            BaseEncoderFragment.this.onStreamingChanged(state);
        }
        /**
         * Renames on the way: the receiver's onCurrentProfileResponse becomes the fragment's
         * onProfileStatusChanged.
         */
        @Override
        public void onCurrentProfileResponse(EncoderProfileInfo profileInfo) {
            BaseEncoderFragment.this.onProfileStatusChanged(profileInfo);
        }

        @Override
        public void onWarning(String msg) {
            BaseEncoderFragment.this.onWarning(msg);
        }

        @Override
        public void onEncoderStartedResponse(boolean started) {
            BaseEncoderFragment.this.onEncoderStartedResponse(started);
        }
        @Override
        public void onErrorMessage(String errorMessage) {
            BaseEncoderFragment.this.onErrorMessage(errorMessage);
        }

        @Override
        public void onAudioEnabledChanged(boolean enabled) {
            BaseEncoderFragment.this.onAudioEnabledChanged(enabled);
        }

        @Override
        public void onAoiBiasResponse(int bias) {
            BaseEncoderFragment.this.onAoiBiasResponse(bias);
        }
        @Override
        public void onControlUnlicensed() {
            BaseEncoderFragment.this.onControlUnlicensed();
        }

        @Override
        public void onDebugMessage(String msg) {
            BaseEncoderFragment.this.onDebugMessage(msg);
        }
        @Override
        public void onArchiveRecordingLicensed(boolean licensed) {
            BaseEncoderFragment.this.onArchiveRecordingLicensed(licensed);
        }
        @Override
        public void onArchiveDiskQuotaResponse(int quota) {
            BaseEncoderFragment.this.onArchiveDiskQuotaResponse(quota);
        }
        @Override
        public void onLoginFailure() {
            BaseEncoderFragment.this.onLoginFailure();
        }

        @Override
        public void onArchiveLocationResponse(String location) {
            BaseEncoderFragment.this.onArchiveLocationResponse(location);
        }
        @Override
        public void onExternalCameraLicensed(boolean licensed) {
            BaseEncoderFragment.this.onExternalCameraLicensed(licensed);
        }
        @Override
        public void onArchiveDiskUsageResponse(int percentage) {
            BaseEncoderFragment.this.onArchiveDiskUsageResponse(percentage);
        }
        @Override
        public void onNameInUseError() {
            BaseEncoderFragment.this.onNameInUseError();
        }

        @Override
        public void onWifiApSsidResponse(String ssid) {
            BaseEncoderFragment.this.onWifiApSsidResponse(ssid);
        }

        @Override
        public void onWifiApPskResponse(String psk) {
            BaseEncoderFragment.this.onWifiApPskResponse(psk);
        }

        @Override
        public void onAudioOnlyEnabledChanged(boolean enabled) {
            BaseEncoderFragment.this.onAudioOnlyEnabledChanged(enabled);
        }
        @Override
        public void onArchiveDiskFullThresholdResponse(int percentage) {
            BaseEncoderFragment.this.onArchiveDiskFullThresholdResponse(percentage);
        }

        @Override
        public void onCryptoFailure() {
            BaseEncoderFragment.this.onCryptoFailure();
        }
        @Override
        public void onWifiCameraRtspUrlResponse(String url) {
            BaseEncoderFragment.this.onWifiCameraRtspUrlResponse(url);
        }
        @Override
        public void onGpsEnabledChanged(boolean isEnabled) {
            BaseEncoderFragment.this.onGpsEnabledChanged(isEnabled);
        }
        @Override
        public void onExternalCameraTypeResponse(int type) {
            BaseEncoderFragment.this.onExternalCameraTypeResponse(type);
        }
        @Override
        public void onIncompatibleServer() {
            BaseEncoderFragment.this.onIncompatibleServer();
        }

        @Override
        public void onUvcCameraFormatResponse(int format) {
            BaseEncoderFragment.this.onUvcCameraFormatResponse(format);
        }
        @Override
        public void onDnsFailure() {
            BaseEncoderFragment.this.onDnsFailure();
        }
        /**
         * Calls the receiver's own implementation instead of the fragment, so run-in-background
         * set results never reach a subclass.
         */
        @Override
        public void onRunInBackgroundSet(boolean state) {
            super.onRunInBackgroundSet(state);
        }
        /**
         * Same as the Set case: the value stays inside the receiver.
         */
        @Override
        public void onRunInBackgroundGet(boolean state) {
            super.onRunInBackgroundGet(state);
        }
        @Override
        public void onEncoderStarted(boolean isStarted) {
            BaseEncoderFragment.this.onEncoderStarted(isStarted);
        }
        @Override
        public void onEncoderStopped(boolean isStopped) {
            BaseEncoderFragment.this.onEncoderStopped(isStopped);
        }


        @Override
        public void onFactoryReset(boolean result) {
            BaseEncoderFragment.this.onFactoryReset(result);
        }
        @Override
        public void onWifiApEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onWifiApEnabledResponse(enabled);
        }
        @Override
        public void onWifiApEnabledSet(boolean result) {
            BaseEncoderFragment.this.onWifiApEnabledSet(result);
        }

        @Override
        public void onExternalCameraEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onExternalCameraEnabledResponse(enabled);
        }

        @Override
        public void onInternalCameraEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onInternalCameraEnabledResponse(enabled);
        }

        @Override
        public void onWifiApSsidSet(boolean result) {
            BaseEncoderFragment.this.onWifiApSsidSet(result);
        }

        @Override
        public void onWifiApPskSet(boolean result) {
            BaseEncoderFragment.this.onWifiApPskSet(result);
        }

        @Override
        public void onWifiCameraRtspUrlSet(boolean result) {
            BaseEncoderFragment.this.onWifiCameraRtspUrlSet(result);
        }

        @Override
        public void onWifiCameraDiscovered(boolean result) {
            BaseEncoderFragment.this.onWifiCameraDiscovered(result);
        }

        @Override
        public void onWifiCameraDiscoveryEnabledGet(boolean result) {
            BaseEncoderFragment.this.onWifiCameraDiscoveryEnabledGet(result);
        }

        @Override
        public void onWifiCameraDiscoveryEnabledSet(boolean result) {
            BaseEncoderFragment.this.onWifiCameraDiscoveryEnabledSet(result);
        }

        @Override
        public void onSettingsSet(boolean status) {
            BaseEncoderFragment.this.onSettingsSet(status);
        }
        @Override
        public void onProfileSet(boolean status) {
            BaseEncoderFragment.this.onProfileSet(status);
        }
        @Override
        public void onSilentModeEnabled(boolean status) {
            BaseEncoderFragment.this.onSilentModeEnabled(status);
        }
        @Override
        public void onCurrentCameraSet(boolean status) {
            BaseEncoderFragment.this.onCurrentCameraSet(status);
        }

        @Override
        public void onAudioEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onAudioEnabledResponse(enabled);
        }
        @Override
        public void onAudioOnlyEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onAudioOnlyEnabledResponse(enabled);
        }
        @Override
        public void onGpsEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onGpsEnabledResponse(enabled);
        }
        @Override
        public void onAoiEnabledResponse(boolean enabled) {
            BaseEncoderFragment.this.onAoiEnabledResponse(enabled);
        }
    }

    /**
     * Final so every subclass keeps the unregister step; screen-specific teardown goes in
     * stopUpdates instead.
     */
    @Override
    public final void onPause() {

        super.onPause();
        // Unregistering before stopUpdates means no response can reach the fragment while the
        // subclass is tearing down its updates.
        bridge.unregister();
        stopUpdates();

    }

    /**
     * Final for the same reason as onPause; screen-specific setup goes in startUpdates.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Registering first means any response to a request sent from startUpdates already finds
        // the bridge listening.
        bridge.registerGlobal();
        startUpdates();
    }

}
