package com.lorrevel.androidencoder.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lorrevel.aidl.IEncoderService;
import com.lorrevel.aidl.IEncoderServiceCallback;
import com.lorrevel.androidencoder.ApnManager;
import com.lorrevel.androidencoder.EncoderApplication;
import com.lorrevel.androidencoder.EncoderManager;
import com.lorrevel.androidencoder.LocationLogger;
import com.lorrevel.androidencoder.PlaybackManager;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.WifiConnector;
import com.lorrevel.androidencoder.activities.MainActivity;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.camera.LocalCamera;
import com.lorrevel.androidencoder.camera.UsbCamera;
import com.lorrevel.androidencoder.camera.WifiCamera;
import com.lorrevel.androidencoder.control.EncoderCallback;
import com.lorrevel.androidencoder.control.EncoderController;
import com.lorrevel.androidencoder.control.EncoderSdkWrapper;
import com.lorrevel.androidencoder.control.EncoderSettingsListener;
import com.lorrevel.androidencoder.control.EncoderStatusListener;
import com.lorrevel.androidencoder.control.FrameHandler;
import com.lorrevel.androidencoder.telemetry.Telemetry;
import com.lorrevel.androidstudiocommon.ConfigFileReader;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.MediaKeyListener;
import com.lorrevel.androidstudiocommon.MediaSessionController;
import com.lorrevel.androidstudiocommon.PermissionChecker;
import com.lorrevel.androidstudiocommon.PreferencesMap;
import com.lorrevel.androidstudiocommon.TimeZoneMapper;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.audio.AudioFrameListener;
import com.lorrevel.androidstudiocommon.audio.AudioRecorder;
import com.lorrevel.androidstudiocommon.battery.BatteryListener;
import com.lorrevel.androidstudiocommon.battery.BatteryMonitor;
import com.lorrevel.androidstudiocommon.camera.CameraListener;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.lorrevel.androidstudiocommon.camera.CameraController;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.network.NetworkListener;
import com.lorrevel.androidstudiocommon.network.NetworkMonitor;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.sensors.locationmanager.LocationManagerCallback;
import com.lorrevel.androidstudiocommon.sensors.locationmanager.LocationService;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;
import com.lorrevel.configuration.a.ViProCredentialsConfig;
import com.lorrevel.configuration.common.Credentials;
import com.lorrevel.configuration.common.DeviceConfig;
import com.lorrevel.configuration.common.GsonProvider;
import com.lorrevel.configuration.common.RecordingConfig;
import com.lorrevel.frameconverter.mediacodec.CodecSelector;
import com.lorrevel.remotelog.RemoteLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.redcare.viewcamera.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the listener interfaces so that each event source calls back into this one object.
 * Most callbacks do little work themselves: they wrap the event in an action intent, post it to
 * the handler thread as a LOCAL message and send the same intent as a system broadcast, so that
 * state changes happen in order on one thread while other receivers hear about them at once.
 */
public class EncoderService extends Service implements EncoderCallback, EncoderStatusListener, EncoderSettingsListener,
        BodyWornManager.StateObserver, StatusListener, AlertListener, AudioFrameListener, CameraListener, CaptureCallback,
        NetworkListener, BatteryListener, LocationManagerCallback, MediaKeyListener {
    /**
     * Handler on the background "service_thread" created in onCreate. sendMessage and
     * sendMessageDelayed post to it, so it must exist before any listener can post a message;
     * onCreate creates it before registering any listener.
     */
    private EncoderHandler handler;
    /**
     * Queue that moves YUV frames from onFrameEncoded onto its own foreground-priority thread,
     * where encoderFrameListener hands them to applyFrameEvent. Created and started in onCreate,
     * stopped in onDestroy.
     */
    private FrameHandler encoderFrameHandler;
    /**
     * Queue for raw frames from onVideoFrame; its thread runs archiveFrameListener, which both
     * feeds the encoder and sends the frame to remote clients.
     */
    private FrameHandler archiveFrameHandler;
    /**
     * Last crop data received through the ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA action. It stays
     * null until one arrives, and while null the GET_VPTZ_DATA response goes out with no extra.
     */
    private CropInfo vptzData = null;
    /**
     * Written by the handler on PERFORMANCE_UPDATED together with performanceValue, and read back
     * in the GET_ENCODER_STATE response; both are touched only on the handler thread.
     */
    private EncoderController.AlertLevel performanceState = EncoderController.AlertLevel.NONE;
    private int performanceValue = 0;
    /**
     * Created in onCreate and set back to null by stopEncoder when the encoder had been started.
     * Many paths check it for null first; others call straight through and depend on it still
     * existing.
     */
    private EncoderController encoder = null;
    /**
     * Its listener is attached in startEncoder and detached in stopEncoder, so network changes
     * reach onNetworkChanged only while the encoder is set up.
     */
    private final NetworkMonitor networkMonitor = new NetworkMonitor(DbApplication.getAppContext());
    private final BatteryMonitor batteryMonitor = new BatteryMonitor(DbApplication.getAppContext());
    private final MediaSessionController mediaSessionController = new MediaSessionController(DbApplication.getAppContext());
    /**
     * Holds the result of encoder.start from startEncoder; while true, a repeated start request
     * skips the whole set-up block. stopEncoder stores the negation of what stop returned.
     */
    private AtomicBoolean encoderStarted = new AtomicBoolean(false);
    /**
     * Keyed by each holder's hashCode in insertion order, with weak references so a holder that
     * has been garbage collected stops counting even though its entry remains. A second holder
     * with the same hash replaces the first. Guarded by synchronizing on the map itself.
     */
    private final LinkedHashMap<Integer, WeakReference<ActivityHolder>> activityHolders = new LinkedHashMap<>();
    /**
     * Clients registered through the remote binder; the count of registered ones is one of the
     * reasons tryOpenCurrentCamera lets the camera open.
     */
    final RemoteCallbackList<IEncoderServiceCallback> remoteCallbacks = new RemoteCallbackList<>();
    private WeakReference<Activity> foregroundActivity = new WeakReference<>(null);
    /**
     * Class of the last visible activity seen by findForegroundActivity, persisted under
     * "last_result_activity" and restored in onCreate. Location tracking binds to this class when
     * no live activity holder is registered. Volatile because it is written under the service lock
     * but read without it.
     */
    private volatile Class<?> lastResultActivity = null;
    /**
     * True while showNotification last put the service in the foreground, which happens when the
     * encoder was streaming; updateLocationTracking needs it set before it starts tracking without
     * a live activity.
     */
    private boolean foregroundNotification = false;
    private final IBinder localBinder = new LocalBinder();
    /**
     * Whether recording is wanted apart from streaming. When a stream closes with
     * archive-while-streaming on, the handler turns recording off only when this flag is false.
     */
    private AtomicBoolean archiveRecordingRequested = new AtomicBoolean(false);
    /**
     * Tracked here from the VIDEO_STREAM_OPENED and VIDEO_STREAM_CLOSED handler actions,
     * separately from the encoder's own state; enableArchiveRecording and onFlashToggled consult
     * it to keep recording on while a stream runs.
     */
    private EncoderController.StreamingState streamingState = EncoderController.StreamingState.STATE_NOT_STREAMING;
    private LocationLogger locationLogger = null;
    /**
     * Adapter that encoderFrameHandler calls on its thread for each queued YUV frame.
     */
    private final FrameHandler.Listener<YuvFrame> encoderFrameListener = new FrameHandler.Listener<YuvFrame>() {
        @Override
        public void onResult(YuvFrame frame) {
            EncoderService.this.applyFrameEvent(frame);
        }
    };
    /**
     * Adapter that archiveFrameHandler calls on its thread for each queued raw frame.
     */
    private final FrameHandler.Listener<RawFrame> archiveFrameListener = new FrameHandler.Listener<RawFrame>() {
        @Override
        public void onResult(RawFrame frame) {
            EncoderService.this.applyArchiveEvent(frame);
        }
    };
    /**
     * AIDL stub returned by onBind for the remote action, letting other processes add and remove
     * callbacks that receive encoded frames. Null callbacks are ignored, and both methods
     * synchronize on the stub object.
     */
    private IEncoderService.Stub remoteBinder = new IEncoderService.Stub() {
        @Override
        public synchronized void registerCallback(IEncoderServiceCallback callback) {
            if (callback != null) {
                EncoderService.this.remoteCallbacks.register(callback);
            }
        }

        @Override
        public synchronized void unregisterCallback(IEncoderServiceCallback callback) {
            if (callback != null) {
                EncoderService.this.remoteCallbacks.unregister(callback);
            }
        }
    };

    /**
     * Runs on the encoder frame thread. A frame can still be dequeued after stopEncoder cleared
     * the field, in which case it is dropped.
     */
    private void applyFrameEvent(YuvFrame frame) {
        if (this.encoder != null) {
            this.encoder.setYuvFrame(frame);
        }
    }

    /**
     * Runs on the archive frame thread. The frame is passed to the encoder only when one exists,
     * but it is sent to remote clients in either case.
     */
    private void applyArchiveEvent(RawFrame frame) {
        if (this.encoder != null) {
            this.encoder.setRawFrame(frame);
        }
        sendEncodedFrame(frame);
    }

    /**
     * Hands an encoded frame (H.264 or JPEG, as the archive encoder made it) to every client
     * registered through the bound remote API.
     */
    private void sendEncodedFrame(RawFrame frame) {
        // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
        // finishBroadcast below; register and unregister calls made meanwhile do not change the
        // snapshot. This method is reached only from the archive frame thread, so two broadcasts
        // do not overlap.
        int count = this.remoteCallbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // The whole data array is sent with offset 0 and its full length, together with
                // the frame's size, format and key-frame flag.
                this.remoteCallbacks.getBroadcastItem(i).onDataEncoded(frame.getData(), 0, frame.getData().length,
                        frame.getWidth(), frame.getHeight(), frame.getFormat(), frame.isKeyFrame());
            } catch (android.os.RemoteException e) {
                //  The RemoteCallbackList drops clients that died,
            }
        }
        this.remoteCallbacks.finishBroadcast();
    }

    /**
     * Writes the current version code as the previous one before looking at the old value, so the
     * next start compares against this version rather than the old one. When the package lookup
     * fails, 0 is written. Called from onCreate after the encoder is created, which the migration
     * below needs.
     */
    private void checkVersionMigration() {
        int oldVersionCode = SettingsStore.getPreviousAppVersionCode();

        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SettingsStore.setPreviousAppVersionCode(versionCode);

        //  Credentials stored by older versions are moved into the encoder,
        if (oldVersionCode < 60600) {
            // Stored credentials are cleared only when a non-blank config was found and handed to
            // the encoder; a blank or missing config is left in the store untouched.
            EncoderConfig encoderConfig = SettingsStore.getCredentialsStore();
            if ((encoderConfig != null) && (!encoderConfig.isBlank())) {
                this.encoder.setConnectionInfo(encoderConfig);
                SettingsStore.clearCredentials();
            }
        }
    }

    /**
     * Answers from the stored flag, not from the camera manager.
     */
    private Intent createInternalCameraEnabledResponse() {
        Intent intent = new Intent("ACTION_GET_INTERNAL_CAMERA_ENABLED_RESPONSE");
        intent.putExtra("EXTRA_boolean", SettingsStore.isInternalCameraEnabled());
        return intent;
    }

    /**
     * Reports true only when the stored flag is set and the encoder says the external camera is
     * licensed; with no encoder the answer is false even if the flag is set.
     */
    private Intent createExternalCameraEnabledResponse() {
        Intent intent = new Intent("ACTION_GET_EXTERNAL_CAMERA_ENABLED_RESPONSE");
        boolean enabled = SettingsStore.isExternalCameraEnabled();
        boolean licenced = false;
        if (this.encoder != null) {
            licenced = this.encoder.isExternalCameraLicenced();
        }

        intent.putExtra("EXTRA_boolean", enabled && licenced);
        return intent;
    }

    /**
     * The state goes out as its enum string. This needs a non-null encoder.
     */
    private Intent createArchivePlaybackStateResponse() {
        Intent intent = new Intent("ACTION_GET_ARCHIVE_PLAYBACK_STATE_RESPONSE");
        intent.putExtra("EXTRA_String", this.encoder.getArchivePlaybackState().toString());
        return intent;
    }

    /**
     * Turns the external camera on only when it is both requested and licensed; any other request
     * turns it off. Returns a response only when turning it off forced the internal camera back
     * on, so clients learn of that second change; otherwise it returns null and broadcastIntent
     * sends nothing. Example: a request for true without a licence stores false, stops the
     * preview, and re-enables the internal camera if it was off.
     */
    private Intent handleSetExternalCameraEnabled(Intent intent) {
        Intent response = null;

        boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);
        boolean licenced = false;
        if (this.encoder != null) {
            licenced = this.encoder.isExternalCameraLicenced();
        }

        if (enabled && licenced) {
            SettingsStore.setExternalCameraEnabled(true);
            // The stored external camera type is selected in the camera manager as soon as the
            // feature is turned on.
            int camera = SettingsStore.getExternalCameraType();
            CameraManager2.getInstance().selectCamera(camera);
        } else {
            SettingsStore.setExternalCameraEnabled(false);
            CameraManager2.getInstance().stopPreview();

            //  At least one camera stays enabled,
            if (!SettingsStore.isInternalCameraEnabled()) {
                // At least one camera is kept enabled, so the internal one is switched on here and
                // clients get a GET_INTERNAL_CAMERA_ENABLED response.
                SettingsStore.setInternalCameraEnabled(true);
                CameraManager2.getInstance().setEnabled(true);

                response = new Intent("ACTION_GET_INTERNAL_CAMERA_ENABLED_RESPONSE");
                response.putExtra("EXTRA_boolean", true);
            }
        }

        // The encoder's camera list is refreshed in both branches so it reflects the new set of
        // enabled cameras.
        if (this.encoder != null) {
            this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
        }
        return response;
    }

    /**
     * Stores and applies the flag, then refreshes the encoder's camera list. The encoder must not
     * be null here, and no response is sent.
     */
    private void handleSetInternalCameraEnabled(Intent intent) {
        boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

        SettingsStore.setInternalCameraEnabled(enabled);
        CameraManager2.getInstance().setEnabled(enabled);

        this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
    }

    private Intent createExternalCameraTypeResponse() {
        int cameraType = SettingsStore.getExternalCameraType();

        Intent intent = new Intent("ACTION_GET_EXTERNAL_CAMERA_TYPE_RESPONSE");
        intent.putExtra("EXTRA_int", cameraType);
        return intent;
    }

    /**
     * A missing extra gives type 0. The type is stored and selected at once, whether or not the
     * external camera is currently enabled.
     */
    private void handleSetExternalCameraType(Intent intent) {
        int type = intent.getIntExtra("EXTRA_int", 0);

        SettingsStore.setExternalCameraType(type);
        CameraManager2.getInstance().selectCamera(type);
    }

    private Intent createUvcCameraFormatResponse() {
        int cameraFormat = SettingsStore.getUvcCameraFormat();

        Intent intent = new Intent("ACTION_GET_UVC_CAMERA_FORMAT_RESPONSE");
        intent.putExtra("EXTRA_int", cameraFormat);
        return intent;
    }

    /**
     * A missing extra gives format 17. The value is stored and passed to the camera manager.
     */
    private void handleSetUvcCameraFormat(Intent intent) {
        int format = intent.getIntExtra("EXTRA_int", 17);

        SettingsStore.setUvcCameraFormat(format);
        CameraManager2.getInstance().setUvcCameraFormat(format);
    }

    private Intent createExternalCameraAudioGainResponse() {
        int audioGain = SettingsStore.getSettingsExternalCameraAudioGain();

        Intent intent = new Intent("ACTION_GET_EXTERNAL_CAMERA_AUDIO_GAIN_RESPONSE");
        intent.putExtra("EXTRA_int", audioGain);
        return intent;
    }

    /**
     * A missing extra gives gain 10. The stored value is updated in every case, but the microphone
     * recorder is touched only when the external camera is not the audio source.
     */
    private void setExternalCameraAudioGain(Intent intent) {
        int audioGain = intent.getIntExtra("EXTRA_int", 10);

        SettingsStore.setSettingsExternalCameraAudioGain(audioGain);

        //  The recorder is restarted so that the new gain takes effect,
        if (!CameraManager2.getInstance().isExternalCameraAudioActive()) {
            boolean isRecording = AudioRecorder.getInstance().isRecording();
            AudioFrameListener listener = AudioRecorder.getInstance().getListener();

            // The recorder's listener is saved and detached before stopping, set again before
            // restarting, and the gain is applied in between. A recorder that was not running is
            // not started; it simply keeps the new gain for its next start.
            if (isRecording) {
                AudioRecorder.getInstance().setListener(null);
                AudioRecorder.getInstance().stop();
            }

            AudioRecorder.getInstance().setGain(audioGain);

            if (isRecording) {
                AudioRecorder.getInstance().setListener(listener);
                AudioRecorder.getInstance().start();
            }
        }
    }

    /**
     * Prefers the URL held by the Wi-Fi camera and falls back to the stored one when that is null.
     */
    private Intent createWifiCameraRtspUrlResponse() {
        String rtspUrl = WifiCamera.getInstance().getUrl();

        if (rtspUrl == null) {
            rtspUrl = SettingsStore.getWifiCameraRtspUrl();
        }

        Intent intent = new Intent("ACTION_GET_WIFI_CAMERA_RTSP_URL_RESPONSE");
        intent.putExtra("EXTRA_String", rtspUrl);
        return intent;
    }

    /**
     * Stores the URL and hands it to the Wi-Fi camera; the receipt reports true without looking at
     * the URL.
     */
    private Intent handleSetWifiCameraRtspUrl(Intent intent) {
        String url = intent.getStringExtra("EXTRA_String");

        SettingsStore.setWifiCameraRtspUrl(url);
        WifiCamera.getInstance().setUrl(url);

        Intent recieptIntent = new Intent("ACTION_SET_WIFI_CAMERA_RTSP_URL_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", true);
        return recieptIntent;
    }


    /**
     * Reports whether discovery is active on the Wi-Fi camera right now, which can differ from the
     * stored discovery setting returned by the next method.
     */
    private Intent createWifiCameraDiscoveredResponse() {
        boolean discovered = WifiCamera.getInstance().isDiscoveryActive();

        Intent intent = new Intent("ACTION_GET_WIFI_CAMERA_DISCOVERED_RESPONSE");
        intent.putExtra("EXTRA_boolean", discovered);
        return intent;
    }

    private Intent createWifiCameraDiscoveryEnabledResponse() {
        boolean enabled = SettingsStore.isWifiCameraDiscoveryEnabled();

        Intent intent = new Intent("ACTION_GET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE");
        intent.putExtra("EXTRA_boolean", enabled);
        return intent;
    }

    /**
     * A missing extra gives false. The setting is stored and applied, and the receipt echoes the
     * requested value.
     */
    private Intent handleSetWifiCameraDiscoveryEnabled(Intent intent) {
        boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

        SettingsStore.setWifiCameraDiscoveryEnabled(enabled);
        WifiCamera.getInstance().enableWifiCameraDiscovery(enabled);

        Intent recieptIntent = new Intent("ACTION_SET_WIFI_CAMERA_DISCOVERY_ENABLED_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", enabled);
        return recieptIntent;
    }

    /**
     * Reads the live hotspot state from the Wi-Fi camera rather than the stored setting.
     */
    private Intent createWifiApEnabledResponse() {
        boolean enabled = WifiCamera.getInstance().isHotSpotEnabled();

        Intent intent = new Intent("ACTION_GET_WIFI_AP_ENABLED_RESPONSE");
        intent.putExtra("EXTRA_boolean", enabled);
        return intent;
    }

    /**
     * Stores and applies the hotspot flag; the receipt echoes the requested value.
     */
    private Intent handleSetWifiApEnabled(Intent intent) {
        boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

        SettingsStore.setWifiCameraHotSpotEnabled(enabled);
        WifiCamera.getInstance().setHotSpotEnabled(enabled);

        Intent recieptIntent = new Intent("ACTION_SET_WIFI_AP_ENABLED_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", enabled);
        return recieptIntent;
    }

    /**
     * EXTRA_boolean true marks the reply as a success; the SSID itself may be null.
     */
    private Intent createWifiApSsidResponse() {
        String ssid = WifiCamera.getInstance().getSsid();

        Intent intent = new Intent("ACTION_GET_WIFI_AP_SSID_RESPONSE");
        intent.putExtra("EXTRA_String", ssid);
        intent.putExtra("EXTRA_boolean", true);
        return intent;
    }

    /**
     * The SSID is handed to the Wi-Fi camera alone; unlike the hotspot flag it is not written to
     * SettingsStore here.
     */
    private Intent handleSetWifiApSsid(Intent intent) {
        String ssid = intent.getStringExtra("EXTRA_String");

        WifiCamera.getInstance().setSsid(ssid);

        Intent recieptIntent = new Intent("ACTION_SET_WIFI_AP_SSID_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", true);
        return recieptIntent;
    }

    /**
     * This response's action is listed in isPrivateResponse, so broadcastIntent limits it to this
     * app's package.
     */
    private Intent createWifiApPskResponse() {
        String psk = WifiCamera.getInstance().getPreSharedKey();

        Intent intent = new Intent("ACTION_GET_WIFI_AP_PSK_RESPONSE");
        intent.putExtra("EXTRA_String", psk);
        intent.putExtra("EXTRA_boolean", true);
        return intent;
    }

    /**
     * The key is handed to the Wi-Fi camera, and the receipt reports true.
     */
    private Intent handleSetWifiApPsk(Intent intent) {
        String psk = intent.getStringExtra("EXTRA_String");

        WifiCamera.getInstance().setPreSharedKey(psk);

        Intent recieptIntent = new Intent("ACTION_SET_WIFI_AP_PSK_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", true);
        return recieptIntent;
    }

    /**
     * The request intent is not read. With no encoder the answer is false.
     */
    private Intent createArchiveRecordingLicencedResponse(Intent intent) {
        boolean enabled = false;
        if (this.encoder != null) {
            enabled = this.encoder.isArchiveRecordingLicenced();
        }

        Intent recieptIntent = new Intent("ACTION_IS_ARCHIVE_RECORDING_LICENCED_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", enabled);

        return recieptIntent;
    }

    /**
     * Same pattern as the archive licence check: false when there is no encoder.
     */
    private Intent createExternalCameraLicencedResponse(Intent intent) {
        boolean enabled = false;
        if (this.encoder != null) {
            enabled = this.encoder.isExternalCameraLicenced();
        }

        Intent recieptIntent = new Intent("ACTION_IS_EXTERNAL_CAMERA_LICENCED_RESPONSE");
        recieptIntent.putExtra("EXTRA_boolean", enabled);

        return recieptIntent;
    }

    /**
     * Joins this class's package name and the action with a dot. EncoderHandler matches COMMAND
     * actions in this prefixed form and onBind matches the remote action the same way. Example:
     * "ACTION_PING" becomes "<package>.ACTION_PING".
     */
    public static String prefixAction(String action) {
        return (EncoderService.class.getPackage().getName() + "." + action);
    }

    /**
     * Posts a forced close and then an open 5000 ms later. Both go through the handler queue, so
     * the close runs before the reopen.
     */
    @Override
    public void onCameraError() {
        sendCloseCamera(true);

        long delayMillis = 5 * 1000;
        scheduleOpenCamera(delayMillis);
    }

    /**
     * Uses the unprefixed LOCAL action. The handler's open case schedules another try 5 s later
     * when opening fails, so the request repeats every 5 s until the camera opens or is found
     * already open.
     */
    private void scheduleOpenCamera(long delayMillis) {
        Intent intent = new Intent("ACTION_OPEN_CAMERA");
        sendMessageDelayed(intent, EncoderHandler.LOCAL, delayMillis);
    }

    /**
     * closeAnyway becomes the force argument of tryCloseCurrentCamera; false lets the camera stay
     * open while streaming, recording or live local holders need it.
     */
    private void sendCloseCamera(boolean closeAnyway) {
        Intent intent = new Intent("ACTION_CLOSE_CAMERA");
        intent.putExtra("EXTRA_boolean", closeAnyway);
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    /**
     * Posts an open request; tryOpenCurrentCamera decides on the handler thread whether anything
     * needs the camera.
     */
    private void sendOpenCamera() {
        Intent intent = new Intent("ACTION_OPEN_CAMERA");
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    /**
     * Posts a LOCAL start handled by startEncoder, which answers false and does nothing else
     * unless background mode is on or a live holder is registered.
     */
    private void sendStartEncoder() {
        Intent intent = new Intent("ACTION_START_ENCODER");
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    /**
     * For in-process callers reaching the service through LocalBinder; the encoder must exist.
     */
    public EncoderConfig getCredentials() {
        return this.encoder.getCredentials();
    }

    /**
     * YUV frames are queued only while the encoder streams; frames that arrive otherwise are
     * dropped here.
     */
    @Override
    public void onFrameEncoded(YuvFrame frame) {
        if ((this.encoder != null) && (this.encoder.isStreaming())) {
            this.encoderFrameHandler.submit(frame);
        }
    }

    /**
     * The index is treated as a camera change, which closes the current camera and reopens the
     * encoder's current one.
     */
    @Override
    public void onBitrateChanged(int index) {
        onCurrentCameraChanged(index);
    }

    @Override
    public void onPowerConnected() {
    }

    @Override
    public void onPowerDisconnected() {
    }

    /**
     * Sends the AUDIO_ONLY_ENABLED_CHANGED action with the flag. The handler's LOCAL branch has no
     * case for this action, so the local message ends without effect while the broadcast reaches
     * other receivers.
     */
    @Override
    public void onLocationToggled(boolean enabled) {
        Intent actionBroadcast = new Intent("ACTION_ENCODER_CALLBACK_ON_AUDIO_ONLY_ENABLED_CHANGED");
        actionBroadcast.putExtra("EXTRA_boolean", enabled);
        sendMessage(actionBroadcast, EncoderHandler.LOCAL);
        sendBroadcast(actionBroadcast);
    }

    @Override
    public void onPluggedChanged(boolean plugged, int type) {
    }

    /**
     * The state goes out as its enum string in EXTRA_string_StreamingState; the handler's LOCAL
     * branch has no case for it.
     */
    @Override
    public void onStreamingChanged(EncoderController.StreamingState state) {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_STREAMING_STATE_CHANGED");
        intent.putExtra("EXTRA_string_StreamingState", state.toString());
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Sends the server key to receivers for a new-key check; the handler's case for this action
     * does nothing.
     */
    @Override
    public void onStatusChanged(ServerCredentials serverCrypto) {
        Log.d(EncoderService.class.getSimpleName(), "CRYPTO - new server key!");
        Intent actionBroadcast = new Intent("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_NEW_KEY");
        actionBroadcast.putExtra("EXTRA_Parcelable", serverCrypto);
        sendMessage(actionBroadcast, EncoderHandler.LOCAL);
        sendBroadcast(actionBroadcast);
    }

    /**
     * Sends the server key for a changed-key check; like the new-key case, the handler does
     * nothing with it.
     */
    @Override
    public void onStatusRemoved(ServerCredentials serverCrypto) {
        Log.d(EncoderService.class.getSimpleName(), "CRYPTO - server key changed!");
        Intent actionBroadcast = new Intent("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_KEY_CHANGE");
        actionBroadcast.putExtra("EXTRA_Parcelable", serverCrypto);
        sendMessage(actionBroadcast, EncoderHandler.LOCAL);
        sendBroadcast(actionBroadcast);
    }

    /**
     * The handler stores this crop data in vptzData, which later answers GET_VPTZ_DATA.
     */
    @Override
    public void onError(CropInfo cropData) {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA");
        intent.putExtra("EXTRA_Parcelable", cropData);
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    @Override
    public void onEvent(AudioFrame frame) {
        PlaybackManager.getInstance().onAudioFrameReceived(frame);
    }

    /**
     * Raw frames are queued only while an encoder exists; the archive thread then feeds the
     * encoder and the remote clients.
     */
    @Override
    public void onVideoFrame(RawFrame frame) {
        if (this.encoder != null) {
            this.archiveFrameHandler.submit(frame);
        }
    }

    /**
     * The profile goes out as a parcelable; the handler's LOCAL branch has no case for this
     * action.
     */
    @Override
    public void onStreamingStatusChanged(EncoderProfileInfo encoderInfo) {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_PROFILE_CHANGED");
        intent.putExtra("EXTRA_Parcelable", encoderInfo);
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Microphone audio reaches the encoder only while it streams and playback is not active.
     * forwardAudioFrame below covers the playing case, so for a given playback state at most one
     * of the two paths feeds the encoder.
     */
    @Override
    public void onDataAvailable(AudioFrame data) {
        if ((this.encoder != null) && (this.encoder.isStreaming()) && (!PlaybackManager.getInstance().isPlaying())) {
            this.encoder.submitAudioFrame(data);
        }
    }

    /**
     * Audio handed on by the playback manager reaches the encoder only while it streams and
     * playback is active.
     */
    @Override
    public void forwardAudioFrame(AudioFrame data) {
        if ((this.encoder != null) && (this.encoder.isStreaming()) && (PlaybackManager.getInstance().isPlaying())) {
            this.encoder.submitAudioFrame(data);
        }
    }

    /**
     * Audio from the external camera goes to a separate encoder input, with no streaming check.
     */
    @Override
    public void onAudioFrame(AudioFrame data) {
        if (this.encoder != null) {
            this.encoder.setExternalAudioFrame(data);
        }
    }

    /**
     * Raw frames from this source go to the playback manager, not to the encoder.
     */
    @Override
    public void onDataAvailable(RawFrame frame) {
        PlaybackManager.getInstance().onRawFrame(frame);
    }

    /**
     * Key events are posted to the handler thread, which only logs them.
     */
    @Override
    public void onVolumeButtonReleased(long time) {
        final Intent intent = new Intent("ACTION_VOLUME_BUTTON_RELEASED");
        intent.putExtra("EXTRA_long", time);
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    @Override
    public void onVolumeAdjusted(int direction) {
        final Intent intent = new Intent("ACTION_VOLUME_BUTTON_PRESSED");
        intent.putExtra("EXTRA_int", direction);
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    @Override
    public void onKeyEvent(KeyEvent key) {
        final Intent intent = new Intent("ACTION_MEDIA_BUTTON_PRESSED");
        intent.putExtra("EXTRA_Parcelable", key);
        sendMessage(intent, EncoderHandler.LOCAL);
    }

    /**
     * Runs on its own thread, started by onFlashToggled: it waits 100 ms and then enables
     * recording again. An interrupt only cuts the wait short; recording is still enabled.
     */
    final void restartAfterDelay() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.enableArchiveRecording(true, false);
    }

    @Override
    public void onFrameAvailable(CameraController source, RawFrame frame) {
    }

    /**
     * Sends the link and error states as enum strings in one combined action first, then a
     * separate action for the failure states listed below. Other error states produce no extra
     * action.
     */
    @Override
    public void onConnectionChanged(EncoderController.ConnectionState linkState, EncoderController.ServerState errorState) {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_STATE_CHANGED");
        intent.putExtra("EXTRA_string_LinkState", linkState.toString());
        intent.putExtra("EXTRA_string_ErrorState", errorState.toString());
        this.sendMessage(intent, EncoderHandler.LOCAL);
        this.sendBroadcast(intent);

        // A refusal is also handed on as its own action: a notification here, a callback to clients.
        if (errorState == EncoderController.ServerState.STATE_LOGIN_FAILURE) {
            // The handler shows an invalid-credentials notification for this action.
            broadcastAction("ACTION_ENCODER_CALLBACK_ON_LOGIN_FAILURE");
        } else if (errorState == EncoderController.ServerState.STATE_NAME_IN_USE) {
            broadcastAction("ACTION_ENCODER_CALLBACK_ON_NAME_IN_USE_ERROR");
        } else if (errorState == EncoderController.ServerState.STATE_CRYPTO_FAILURE) {
            broadcastAction("ACTION_ENCODER_CALLBACK_ON_CRYPTO_FAILURE");
        } else if (errorState == EncoderController.ServerState.STATE_SERVER_INCOMPATIBLE) {
            broadcastAction("ACTION_ENCODER_CALLBACK_ON_INCOMPATIBLE_SERVER");
        } else if (errorState == EncoderController.ServerState.STATE_DNS_FAILURE) {
            broadcastAction("ACTION_ENCODER_CALLBACK_ON_DNS_FAILURE");
        }

        // States are compared by their string form. Link states other than connected, disconnected
        // and connecting produce no telemetry.
        if (linkState.toString().equals(EncoderController.ConnectionState.STATE_CONNECTED.toString())) {
            Telemetry.getInstance().reportConnected(true);
        } else if (linkState.toString().equals(EncoderController.ConnectionState.STATE_DISCONNECTED.toString())) {
            Telemetry.getInstance().reportDisconnected(true);
        } else if (linkState.toString().equals(EncoderController.ConnectionState.STATE_CONNECTING.toString())) {
            Telemetry.getInstance().reportConnecting(true);
        }
    }

    /**
     * Keeps the encoder's current camera index in step with the one the manager opened; a matching
     * index is left alone.
     */
    @Override
    public void onCameraOpened(int index) {
        if ((this.encoder != null) && (this.encoder.getCurrentCamera() != index)) {
            this.encoder.setCurrentCamera(index);
        }
    }

    /**
     * Passes the network type and SSID to the encoder, which must exist.
     */
    public void setNetworkInfo(String type, String ssid) {
        this.encoder.setNetwork(type, ssid);
    }

    //  Posts the intent to the service handler thread,
    private synchronized void sendMessage(Intent intent, int worker) {
        // Null intents are ignored. message.what selects the branch in EncoderHandler: LOCAL for
        // internal events with plain action names, COMMAND for prefixed actions from
        // onStartCommand. The method synchronizes on the service, so it waits while another
        // synchronized method such as tryOpenCurrentCamera runs.
        if (intent != null) {
            Message message = handler.obtainMessage();
            message.what = worker;
            message.obj = intent;
            handler.sendMessage(message);
        }
    }

    //  Posts the intent to the service handler thread after 'delayMillis' ms,
    private synchronized void sendMessageDelayed(Intent intent, int worker, long delayMillis) {
        // The delay counts from the time of posting, so a message posted later without delay can
        // be handled before this one.
        if (intent != null) {
            Message message = handler.obtainMessage();
            message.what = worker;
            message.obj = intent;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * The same action goes to the handler as a LOCAL message and out as a system broadcast with no
     * extras.
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Responses that carry credentials, crypto settings or the hotspot key.
     */
    private static boolean isPrivateResponse(String action) {
        return "ACTION_GET_CREDENTIALS_RESPONSE".equals(action) || "ACTION_GET_CRYPTO_RESPONSE".equals(action)
                || "ACTION_GET_WIFI_AP_PSK_RESPONSE".equals(action);
    }

    /**
     * Null is ignored, which lets handler branches that build no response end quietly. The intent
     * goes out both as a system broadcast and through LocalBroadcastManager to receivers in this
     * process. Example: a GET_CREDENTIALS response gets setPackage before both sends, while a PING
     * response goes to any registered receiver.
     */
    private void broadcastIntent(Intent intent) {
        if (intent != null) {
            if (isPrivateResponse(intent.getAction())) {
                intent.setPackage(getPackageName());
            }
            sendBroadcast(intent);
            android.support.v4.content.LocalBroadcastManager.getInstance(DbApplication.getAppContext())
                    .sendBroadcast(intent);
        }
    }

    @Override
    public void onDataAvailable(ConnectionResult result) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSignalChanged(int networkType, int networkSubType, boolean isGsm, int strength) {
    }

    /**
     * Only PLAYING and STOPPED change the playback flag that chooses which audio path feeds the
     * encoder; other states leave it as it was but are still reported.
     */
    @Override
    public void onPlaybackStateChanged(EncoderController.PlaybackState2 playbackState) {
        if (playbackState.equals(EncoderController.PlaybackState2.STATE_PLAYING)) {
            PlaybackManager.getInstance().setPlaying(true);
        } else if (playbackState.equals(EncoderController.PlaybackState2.STATE_STOPPED)) {
            PlaybackManager.getInstance().setPlaying(false);
        }

        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_PLAYBACK_STATE_CHANGED");
        intent.putExtra("EXTRA_String", playbackState.toString());
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Starts or stops location updates first, then reports the flag as a GPS-enabled change.
     */
    @Override
    public void onAoiToggled(boolean enabled) {
        updateLocationTracking(enabled);

        Intent actionBroadcast = new Intent("ACTION_ENCODER_CALLBACK_ON_GPS_ENABLED_CHANGED");
        actionBroadcast.putExtra("EXTRA_boolean", enabled);
        this.sendMessage(actionBroadcast, EncoderHandler.LOCAL);
        this.sendBroadcast(actionBroadcast);
    }

    /**
     * The camera manager's streaming flag follows the audio setting before the change is reported.
     */
    @Override
    public void onAudioToggled(boolean audioEnabled) {
        CameraManager2.getInstance().setStreaming(audioEnabled);

        final Intent actionBroadcast = new Intent("ACTION_ENCODER_CALLBACK_ON_AUDIO_ENABLED_CHANGED");
        actionBroadcast.putExtra("EXTRA_boolean", audioEnabled);
        sendMessage(actionBroadcast, EncoderHandler.LOCAL);
        sendBroadcast(actionBroadcast);
    }

    /**
     * Reports two responses, the enabled flag and the bias; the bias response also carries
     * EXTRA_boolean true as a success marker.
     */
    @Override
    public void onVolumeChanged(boolean enabled, int bias) {
        Intent intent = new Intent("ACTION_GET_AOI_ENABLED_RESPONSE");
        intent.putExtra("EXTRA_boolean", enabled);
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);

        Intent biasIntent = new Intent("ACTION_GET_AOI_BIAS_RESPONSE");
        biasIntent.putExtra("EXTRA_int", bias);
        biasIntent.putExtra("EXTRA_boolean", true);
        sendMessage(biasIntent, EncoderHandler.LOCAL);
        sendBroadcast(biasIntent);
    }

    /**
     * Updates the encoder and the camera manager together so both agree on audio; the encoder must
     * exist.
     */
    private void setAudioEnabled(boolean enabled) {
        this.encoder.setAudioEnabled(enabled);

        CameraManager2.getInstance().setStreaming(enabled);
    }

    @Override
    public void onHealthChanged(int health) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onScaleChanged(int scale) {
    }

    @Override
    public void onTemperatureChanged(int temperature) {
    }

    @Override
    public void onVoltageChanged(int voltage) {
    }

    public void onPlugTypeChanged(int type) {
    }

    public void onChargeCounterChanged(int counter) {
    }

    public void onBatteryLow() {
    }

    public void onBatteryOkay() {
    }


    /**
     * Reads ev_config.json from the root of external storage; a missing or empty file is skipped.
     * The device and app sections are parsed with the shared Gson and applied. Parse errors are
     * logged and leave the file in place, so the next call reads it again.
     */
    public void loadConfigurationFile() {
        File storage = Environment.getExternalStorageDirectory();
        final File file = new File(storage, "ev_config.json");
        final String config = ConfigFileReader.readFile(file);
        if (!TextUtils.isEmpty(config)) {
            RemoteLog.info(EncoderService.class.getSimpleName(), "Found configuration file");
            try {
                com.google.gson.Gson gson = GsonProvider.getGson();
                JsonObject jsonObject = new JsonParser().parse(config).getAsJsonObject();
                JsonObject deviceConfig = jsonObject.getAsJsonObject("deviceConfiguration");
                JsonObject appConfig = jsonObject.getAsJsonObject("appConfiguration");
                //  The file is only removed once it has been applied,
                if (applyConfiguration(gson.fromJson(deviceConfig, DeviceConfig.class), gson.fromJson(appConfig, ViProCredentialsConfig.class))) {
                    // The file is deleted only when applyConfiguration returns true, which needs
                    // both sections present.
                    file.delete();
                }
            } catch (com.google.gson.JsonParseException | IllegalStateException | IllegalArgumentException e) {
                RemoteLog.error(EncoderService.class.getSimpleName(), "Error parsing the config file: " + e.toString());
            }
        }
    }

    /**
     * Returns false and changes nothing when either section is missing; otherwise it applies the
     * settings and returns true. Settings go out in this order: connection, settings lock,
     * background mode, audio, volume, silent mode, screen timeout, location, recording, APN, Wi-Fi
     * and event telemetry.
     */
    private boolean applyConfiguration(DeviceConfig deviceConfig, Credentials credentials) {
        boolean applied = true;
        Log.i("TEST", "applyConfiguration()");
        if ((deviceConfig != null) && (credentials != null)) {
            String host = deviceConfig.serverAddress;
            String username = credentials.getUsername();
            String password = credentials.getPassword();
            // The host comes from the device section and the user name and password from the app
            // section; the last constructor argument is passed as false.
            setConnectionInfo(new EncoderConfig(host, username, password, false));

            // An empty settings password unlocks settings and stores an empty string; any other
            // value locks them with that password.
            if (TextUtils.isEmpty(deviceConfig.settingsPassword)) {
                SettingsStore.setSettingsIsLocked(false);
                SettingsStore.setSettingsPassword("");
            } else {
                SettingsStore.setSettingsIsLocked(true);
                SettingsStore.setSettingsPassword(deviceConfig.settingsPassword);
            }

            // This broadcasts the settings response and then posts an encoder start, or stops the
            // network when background mode is off and no holder is alive.
            setRunInBackground(deviceConfig.runInBackground);
            setAudioEnabled(deviceConfig.streamAudio);
            // notificationSoundVolume is used as the 0-10 media volume, without a beep.
            setMediaVolume(deviceConfig.notificationSoundVolume, false);
            setSilentMode(deviceConfig.silentMode);
            // setVideoProfile only stores this value as the screen timeout.
            setVideoProfile(deviceConfig.screenTimeout.intValue());

            if (deviceConfig.location != null) {
                // The update interval is configured before GPS is switched on, so tracking starts
                // with the new interval.
                LocationService.getInstance().configure(deviceConfig.location.updateIntervalMilliseconds);
                setGpsEnabled(deviceConfig.location.enabled);
            }

            if (deviceConfig.recording != null) {
                SettingsStore.setSettingsShowPreRecordingStatusOnScreen(deviceConfig.recording.preRecordingOnScreen);
                SettingsStore.setSettingsArchiveWhileStreaming(deviceConfig.recording.archiveWhileStreaming);
                // Recording is switched through the same path as a user request. Below, the
                // pre-recording duration is divided by 1000: 30000 ms becomes 30 s, and integer
                // division turns 1500 ms into 1 s.
                setArchiveRecording(deviceConfig.recording.archiveEnabled);
                //  The file gives milliseconds, the encoder takes seconds,
                setArchivePreRecordingDuration(deviceConfig.recording.preRecordingMilliseconds / 1000);
                setArchiveDiskQuota(deviceConfig.recording.diskQuota);
                setArchiveDiskFullThreshold(deviceConfig.recording.diskFullAlarmThresholdPercentage);


                // Archive modes other than the two listed leave the buffer policy unchanged.
                RecordingConfig.ArchiveMode archiveMode = deviceConfig.recording.archiveMode;
                switch (archiveMode) {
                    case OVERWRITE_OLDEST:
                        setBufferPolicy(EncoderController.BufferPolicy.OVERWRITE_OLDEST);
                        break;
                    case STOP_ON_FULL:
                        setBufferPolicy(EncoderController.BufferPolicy.STOP_ON_FULL);
                        break;
                    default:
                        break;
                }
            }

            // The APN, Wi-Fi and event sections are optional and applied only when present.
            if (deviceConfig.apn != null) {
                ApnManager.addApn(deviceConfig.apn, true);
            }

            if (deviceConfig.wifi != null) {
                WifiConnector.connectWifi(deviceConfig.wifi);
            }

            if (deviceConfig.events != null) {
                RemoteLog.info("CONFIG", "Event config:");
                RemoteLog.info("CONFIG", DbCommonUtils.toJson(deviceConfig.events));
                Telemetry.getInstance().applyEventConfig(deviceConfig.events);
            }
        } else {
            applied = false;
        }
        return applied;
    }

    /**
     * Keeps the class in memory and saves its name in preferences, so onCreate can restore it
     * through Class.forName.
     */
    private synchronized void setLastResultActivity(Class<?> cls) {
        this.lastResultActivity = cls;
        PreferencesMap.getInstance(this, SettingsStore.initPrefsName, MODE_PRIVATE).put("last_result_activity", cls.getName());
    }

    /**
     * When tracking is wanted and a live holder exists, binds the location service to that
     * activity and starts updates if they were not started. Without one, it falls back to
     * lastResultActivity, but only when device location is on, a class is known, and the service
     * is in the foreground with background or body-worn mode on; it then tries again every second
     * until an activity can take over. Disabling simply stops updates.
     */
    private void updateLocationTracking(boolean enabled) {
        LocationService service = LocationService.getInstance();
        Context context = DbApplication.getAppContext();

        boolean isConnected = service.isStarted();

        if (enabled) {
            Activity activity = findForegroundActivity();
            if (activity != null) {
                service.bindActivity(context, activity);
                if (!isConnected) {
                    service.startUpdates(context);
                }
            } else {
                if (LocationService.isLocationEnabled(context)) {
                    if (this.lastResultActivity == null) {
                        return;
                    }
                    // Example: background mode off and body-worn off returns at once; with either
                    // on, foregroundNotification must still be true to continue.
                    if (((!SettingsStore.isRunInBackground()) && (!SettingsStore.isBodywornMode())) || (!foregroundNotification)) {
                        return;
                    }
                    // After binding to the class, the delayed call below re-runs this method with
                    // true; once a live holder is found it binds to that activity and schedules no
                    // further retry.
                    service.bindActivityClass(context, this.lastResultActivity);
                    if (!isConnected) {
                        service.startUpdates(context);
                    }

                    //  Retry until an activity can take over,
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EncoderService.this.updateLocationTracking(true);
                        }
                    }, 1000);
                }
            }
        } else {
            service.stopUpdates(DbApplication.getAppContext());
        }
    }

    //  Returns the most recently registered activity that is still alive,
    private synchronized Activity findForegroundActivity() {
        Activity result = null;
        synchronized (this.activityHolders) {
            // The values are copied to a list and walked from the end, so the most recently
            // inserted key comes first. A holder put again under an existing key keeps that key's
            // original position, as LinkedHashMap keeps insertion order on re-insertion.
            ListIterator<WeakReference<ActivityHolder>> iterator =
                    new ArrayList<>(this.activityHolders.values()).listIterator(this.activityHolders.size());
            while (iterator.hasPrevious()) {
                ActivityHolder holder = iterator.previous().get();
                if (holder == null) {
                    continue;
                }
                Activity act = holder.getActivity();
                if (act == null) {
                    continue;
                }
                // Only a visible holder updates lastResultActivity, but an invisible live one is
                // still returned.
                if (holder.isVisible()) {
                    setLastResultActivity(act.getClass());
                }
                result = act;
                break;
            }
            return result;
        }
    }

    /**
     * Adds the holder, refreshes lastResultActivity through findForegroundActivity, and posts
     * CALLBACK_REGISTERED, which in turn posts an encoder start. A null holder is ignored.
     */
    public void registerActivity(ActivityHolder holder) {
        if (holder != null) {
            synchronized (this.activityHolders) {
                this.activityHolders.put(holder.hashCode(), new WeakReference<>(holder));
            }
            findForegroundActivity();
            sendCallbackRegistered();
        }
    }

    /**
     * Posts the unregistered message even when the holder was not in the map; removeCallback below
     * posts it only when the hash was present.
     */
    public void unregisterActivity(ActivityHolder holder) {
        if (holder != null) {
            synchronized (this.activityHolders) {
                this.activityHolders.remove(Integer.valueOf(holder.hashCode()));
            }
            sendCallbackUnregistered();
        }
    }

    /**
     * The handler acts 3000 ms later: it stops the network only if, by then, background mode is
     * off and no holder is alive, so a holder registered within that time keeps it running.
     */
    private void sendCallbackUnregistered() {
        sendMessageDelayed(new Intent("ACTION_CALLBACK_UNREGISTERED"), EncoderHandler.LOCAL, 3000);
    }

    private void sendCallbackRegistered() {
        sendMessage(new Intent("ACTION_CALLBACK_REGISTERED"), EncoderHandler.LOCAL);
    }

    /**
     * Locations are forwarded only while GPS is enabled on the encoder, which must exist; the
     * handler then gives them to the encoder and to the location logger.
     */
    @Override
    public void onLocation(Location loc) {
        if (loc != null) {
            if (this.encoder.isGpsEnabled()) {
                Intent intent = new Intent("ACTION_LOCATION_CALLBACK");
                intent.putExtra("EXTRA_Parcelable", loc);
                sendMessage(intent, EncoderHandler.LOCAL);
            }
        }
    }

    /**
     * Counts holders whose weak reference is still set; entries whose holder was collected stay in
     * the map but are not counted.
     */
    private int countLocalCallbacks() {
        int callbacks = 0;
        synchronized (this.activityHolders) {
            for (WeakReference<ActivityHolder> activityRef : this.activityHolders.values()) {
                ActivityHolder activity = activityRef.get();
                if (activity != null) {
                    callbacks++;
                }
            }
            return callbacks;
        }
    }

    /**
     * Same count as countLocalCallbacks, reduced to whether at least one holder is alive.
     */
    private boolean hasActiveCallbacks() {
        synchronized (this.activityHolders) {
            int count = 0;
            for (WeakReference<ActivityHolder> activityRef : this.activityHolders.values()) {
                ActivityHolder holder = activityRef.get();
                if (holder != null) {
                    count++;
                }
            }
            return (count != 0);
        }
    }

    /**
     * A bind intent whose action is the prefixed "IEncoderService:remote" gets the AIDL stub for
     * other processes; any other action, null included, gets LocalBinder for in-process callers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return prefixAction(IEncoderService.class.getSimpleName() + ":remote").equals(intent.getAction()) ? this.remoteBinder : this.localBinder;
    }

    @Override
    public void onNetworkChanged(String type, String ssid) {
        // Both "No Connection" and "Unknown" are reported as LAN. Example: "Unknown" becomes
        // "LAN", which normalizeNetworkType keeps as "LAN".
        if ((type.contentEquals("No Connection")) || (type.contentEquals("Unknown"))) {
            type = "LAN";
        }

        setNetworkInfo(normalizeNetworkType(type), ssid);
    }

    /**
     * The hotspot state goes out as its string through broadcastIntent, so in-process receivers
     * get it too.
     */
    @Override
    public void onResult(WifiApManager.ApState state) {
        Intent intent = new Intent("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_WIFI_AP_STATE_CHANGED");
        intent.putExtra("EXTRA_String", state.toString());
        broadcastIntent(intent);
    }

    /**
     * Refreshes the encoder's camera list, then reports the name with the discovery-enabled
     * action.
     */
    @Override
    public void onMessage(String name) {
        if (this.encoder != null) {
            this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
        }
        Intent intent = new Intent("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_ENABLED");
        intent.putExtra("EXTRA_String", name);
        sendBroadcast(intent);
    }

    /**
     * Closes the current camera when the local one is not selected, refreshes the encoder's camera
     * list, and reports the name with the discovery-disabled action.
     */
    @Override
    public void onWarning(String name) {
        CameraManager2 cameraManager = CameraManager2.getInstance();
        if (!cameraManager.isLocalSelected()) {
            cameraManager.closeCurrent();
        }
        if (this.encoder != null) {
            this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
        }
        Intent intent = new Intent("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCOVERY_DISABLED");
        intent.putExtra("EXTRA_String", name);
        sendBroadcast(intent);
    }

    /**
     * Registers the named camera with the encoder, refreshes the list and reports it connected;
     * with no encoder nothing is sent.
     */
    @Override
    public void onErrorMessage(String name) {
        if (this.encoder != null) {
            this.encoder.addExternalCamera(name);
            this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
            Intent intent = new Intent("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_CONNECTED");
            intent.putExtra("EXTRA_String", name);
            sendBroadcast(intent);
        }
    }

    /**
     * Removes the named camera from the encoder when there is one; the disconnected broadcast is
     * sent in either case.
     */
    @Override
    public void onDebugMessage(String name) {
        if (this.encoder != null) {
            this.encoder.removeExternalCamera(name);
            this.encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
        }
        Intent intent = new Intent("ACTION_CAMERA_CALLBACK_EXTERNAL_CAMERA_DISCONNECTED");
        intent.putExtra("EXTRA_String", name);
        sendBroadcast(intent);
    }

    /**
     * Reported as the archive-disk-almost-full action, which the handler records in telemetry.
     */
    @Override
    public void onNetworkLost() {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_ALMOST_FULL");
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Reported as the archive-disk-full action, which the handler records in telemetry.
     */
    @Override
    public void onEncoderReset() {
        Intent intent = new Intent("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_FULL");
        sendMessage(intent, EncoderHandler.LOCAL);
        sendBroadcast(intent);
    }

    /**
     * Posts a camera open and then the VIDEO_STREAM_OPENED action, whose handler case shows the
     * streaming notification, may start recording and marks streamingState as streaming.
     */
    @Override
    public void onLowStorage() {
        sendOpenCamera();

        broadcastAction("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_OPENED");
    }

    /**
     * Posts a non-forced close, so the camera stays open while recording or watched, and then the
     * VIDEO_STREAM_CLOSED action.
     */
    @Override
    public void onOverflow() {
        sendCloseCamera(false);

        broadcastAction("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_CLOSED");
    }

    /**
     * Reported as the control-connecting action, which the handler turns into a connecting
     * notification.
     */
    @Override
    public void onRecordingStarted() {
        broadcastAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTING");
    }

    /**
     * Besides reporting the control-connected action, re-applies state that depends on the
     * encoder's licences and settings: the battery level when low, the external camera licence,
     * and the recording and pre-recording flags.
     */
    @Override
    public void onRecordingStopped() {
        broadcastAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTED");

        if (this.encoder != null) {
            int batteryLevel = this.batteryMonitor.getBatteryLevel();
            // At or below 15 the level is passed to the encoder and reported low; above it nothing
            // is reported here.
            if (batteryLevel <= 15) {
                this.encoder.setBatteryLevel(batteryLevel);
                Telemetry.getInstance().reportBatteryLow(true);
            }

            boolean externalCameraLicenced = this.encoder.isExternalCameraLicenced();
            // Without the licence the external camera is switched off in the store and its preview
            // stopped.
            if (!externalCameraLicenced) {
                SettingsStore.setExternalCameraEnabled(false);
                CameraManager2.getInstance().stopPreview();
            }

            // Example: recording enabled but not licensed gives false; a pre-recording duration of
            // 10 s with the licence turns pre-recording on.
            EncoderManager.getInstance().setRecordingEnabled((this.encoder.isArchiveRecordingEnabled()) && (this.encoder.isArchiveRecordingLicenced()));
            EncoderManager.getInstance().setStreamingEnabled((this.encoder.getArchivePreRecordingDuration() > 0) && (this.encoder.isArchiveRecordingLicenced()));

            // Marks the current recording flag as requested, so a stream closing later does not
            // turn it off.
            this.archiveRecordingRequested.set(EncoderManager.getInstance().isRecordingEnabled());
        }
    }

    @Override
    public void onRecordingPaused() {
        broadcastAction("ACTION_ENCODER_CALLBACK_ON_CONTROL_DISCONNECTED");
    }

    @Override
    public void onLevelChanged(int scale, int level) {
        // Example: level 15 reports low and updates the encoder; level 16 reports OK.
        if (level <= 15) {
            Telemetry.getInstance().reportBatteryLow(true);
            if (this.encoder != null) {
                this.encoder.setBatteryLevel(level);
            }
        } else {
            Telemetry.getInstance().reportBatteryOk(true);
        }
    }

    public void onBatteryStatusChanged(int level, int scale, boolean charging, int plugType) {
    }

    @Override
    public void onFlashToggled(boolean enabled) {
        // When asked to stop recording while streaming with archive-while-streaming on, it
        // re-enables recording after 100 ms on a new thread, so this caller does not wait;
        // otherwise the request is applied directly.
        if ((SettingsStore.isSettingsArchiveWhileStreaming()) && (!enabled) && (this.streamingState == EncoderController.StreamingState.STATE_STREAMING)) {
            new Thread(this::restartAfterDelay).start();
        } else {
            enableArchiveRecording(enabled, false);
        }
    }

    /**
     * Returns false with no change when there is no encoder, or when enabling without the licence;
     * disabling needs no licence. Otherwise it returns the recording flag after the change, which
     * can be true even for a disable request.
     */
    private boolean enableArchiveRecording(boolean enabled, boolean fromUser) {
        Log.d("VIPRO", "enableArchiveRecording: " + enabled);
        if ((this.encoder != null) && ((!enabled) || (this.encoder.isArchiveRecordingLicenced()))) {
            //  Recording is kept on while streaming if it is set to record with the stream,
            if ((!enabled) && (SettingsStore.isSettingsArchiveWhileStreaming()) && (this.streamingState == EncoderController.StreamingState.STATE_STREAMING)) {
                // The disable request is turned into an enable so that recording keeps running
                // with the stream.
                this.encoder.setArchiveRecordingEnabled(true);
                EncoderManager.getInstance().setRecordingEnabled(true);
            } else {
                this.encoder.setArchiveRecordingEnabled(enabled);

                EncoderManager.getInstance().setRecordingEnabled(enabled);
            }

            // Opens the camera when recording or pre-recording now needs it and it is closed;
            // closes it, not forced, when neither needs it and it is open. The non-forced close
            // still keeps it open for streaming or live holders.
            if ((!CameraManager2.getInstance().isCurrentOpen()) && ((EncoderManager.getInstance().isRecordingEnabled()) || (EncoderManager.getInstance().isStreamingEnabled()))) {
                sendOpenCamera();
            } else {
                if ((CameraManager2.getInstance().isCurrentOpen()) && (!EncoderManager.getInstance().isRecordingEnabled()) && (!EncoderManager.getInstance().isStreamingEnabled())) {
                    tryCloseCurrentCamera(false);
                }
            }

            return (EncoderManager.getInstance().isRecordingEnabled());
        }
        return false;
    }

    /**
     * Answers from the stored background setting.
     */
    private Intent createRunInBackgroundResponse() {
        boolean runInBackground = SettingsStore.isRunInBackground();

        Intent intent = new Intent("ACTION_GET_RUN_IN_BACKGROUND_RESPONSE");
        intent.putExtra("EXTRA_boolean", runInBackground);
        return intent;
    }

    /**
     * SettingsStore returns the settings intent; a copy with action SET_SETTINGS_RESPONSE is
     * broadcast here, and the original is returned as the command's response, so both go out.
     * Turning background on posts an encoder start; turning it off stops the network unless a
     * holder is still alive.
     */
    private Intent setRunInBackground(boolean value) {
        Intent settingsIntent = SettingsStore.setRunInBackground(value);
        Intent broadcastIntent = new Intent(settingsIntent);
        broadcastIntent.setAction("ACTION_SET_SETTINGS_RESPONSE");
        broadcastIntent(broadcastIntent);

        if (SettingsStore.isRunInBackground()) {
            sendStartEncoder();
        } else {
            stopNetworkIfNotBackground();
        }

        return settingsIntent;
    }

    /**
     * Returns null and sends nothing when the requested value matches the current mode, so a
     * repeated request has no effect.
     */
    private Intent handleSetBodywornMode(Intent intent) {
        Intent recieptIntent = null;

        boolean value = intent.getBooleanExtra("EXTRA_boolean", false);

        if (value != SettingsStore.isBodywornMode()) {
            recieptIntent = SettingsStore.setBodywornMode(intent);

            Intent broadcastIntent = new Intent(recieptIntent);
            broadcastIntent.setAction("ACTION_SET_SETTINGS_RESPONSE");
            broadcastIntent(broadcastIntent);
        }

        return recieptIntent;
    }

    /**
     * Stores the flag, reports it to telemetry, and returns the GET response so the new state is
     * broadcast.
     */
    private Intent setSilentMode(boolean enabled) {
        SettingsStore.setSettingsSilentMode(enabled);

        if (enabled) {
            Telemetry.getInstance().onSilentModeEnabled();
        } else {
            Telemetry.getInstance().onSilentModeDisabled();
        }

        Intent intent = new Intent("ACTION_GET_SILENT_MODE_ENABLED_RESPONSE");
        intent.putExtra("EXTRA_boolean", enabled);
        return intent;
    }

    /**
     * Returns true only when it stopped the network: background mode off and no live holder.
     */
    private boolean stopNetworkIfNotBackground() {
        boolean shutdown = (!SettingsStore.isRunInBackground());

        if (shutdown) {
            if (hasActiveCallbacks()) {
                shutdown = false;
            }
        }

        if (shutdown) {
            ServiceCommandsKt.stopNetwork();
        }

        return shutdown;
    }

    /**
     * The encoder must exist; location updates follow the same flag.
     */
    private void setGpsEnabled(boolean gpsEnabled) {
        this.encoder.setGpsEnabled(gpsEnabled);

        updateLocationTracking(gpsEnabled);
    }

    /**
     * Returns true when the camera is open afterwards, including when it was already open; false
     * with no encoder, when no local or remote client, stream or recording needs it, when the
     * local camera lacks permission, or when opening fails. The open case in the handler schedules
     * another try 5 s after a false result. Synchronized with the close and camera-change methods,
     * so they do not interleave.
     */
    private synchronized boolean tryOpenCurrentCamera() {

        boolean cameraOpened = true;

        Log.i("TESTCAMERA", "tryOpenCurrentCamera");

        if (this.encoder == null) {
            cameraOpened = false;
        } else {
            CameraManager2 cameraManager = CameraManager2.getInstance();

            int callbacks = countLocalCallbacks();
            int remoteCallbackCount = this.remoteCallbacks.getRegisteredCallbackCount();
            boolean streaming = (this.encoder != null) && (this.encoder.isStreaming());
            // Pre-recording counts as recording here, so it alone keeps the camera wanted.
            boolean recording = (this.encoder != null) && (EncoderManager.getInstance().isRecordingEnabled() || EncoderManager.getInstance().isStreamingEnabled());

            //  Nobody needs the camera,
            if ((remoteCallbackCount == 0) && (callbacks == 0) && (!streaming) && (!recording)) {
                Log.i("TESTCAMERA", "cannot open it, sorry");
                cameraOpened = false;

            } else {
                boolean allowOpen = true;

                // Only the local camera needs the CAMERA permission; external sources open without
                // the check.
                if (cameraManager.isLocalSelected()) {
                    allowOpen = PermissionChecker.hasPermission(this, "android.permission.CAMERA");
                }

                if (allowOpen) {

                    if (!cameraManager.isCurrentOpen()) {
                        // The current display rotation is passed to openCamera with the stored
                        // capture size.
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        int rotationDisplaySystem = manager.getDefaultDisplay().getRotation();

                        final CaptureSize captureSize = SettingsStore.getCaptureStore();
                        int cameraId = (this.encoder != null) ? this.encoder.getCurrentCamera() : 0;

                        cameraOpened = cameraManager.openCamera(cameraId, captureSize.getWidth().intValue(),
                                captureSize.getHeight().intValue(), rotationDisplaySystem);

                        if (cameraOpened) {
                            Log.i("TESTCAMERA", "camera opened successfully");

                            // The preview size the camera actually chose is sent to the encoder,
                            // which can differ from the requested size.
                            final CaptureSize actualSize = new CaptureSize(cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight());
                            if (this.encoder != null) {
                                this.encoder.setCaptureSize(actualSize);
                            }

                        } else {
                            Log.i("TESTCAMERA", "could not open camera");
                        }

                        Log.i("TESTCAMERA", "Could we open the camera? " + cameraOpened);

                    } else {
                        Log.i("TESTCAMERA", "camera already opened");
                    }

                } else {
                    Log.i("TESTCAMERA", "don't have permission to open camera");

                    cameraOpened = false;
                }
            }
        }

        return cameraOpened;
    }

    /**
     * Returns whether it closed the camera. Unlike opening, the remote callback count takes no
     * part in the decision; it is only logged. Example: force false, not streaming, not recording
     * and one live holder leaves the camera open.
     */
    private synchronized boolean tryCloseCurrentCamera(boolean force) {

        boolean cameraClosed = false;

        int callbacks = countLocalCallbacks();
        int remoteCallbackCount = this.remoteCallbacks.getRegisteredCallbackCount();
        boolean streaming = (this.encoder != null) && (this.encoder.isStreaming());
        boolean recording = (this.encoder != null) && (EncoderManager.getInstance().isRecordingEnabled() || EncoderManager.getInstance().isStreamingEnabled());

        RemoteLog.verbose("TESTCAMERA", "tryCloseCurrentCamera: f: " + force + " s: " + streaming + " r: " + recording
                + " local: " + callbacks + " remote: " + remoteCallbackCount);

        //  Close unless it is still streaming, recording or shown locally,
        if (force || ((!streaming) && (!recording) && (callbacks == 0))) {
            // Closing the current camera goes through the manager whatever source is selected.
            RemoteLog.verbose("TESTCAMERA", "you can close it now");

            CameraManager2.getInstance().closeCurrent();

            cameraClosed = true;

        } else {
            RemoteLog.verbose("TESTCAMERA", "don't close it, it is streaming or recording");
        }

        return cameraClosed;
    }

    /**
     * Stores the 0-10 value, sets the music stream volume with flags 0, which shows no volume UI,
     * and plays a short sound when asked.
     */
    private void setMediaVolume(int percent, boolean beep) {
        SettingsStore.setSettingsMediaAudioVolume(percent);

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //  Scale the 0-10 setting to the music stream's range,
        final int streamMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a stream maximum of 15 and a setting of 5 gives 15 * 5 / 10 = 7.5, cut to 7; a
        // setting of 0 sets the stream to 0.
        final int amount = (int) (((float) streamMax * (float) percent) / 10);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, amount, 0);

        if (beep) {
            DbCommonUtils.playSoundResource(DbApplication.getAppContext(), R.raw.sound_archive_beep_short_on);
        }
    }

    /**
     * Logs key-down events; other actions are ignored.
     */
    private void handleMediaButton(Intent intent) {
        if (intent.hasExtra("EXTRA_Parcelable")) {
            KeyEvent event = (KeyEvent) intent.getExtras().get("EXTRA_Parcelable");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Logger.log("MEDIABUTTON", "Key press detected = " + event.getKeyCode());
            }
        }
    }

    /**
     * Direction -1 is logged as DOWN and any other value as UP.
     */
    private void handleVolumeButtonPressed(Intent intent) {
        if (intent.hasExtra("EXTRA_int")) {
            int direction = intent.getIntExtra("EXTRA_int", 0);
            Logger.log("MEDIABUTTON", "Volume button pressed: " + (direction == -1 ? "DOWN" : "UP"));
        }
    }

    /**
     * Logs how long the button was held, with 0 when the extra is missing.
     */
    private void handleVolumeButtonReleased(Intent intent) {
        if (intent.hasExtra("EXTRA_long")) {
            Logger.log("MEDIABUTTON", "Volume button released - held for " + intent.getLongExtra("EXTRA_long", 0L));
        }
    }

    /**
     * Runs on the service_thread looper, so messages are handled one at a time in order of their
     * due time. COMMAND messages answer requests from onStartCommand; LOCAL messages apply
     * internal events. Whatever response a case builds is broadcast at the end.
     */
    class EncoderHandler extends Handler {
        //  Messages posted from within the service,
        static final int LOCAL = 1;
        //  Commands received through onStartCommand,
        static final int COMMAND = 2;

        public EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that carry no Intent, or an Intent with no action, are dropped.
            if (msg.obj instanceof Intent) {
                if (((Intent) msg.obj).getAction() != null) {
                    Intent intent = (Intent) msg.obj;
                    String action = intent.getAction();

                    Intent response = null;

                    // COMMAND actions must carry the prefix from prefixAction and LOCAL actions
                    // are plain names, so a plain name sent as a command matches nothing and
                    // produces no response.
                    if (msg.what == COMMAND) {
                        // PING sits outside the else-if chain below; it only sets the response,
                        // and the chain then matches nothing for it.
                        if (action.equals(prefixAction("ACTION_PING"))) {
                            response = new Intent("ACTION_PING_RESPONSE");
                        }


                        // This command path calls encoder.start directly; the listener and
                        // settings set-up happens in the LOCAL ACTION_START_ENCODER case through
                        // startEncoder.
                        if (action.equals(prefixAction("ACTION_START_ENCODER"))) {
                            if (!encoder.isStarted()) {
                                encoder.start();
                            }

                        } else if (action.equals(prefixAction("ACTION_STOP_ENCODER"))) {
                            // After stopping, it reports the current link and error states and
                            // turns recording off through onFlashToggled(false), which may
                            // re-enable it while streaming with archive-while-streaming on.
                            if (encoder.isStarted()) {
                                boolean wasStarted = encoder.stop();
                                encoderStarted.set(!wasStarted);
                                EncoderService.this.onConnectionChanged(encoder.getLinkState(), encoder.getErrorState());
                                EncoderService.this.onFlashToggled(false);
                            }

                        } else if (action.equals(prefixAction("ACTION_GET_BODYWORN_STATUS"))) {
                            BodyWornManager.getInstance().notifyObservers();

                        } else if (action.equals(prefixAction("ACTION_UNREGISTER_CALLBACK"))) {
                            // A missing hash gives 0; removeCallback posts the unregistered
                            // message only when such a holder is in the map.
                            final int hash = intent.getIntExtra("EXTRA_int", 0);
                            removeCallback(hash);


                        } else if (action.equals(prefixAction("ACTION_GET_ENCODER_STATE"))) {
                            // Combines the encoder's state with background mode and the last
                            // performance update stored by the LOCAL branch.
                            response = new Intent("ACTION_GET_ENCODER_STATE_RESPONSE");
                            response.putExtra("EXTRA_boolean_encoder_started", encoder.isStarted());
                            response.putExtra("EXTRA_boolean_run_in_background", SettingsStore.isRunInBackground());
                            response.putExtra("EXTRA_string_LinkState", encoder.getLinkState().toString());
                            response.putExtra("EXTRA_string_ErrorState", encoder.getErrorState().toString());
                            response.putExtra("EXTRA_string_PerformanceState", performanceState.toString());
                            response.putExtra("EXTRA_int", performanceValue);


                        } else if (action.equals(prefixAction("ACTION_GET_STREAMING_STATE"))) {
                            response = new Intent("ACTION_GET_STREAMING_STATE_RESPONSE");
                            response.putExtra("EXTRA_string_StreamingState", encoder.getStreamingState().toString());


                        } else if (action.equals(prefixAction("ACTION_IS_ENCODER_STARTED"))) {
                            response = new Intent("ACTION_IS_ENCODER_STARTED_RESPONSE");
                            response.putExtra("EXTRA_boolean_encoder_started", encoder.isStarted());


                        } else if (action.equals(prefixAction("ACTION_FACTORY_RESET"))) {
                            // SettingsStore performs the reset and builds the response itself.
                            response = SettingsStore.factoryReset();


                        } else if (action.equals(prefixAction("ACTION_GET_CREDENTIALS"))) {
                            // Listed in isPrivateResponse, so the broadcast is limited to this
                            // app's package.
                            response = new Intent("ACTION_GET_CREDENTIALS_RESPONSE");
                            response.putExtra("EXTRA_Parcelable", encoder.getCredentials());
                            response.putExtra("EXTRA_boolean", true);


                        } else if (action.equals(prefixAction("ACTION_SET_CREDENTIALS"))) {
                            // The credentials are passed straight to the encoder and no response
                            // is sent.
                            EncoderConfig encoderConfig = intent.getParcelableExtra("EXTRA_Parcelable");

                            setConnectionInfo(encoderConfig);


                        } else if (action.equals(prefixAction("ACTION_GET_CRYPTO"))) {
                            response = new Intent("ACTION_GET_CRYPTO_RESPONSE");
                            response.putExtra("EXTRA_Parcelable", SettingsStore.getCryptoStore());
                            response.putExtra("EXTRA_boolean", true);


                        } else if (action.equals(prefixAction("ACTION_SET_CRYPTO"))) {
                            final ServerCredentials credentials = intent.getParcelableExtra("EXTRA_Parcelable");

                            // The response is built with success true and then read back, so the
                            // credentials are applied to the encoder whenever this case runs;
                            // unlike the next action they are not persisted.
                            response = new Intent("ACTION_SET_CRYPTO_RESPONSE");
                            response.putExtra("EXTRA_boolean", true);

                            if (SettingsStore.getExtraBoolean(response)) {
                                encoder.setCrypto(credentials);
                            }


                        } else if (action.equals(prefixAction("ACTION_SET_CRYPTO_AND_PERSIST"))) {
                            final ServerCredentials credentials = intent.getParcelableExtra("EXTRA_Parcelable");

                            // SettingsStore checks and stores the credentials and builds the
                            // response; on success the encoder receives the stored copy rather
                            // than the request's object.
                            response = SettingsStore.requestCryptoAndPersist(credentials);

                            if ((SettingsStore.getExtraBoolean(response) && (encoder != null))) {
                                encoder.setCrypto(SettingsStore.getCryptoStore());
                            }

                        } else if (action.equals(prefixAction("ACTION_REQUEST_LICENCE"))) {
                            // Answers with success true and does nothing else.
                            response = new Intent("ACTION_REQUEST_LICENCE_RESPONSE");
                            response.putExtra("EXTRA_boolean", true);


                        } else if (action.equals(prefixAction("ACTION_GET_CURRENT_PROFILE"))) {
                            final EncoderProfileInfo profile = encoder.getCurrentProfile();

                            response = new Intent("ACTION_GET_CURRENT_PROFILE_RESPONSE");
                            // The success flag is false when the encoder has no current profile;
                            // the profile extra is then null.
                            response.putExtra("EXTRA_boolean", (profile != null) ? true : false);
                            response.putExtra("EXTRA_Parcelable", profile);


                        } else if (action.equals(prefixAction("ACTION_SET_PROFILE"))) {
                            // A missing profile, or a missing encoder, leaves the profile
                            // unchanged and sends no response.
                            final EncoderProfileInfo profile = intent.getParcelableExtra("EXTRA_Parcelable");

                            if ((profile != null) && (encoder != null)) {
                                encoder.setProfile(profile);
                            }

                        } else if (action.equals(prefixAction("ACTION_GET_CAMERA_DESCRIPTORS"))) {
                            ArrayList<CameraSource> list = CameraManager2.getInstance().getAllCameraDescriptors();

                            response = new Intent("ACTION_GET_CAMERA_DESCRIPTORS_RESPONSE");
                            response.putParcelableArrayListExtra("EXTRA_Parcelable_ArrayList", list);
                            response.putExtra("EXTRA_boolean", true);


                        } else if (action.equals(prefixAction("ACTION_SET_CURRENT_CAMERA"))) {
                            // The descriptor's id is used as the camera index; the camera is then
                            // closed and reopened.
                            final CameraSource descriptor = intent.getParcelableExtra("EXTRA_Parcelable");

                            int index = descriptor.getId();
                            if (encoder != null) {
                                encoder.setCurrentCamera(index);
                            }
                            EncoderService.this.onCurrentCameraChanged(index);


                        } else if (action.equals(prefixAction("ACTION_TRY_CLOSE_CURRENT_CAMERA"))) {
                            EncoderService.this.tryCloseCurrentCamera(false);


                        } else if (action.equals(prefixAction("ACTION_TRY_OPEN_CURRENT_CAMERA"))) {
                            EncoderService.this.tryOpenCurrentCamera();


                        } else if (action.equals(prefixAction("ACTION_GET_ENCODE_ASPECT_RATIO"))) {
                            final int ratio = encoder.getEncodeAspectRatio();

                            response = new Intent("ACTION_GET_ENCODE_ASPECT_RATIO_RESPONSE");
                            response.putExtra("EXTRA_int", ratio);


                        } else if (action.equals(prefixAction("ACTION_SET_ENCODE_ASPECT_RATIO"))) {
                            // A missing extra gives 0; nothing is sent back.
                            final int ratio = intent.getIntExtra("EXTRA_int", 0);

                            if (encoder != null) {
                                encoder.setEncodeAspectRatio(ratio);
                            }


                        } else if (action.equals(prefixAction("ACTION_GET_AUDIO_ENABLED"))) {
                            final boolean enabled = encoder.isAudioEnabled();

                            response = new Intent("ACTION_GET_AUDIO_ENABLED_RESPONSE");
                            response.putExtra("EXTRA_boolean", enabled);


                        } else if (action.equals(prefixAction("ACTION_SET_AUDIO_ENABLED"))) {
                            final boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

                            setAudioEnabled(enabled);


                        } else if (action.equals(prefixAction("ACTION_GET_AUDIO_ONLY_ENABLED"))) {
                            final boolean enabled = encoder.isAudioOnlyEnabled();

                            response = new Intent("ACTION_GET_AUDIO_ONLY_ENABLED_RESPONSE");
                            response.putExtra("EXTRA_boolean", enabled);


                        } else if (action.equals(prefixAction("ACTION_SET_AUDIO_ONLY_ENABLED"))) {
                            final boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

                            encoder.setAudioOnlyEnabled(enabled);


                        } else if (action.equals(prefixAction("ACTION_GET_GPS_ENABLED"))) {
                            final boolean enabled = encoder.isGpsEnabled();

                            response = new Intent("ACTION_GET_GPS_ENABLED_RESPONSE");
                            response.putExtra("EXTRA_boolean", enabled);


                        } else if (action.equals(prefixAction("ACTION_SET_GPS_ENABLED"))) {
                            final boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

                            setGpsEnabled(enabled);


                        } else if (action.equals(prefixAction("ACTION_GET_CAPTURE_DIMENSIONS"))) {
                            final CaptureSize dimensions = SettingsStore.getCaptureStore();

                            response = new Intent("ACTION_GET_CAPTURE_DIMENSIONS_RESPONSE");
                            response.putExtra("EXTRA_boolean", true);
                            response.putExtra("EXTRA_Parcelable", dimensions);


                        } else if (action.equals(prefixAction("ACTION_SET_CAPTURE_DIMENSIONS"))) {
                            final CaptureSize dimensions = intent.getParcelableExtra("EXTRA_Parcelable");
                            final CaptureSize currentDimensions = SettingsStore.getCaptureStore();

                            // SettingsStore decides whether the size is accepted; the current size
                            // was read before the request. Example: current 1280x720 and an
                            // accepted request for 1920x1080 closes and reopens the camera; a
                            // request for 1280x720 changes nothing.
                            response = SettingsStore.requestCaptureDimensions(dimensions);

                            //  The camera is reopened when the size has changed,
                            if ((SettingsStore.getExtraBoolean(response))
                                    && ((dimensions.getWidth().intValue() != currentDimensions.getWidth().intValue())
                                    || (dimensions.getHeight().intValue() != currentDimensions.getHeight().intValue()))) {
                                // Both are queued in this order, so the forced close runs before
                                // the reopen.
                                EncoderService.this.sendCloseCamera(true);
                                EncoderService.this.sendOpenCamera();
                            }


                        } else if (action.equals(prefixAction("ACTION_GET_AOI_ENABLED"))) {
                            final boolean enabled = encoder.isAoiEnabled();

                            response = new Intent("ACTION_GET_AOI_ENABLED_RESPONSE");
                            response.putExtra("EXTRA_boolean", enabled);


                        } else if (action.equals(prefixAction("ACTION_SET_AOI_ENABLED"))) {
                            final boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

                            encoder.setAoiEnabled(enabled);


                        } else if (action.equals(prefixAction("ACTION_GET_AOI_BIAS"))) {
                            final int progress = encoder.getAoiBias();

                            response = new Intent("ACTION_GET_AOI_BIAS_RESPONSE");
                            response.putExtra("EXTRA_int", progress);
                            response.putExtra("EXTRA_boolean", true);


                        } else if (action.equals(prefixAction("ACTION_SET_AOI_BIAS"))) {
                            final int progress = intent.getIntExtra("EXTRA_int", 0);

                            encoder.setAoiBias(progress);


                        } else if (action.equals(prefixAction("ACTION_GET_SILENT_MODE_ENABLED"))) {
                            final boolean enabled = SettingsStore.isSettingsSilentMode();

                            response = new Intent("ACTION_GET_SILENT_MODE_ENABLED_RESPONSE");
                            response.putExtra("EXTRA_boolean", enabled);


                        } else if (action.equals(prefixAction("ACTION_SET_SILENT_MODE_ENABLED"))) {
                            final boolean value = intent.getBooleanExtra("EXTRA_boolean", false);

                            // The returned GET response broadcasts the new silent-mode state.
                            response = EncoderService.this.setSilentMode(value);


                        } else if (action.equals(prefixAction("ACTION_SET_MEDIA_AUDIO_VOLUME"))) {
                            // A missing extra gives 0, which sets the music stream to 0.
                            final int percent = intent.getIntExtra("EXTRA_int", 0);
                            final boolean beep = intent.getBooleanExtra("EXTRA_boolean", false);
                            EncoderService.this.setMediaVolume(percent, beep);


                        } else if (action.equals(prefixAction("ACTION_GET_VPTZ_DATA"))) {
                            response = new Intent("ACTION_GET_VPTZ_DATA_RESPONSE");

                            // Without stored crop data the response is sent with no extra.
                            if (vptzData != null) {
                                response.putExtra("EXTRA_Parcelable", vptzData);
                            }


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_PLAYBACK_STATE"))) {
                            response = EncoderService.this.createArchivePlaybackStateResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_RECORDING_ENABLED"))) {
                            final boolean enabled = intent.getBooleanExtra("EXTRA_boolean", false);

                            response = EncoderService.this.setArchiveRecording(enabled);


                        } else if (action.equals(prefixAction("ACTION_GET_RECORDING_STATE"))) {
                            // Almost full means usage below 100 but at or above the threshold.
                            // Example: threshold 95 and usage 97 gives almost full true and full
                            // false; usage 100 gives full true and almost full false; usage 50
                            // gives both false.
                            response = new Intent("ACTION_GET_RECORDING_STATE_RESPONSE");
                            response.putExtra("EXTRA_boolean_archive_recording", EncoderManager.getInstance().isRecordingEnabled());
                            response.putExtra("EXTRA_boolean_pre_recording", EncoderManager.getInstance().isStreamingEnabled());
                            response.putExtra("EXTRA_boolean_archive_disk_full", (encoder.getArchiveDiskUsage() >= 100));
                            response.putExtra("EXTRA_boolean_archive_disk_almost_full",
                                    ((encoder.getArchiveDiskUsage() >= 100) || (encoder.getArchiveDiskUsage() < encoder.getArchiveDiskFullThreshold())) ? false : true);
                            response.putExtra("EXTRA_parcelable_archive_mode", encoder.getArchiveMode().name());


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_PRE_RECORDING_DURATION"))) {
                            final int preSeconds = intent.getIntExtra("EXTRA_int", 0);

                            response = EncoderService.this.setArchivePreRecordingDuration(preSeconds);


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION"))) {
                            response = new Intent("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION_RESPONSE");
                            response.putExtra("EXTRA_int", encoder.getArchivePreRecordingDuration());


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_MODE"))) {
                            final String bufferPolicyName = intent.getStringExtra("EXTRA_String");
                            // The string must be the exact name of a BufferPolicy constant, such
                            // as OVERWRITE_OLDEST.
                            final EncoderController.BufferPolicy bufferPolicy = EncoderController.BufferPolicy.valueOf(bufferPolicyName);

                            EncoderService.this.setBufferPolicy(bufferPolicy);


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_MODE"))) {
                            response = new Intent("ACTION_GET_ARCHIVE_MODE_RESPONSE");
                            response.putExtra("EXTRA_String", encoder.getArchiveMode().toString());


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_DISK_FULL_THRESHOLD"))) {
                            // A missing extra gives 95.
                            final int percent = intent.getIntExtra("EXTRA_int", 95);

                            EncoderService.this.setArchiveDiskFullThreshold(percent);


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_DISK_FULL_THRESHOLD"))) {
                            response = new Intent("ACTION_GET_ARCHIVE_DISK_FULL_THRESHOLD_RESPONSE");
                            response.putExtra("EXTRA_int", encoder.getArchiveDiskFullThreshold());


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_LOCATION"))) {
                            final String location = SettingsStore.getArchiveLocation();

                            response = new Intent("ACTION_GET_ARCHIVE_LOCATION_RESPONSE");
                            response.putExtra("EXTRA_String", location);


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_LOCATION"))) {
                            final String location = intent.getStringExtra("EXTRA_String");

                            // The location is applied to the encoder and stored, so the GET case
                            // and startEncoder read it back.
                            encoder.setArchiveLocation(location);
                            SettingsStore.setArchiveLocation(location);


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_DISK_USAGE"))) {
                            final int usage = encoder.getArchiveDiskUsage();

                            response = new Intent("ACTION_GET_ARCHIVE_DISK_USAGE_RESPONSE");
                            response.putExtra("EXTRA_int", usage);


                        } else if (action.equals(prefixAction("ACTION_GET_ARCHIVE_DISK_QUOTA"))) {
                            final int limit = encoder.getArchiveDiskQuota();

                            response = new Intent("ACTION_GET_ARCHIVE_DISK_QUOTA_RESPONSE");
                            response.putExtra("EXTRA_int", limit);


                        } else if (action.equals(prefixAction("ACTION_SET_ARCHIVE_DISK_QUOTA"))) {
                            final int value = intent.getIntExtra("EXTRA_int", 0);

                            EncoderService.this.setArchiveDiskQuota(value);


                        } else if (action.equals(prefixAction("ACTION_SEND_ALERT_START_EVENT"))) {
                            encoder.sendAlertStartEvent();


                        } else if (action.equals(prefixAction("ACTION_SEND_ALERT_END_EVENT"))) {
                            encoder.sendAlertEndEvent();


                        } else if (action.equals(prefixAction("ACTION_SET_BODYWORN_MODE_ENABLED"))) {
                            // Returns null when the mode did not change, so nothing is broadcast.
                            response = EncoderService.this.handleSetBodywornMode(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_RUN_IN_BACKGROUND"))) {
                            response = EncoderService.this.createRunInBackgroundResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_RUN_IN_BACKGROUND"))) {
                            final boolean value = intent.getBooleanExtra("EXTRA_boolean", false);

                            response = EncoderService.this.setRunInBackground(value);


                        } else if (action.equals(prefixAction("ACTION_SET_EXTERNAL_CAMERA_ENABLED"))) {
                            // Returns a response only when turning the external camera off forced
                            // the internal one on.
                            response = EncoderService.this.handleSetExternalCameraEnabled(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_EXTERNAL_CAMERA_ENABLED"))) {
                            response = EncoderService.this.createExternalCameraEnabledResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_INTERNAL_CAMERA_ENABLED"))) {
                            EncoderService.this.handleSetInternalCameraEnabled(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_INTERNAL_CAMERA_ENABLED"))) {
                            response = EncoderService.this.createInternalCameraEnabledResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_EXTERNAL_CAMERA_TYPE"))) {
                            EncoderService.this.handleSetExternalCameraType(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_EXTERNAL_CAMERA_TYPE"))) {
                            response = EncoderService.this.createExternalCameraTypeResponse();


                        } else if (action.equals(prefixAction("ACTION_GET_UVC_CAMERA_FORMAT"))) {
                            response = EncoderService.this.createUvcCameraFormatResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_UVC_CAMERA_FORMAT"))) {
                            EncoderService.this.handleSetUvcCameraFormat(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_EXTERNAL_CAMERA_AUDIO_GAIN"))) {
                            response = EncoderService.this.createExternalCameraAudioGainResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_EXTERNAL_CAMERA_AUDIO_GAIN"))) {
                            EncoderService.this.setExternalCameraAudioGain(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_AP_SSID"))) {
                            response = EncoderService.this.createWifiApSsidResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_WIFI_AP_SSID"))) {
                            response = EncoderService.this.handleSetWifiApSsid(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_AP_PSK"))) {
                            response = EncoderService.this.createWifiApPskResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_WIFI_AP_PSK"))) {
                            response = EncoderService.this.handleSetWifiApPsk(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_CAMERA_RTSP_URL"))) {
                            response = EncoderService.this.createWifiCameraRtspUrlResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_WIFI_CAMERA_RTSP_URL"))) {
                            response = EncoderService.this.handleSetWifiCameraRtspUrl(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_CAMERA_DISCOVERED"))) {
                            response = EncoderService.this.createWifiCameraDiscoveredResponse();


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_AP_ENABLED"))) {
                            response = EncoderService.this.createWifiApEnabledResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_WIFI_AP_ENABLED"))) {
                            response = EncoderService.this.handleSetWifiApEnabled(intent);


                        } else if (action.equals(prefixAction("ACTION_GET_WIFI_CAMERA_DISCOVERY_ENABLED"))) {
                            response = EncoderService.this.createWifiCameraDiscoveryEnabledResponse();


                        } else if (action.equals(prefixAction("ACTION_SET_WIFI_CAMERA_DISCOVERY_ENABLED"))) {
                            response = EncoderService.this.handleSetWifiCameraDiscoveryEnabled(intent);


                        } else if (action.equals(prefixAction("ACTION_IS_ARCHIVE_RECORDING_LICENCED"))) {
                            response = EncoderService.this.createArchiveRecordingLicencedResponse(intent);


                        } else if (action.equals(prefixAction("ACTION_IS_EXTERNAL_CAMERA_LICENCED"))) {
                            response = EncoderService.this.createExternalCameraLicencedResponse(intent);
                        }


                    } else if (msg.what == LOCAL) {
                        // A failed attempt schedules another in 5 s; this repeats until the open
                        // succeeds or the camera is found already open.
                        if (action.equals("ACTION_OPEN_CAMERA")) {
                            boolean cameraOpened = tryOpenCurrentCamera();
                            if (!cameraOpened) {
                                final long delayMillis = 5 * 1000;
                                scheduleOpenCamera(delayMillis);
                            }


                        } else if (action.equals("ACTION_START_ENCODER")) {
                            // The response reports whether the encoder is started, or false when
                            // background mode is off and no holder is alive.
                            response = startEncoder();


                        } else if (action.equals("ACTION_STOP_ENCODER")) {
                            response = EncoderService.this.stopEncoder();


                        } else if (action.equals("ACTION_CALLBACK_REGISTERED")) {
                            // Posts an encoder start, which skips set-up when already started, and
                            // turns auto-orientation off while at least one holder is alive.
                            sendStartEncoder();
                            final int callbacks = countLocalCallbacks();
                            if (callbacks > 0) {
                                LocalCamera.getInstance().setAutoOrientation(false);
                            }


                        } else if (action.equals("ACTION_CALLBACK_UNREGISTERED")) {
                            // Runs 3000 ms after the holder left; auto-orientation is turned back
                            // on once no holder is alive.
                            stopNetworkIfNotBackground();

                            final int callbacks = countLocalCallbacks();
                            if (callbacks == 0) {
                                LocalCamera.getInstance().setAutoOrientation(true);
                            }


                        } else if (action.equals("ACTION_CLOSE_CAMERA")) {
                            EncoderService.this.tryCloseCurrentCamera(intent.getBooleanExtra("EXTRA_boolean", false));


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTING")) {
                            // With no server address the no-credentials notice is shown whether or
                            // not the encoder streams; otherwise the connecting notice is shown
                            // only when not streaming, so the streaming notice stays.
                            final String host = encoder.getCredentials().getServerAddress();

                            if ((host == null) || (host.isEmpty())) {
                                showNotification(getString(R.string.notification_no_credentials));

                            } else {
                                String message = String.format(getString(R.string.notification_connecting_to), host);

                                if ((encoder != null) && (!encoder.isStreaming())) {
                                    showNotification(message);
                                }
                            }


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_CONNECTED")) {
                            // The connected notice is shown only when not streaming.
                            final EncoderConfig credentials = encoder.getCredentials();

                            String message = String.format(getString(R.string.notification_connected_to), credentials.getServerAddress());

                            if ((encoder != null) && (!encoder.isStreaming())) {
                                showNotification(message);
                            }


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CONTROL_DISCONNECTED")) {
                            // Returning here leaves handleMessage before broadcastIntent; response
                            // is still null at this point.
                            if ((encoder == null) || (encoder.isStreaming())) {
                                return;
                            }

                            EncoderConfig credentials = encoder.getCredentials();

                            String message = null;

                            // Blank credentials or an empty server address give the not-configured
                            // notice.
                            if ((credentials.isBlank()) || (TextUtils.isEmpty(credentials.getServerAddress()))) {
                                message = getString(R.string.notification_encoder_not_configured);

                            } else {
                                message = String.format(getString(R.string.notification_disconnected_from), credentials.getServerAddress());
                            }

                            showNotification(message);


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_LOGIN_FAILURE")) {
                            String message = getString(R.string.notification_invalid_credentials);
                            showNotification(message);


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_NAME_IN_USE_ERROR")) {
                            String message = getString(R.string.notification_encoder_name_in_use);
                            showNotification(message);


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_FAILURE") || action.equals("ACTION_ENCODER_CALLBACK_ON_INCOMPATIBLE_SERVER")
                                || action.equals("ACTION_ENCODER_CALLBACK_ON_DNS_FAILURE")) {
                            //  Nothing to do,

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_LICENCE_REQUEST_FAILED")) {
                            // Shows the no-licence notice.
                            String message = getString(R.string.notification_no_licence);
                            showNotification(message);


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_NEW_KEY")
                                || action.equals("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_KEY_CHANGE")) {
                            //  Nothing to do,

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_ALMOST_FULL")) {
                            // Disk telemetry here follows the onNetworkLost and onEncoderReset
                            // callbacks.
                            Telemetry.getInstance().reportDiskAlmostFull(true);

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_DISK_FULL")) {
                            Telemetry.getInstance().reportDiskFull(true);

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_OPENED")) {

                            // Shows the streaming notice; since the encoder is streaming by then,
                            // showNotification puts the service in the foreground.
                            EncoderConfig credentials = encoder.getCredentials();

                            String message = String.format(getString(R.string.notification_connected_streaming_to), credentials.getServerAddress());

                            showNotification(message);

                            //  Start recording with the stream, remembering whether it was already on,
                            boolean startRecording = ((SettingsStore.isSettingsArchiveWhileStreaming())
                                    && (EncoderService.this.streamingState != EncoderController.StreamingState.STATE_STREAMING));
                            // Example: archive-while-streaming on, not yet streaming and recording
                            // off sets the requested flag false, then setArchiveRecording(true)
                            // starts recording and stores its own result in that flag. With
                            // recording already on the flag becomes true and nothing is started. A
                            // repeated open while already streaming skips this block.
                            if (startRecording) {
                                EncoderService.this.archiveRecordingRequested.set(EncoderManager.getInstance().isRecordingEnabled());

                                if (!EncoderManager.getInstance().isRecordingEnabled()) {
                                    EncoderService.this.setArchiveRecording(true);
                                }
                            }

                            // Set after the check above, so the check sees the state from before
                            // this open.
                            EncoderService.this.streamingState = EncoderController.StreamingState.STATE_STREAMING;
                            Telemetry.getInstance().reportStreamOpened(false);


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VIDEO_STREAM_CLOSED")) {
                            // Cleared first, so the stop below is not turned back into a
                            // keep-recording by enableArchiveRecording.
                            streamingState = EncoderController.StreamingState.STATE_NOT_STREAMING;

                            EncoderConfig credentials = encoder.getCredentials();

                            String message = String.format(getString(R.string.notification_connected_to), credentials.getServerAddress());

                            showNotification(message);

                            Telemetry.getInstance().reportStreamClosed(false);

                            //  Stop recording that was only started for the stream,
                            if ((SettingsStore.isSettingsArchiveWhileStreaming()) && (EncoderManager.getInstance().isRecordingEnabled()) && (!archiveRecordingRequested.get())) {
                                // The non-forced close keeps the camera open if something else
                                // still needs it.
                                EncoderService.this.setArchiveRecording(false);
                                tryCloseCurrentCamera(false);
                            }

                            // Flushes the YUV frame queue with no delay once the stream has
                            // closed.
                            if (encoderFrameHandler != null) {
                                encoderFrameHandler.flushDelayed(0L);
                            }


                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_PTZ_COMMAND_RECEIVED")) {
                            //  Nothing to do,

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA")) {
                            // Stored on the handler thread, the same thread that reads it for
                            // GET_VPTZ_DATA.
                            vptzData = intent.getParcelableExtra("EXTRA_Parcelable");

                        } else if (action.equals("ACTION_ENCODER_CALLBACK_ON_PERFORMANCE_UPDATED")) {
                            // The state string must be the name of an AlertLevel constant; the
                            // value keeps its old number when the intent carries none.
                            performanceState = EncoderController.AlertLevel
                                    .valueOf(intent.getStringExtra("EXTRA_string_PerformanceState"));

                            performanceValue = intent.getIntExtra("EXTRA_int", performanceValue);


                        } else if (action.equals("ACTION_LOCATION_CALLBACK")) {
                            // Locations come from onLocation; the logger exists only when
                            // startEncoder created one.
                            Location location = intent.getParcelableExtra("EXTRA_Parcelable");

                            if ((location != null) && (encoder != null)) {
                                encoder.setLocation(location);
                            }

                            if (locationLogger != null) {
                                locationLogger.logLocation(location);
                            }


                        } else if (action.equals("ACTION_MEDIA_BUTTON_PRESSED")) {
                            EncoderService.this.handleMediaButton(intent);


                        } else if (action.equals("ACTION_VOLUME_BUTTON_PRESSED")) {
                            EncoderService.this.handleVolumeButtonPressed(intent);


                        } else if (action.equals("ACTION_VOLUME_BUTTON_RELEASED")) {
                            EncoderService.this.handleVolumeButtonReleased(intent);
                        }
                    }

                    // Every handled message ends here; cases that built no response send nothing,
                    // as broadcastIntent ignores null.
                    broadcastIntent(response);
                }
            }
        }
    }

    /**
     * Gives in-process clients the service object itself, so they can call registerActivity and
     * the other public methods.
     */
    public class LocalBinder extends Binder {
        public EncoderService getService() {
            return (EncoderService.this);
        }
    }

    /**
     * Implemented by callers that register with the service. getActivity may return null, which
     * findForegroundActivity skips, and isVisible decides whether the activity's class becomes
     * lastResultActivity.
     */
    public interface ActivityHolder {
        Activity getActivity();

        boolean isVisible();
    }

    /**
     * While the encoder streams, the message becomes the foreground notification and
     * foregroundNotification is set. Otherwise foreground mode ends and the message is posted as
     * an ordinary notification that opens MainActivity, or the notification is cancelled when the
     * message is null, as stopEncoder passes.
     */
    private void showNotification(String message) {
        if ((encoder != null) && (encoder.isStreaming())) {
            this.foregroundNotification = true;
            EncoderApplication.startForegroundNotification(this, EncoderApplication.errorStringRes, getString(R.string.app_name), message,
                    R.drawable.notification, R.drawable.notification, null);
        } else {
            this.foregroundNotification = false;
            stopForeground(true);

            if (message != null) {
                EncoderApplication.showNotification(EncoderApplication.errorStringRes, getString(R.string.app_name), message,
                        R.drawable.notification, R.drawable.notification, MainActivity.class);
            } else {
                EncoderApplication.cancelNotification(EncoderApplication.errorStringRes);
            }
        }
    }

    @Override
    public void onCreate() {
        // Order matters here: the handler thread exists before any listener is registered that
        // could post a message, and the encoder is created before checkVersionMigration and the
        // settings calls that use it.
        super.onCreate();
        DbApplication.init(EncoderApplication.errorStringRes);

        // Messages are handled at background priority, while the frame queues below run at
        // foreground priority.
        HandlerThread thread = new HandlerThread("service_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.handler = new EncoderHandler(thread.getLooper());

        this.encoderFrameHandler = FrameHandler.create("frame_encoder_handler", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        this.encoderFrameHandler.setListener(this.encoderFrameListener);
        this.encoderFrameHandler.start();

        this.archiveFrameHandler = FrameHandler.create("frame_archive_handler", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        this.archiveFrameHandler.setListener(this.archiveFrameListener);
        this.archiveFrameHandler.start();

        SettingsStore.setArchiveLocation(SettingsStore.getArchiveLocation());

        LocationService.getInstance().addCallback(this);

        PlaybackManager.getInstance().addListener(this);
        PlaybackManager.getInstance().setPlaying(false);
        EncoderManager.getInstance().addListener(this);
        CameraManager2.getInstance().registerFrameListener(this);
        UsbCamera.getInstance().addListener(this);
        WifiCamera.getInstance().addListener(this);
        // The encoder is created here but started later, by the start posted at the end of this
        // method or by the body-worn path.
        this.encoder = new EncoderSdkWrapper();

        checkVersionMigration();

        CameraManager2.getInstance().setEnabled(SettingsStore.isInternalCameraEnabled());
        CameraManager2.getInstance().setStreaming(this.encoder.isAudioEnabled());
        // Codec selection runs with both flags set to true.
        CodecSelector.getInstance().selectCodecs(true, true);

        this.mediaSessionController.setListener(this);
        this.mediaSessionController.activate(true);

        try {
            // Restores the last visible activity class saved by setLastResultActivity; a value
            // that is not a String is ignored and a class that no longer exists is printed and
            // skipped.
            Object activity = PreferencesMap.getInstance(this, SettingsStore.initPrefsName, MODE_PRIVATE).get("last_result_activity");
            if ((activity != null) && (activity instanceof String)) {
                setLastResultActivity(Class.forName((String) activity));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        SettingsStore.initFirstRun();
        // The stored crypto settings and RTSP URL are handed to the command layer at start.
        ServiceCommandsKt.initCryptoStore(SettingsStore.getCryptoStore());

        String rtspUrl = SettingsStore.getWifiCameraRtspUrl();
        if (rtspUrl != null && !rtspUrl.isEmpty()) {
            ServiceCommandsKt.setRtspUrl(rtspUrl);
        }

        BodyWornManager.getInstance().addObserver(this);
        // In body-worn mode the command layer starts body-worn handling instead of this method
        // posting an encoder start.
        if (SettingsStore.isBodywornMode()) {
            ServiceCommandsKt.startBodyWorn(true);
        } else {
            sendStartEncoder();
        }
    }

    @Override
    public void onDestroy() {
        // The handler thread is quit first, before listeners, cameras and the encoder are
        // released. remoteCallbacks.kill unregisters every remote client, and the frame queues are
        // stopped near the end.
        DbCommonUtils.quitThread((HandlerThread) this.handler.getLooper().getThread());
        LocationService.getInstance().disconnect();
        PlaybackManager.getInstance().clearListeners();
        EncoderManager.getInstance().clearListeners();
        CameraManager2.getInstance().clearFrameListeners();
        CameraManager2.getInstance().clearServices();
        UsbCamera.getInstance().release();
        WifiCamera.getInstance().release();
        CameraManager2.getInstance().setAudioListener(null);
        this.updateLocationTracking(false);
        EncoderManager.getInstance().release();
        // stopEncoder needs the encoder to exist at this point.
        this.stopEncoder();
        CameraManager2.getInstance().release();
        this.mediaSessionController.setListener(null);
        this.mediaSessionController.release();
        this.remoteCallbacks.kill();
        this.encoderFrameHandler.stop();
        this.archiveFrameHandler.stop();

        BodyWornManager.getInstance().removeObserver(this);
        BodyWornManager.getInstance().reset();
        EncoderApplication.cancelNotification(EncoderApplication.errorStringRes);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents are queued as commands only when they carry a service version of at least
        // 70101153; a missing version reads as 0 and is ignored. START_STICKY asks the system to
        // recreate the service after it is killed, redelivering a null intent, which this check
        // skips.
        if ((intent != null) && (intent.getAction() != null)) {
            final int version = intent.getIntExtra("EXTRA_int_service_version", 0);
            if (version >= 70101153) {
                sendMessage(intent, EncoderHandler.COMMAND);
            }
        }
        return START_STICKY;
    }

    /**
     * Answers false when there is no encoder, or when background mode is off and no holder is
     * alive. On the first call after a start it starts the encoder, attaches listeners, pushes
     * camera, time zone, archive and network settings, loads the configuration file, picks the
     * camera source, posts a camera open and sets the recording flags; later calls only report the
     * current state and telemetry.
     */
    private Intent startEncoder() {
        Intent intent = new Intent("ACTION_START_ENCODER_RESPONSE");
        if (this.encoder == null) {
            intent.putExtra("EXTRA_boolean", false);
        } else if ((SettingsStore.isRunInBackground()) || (hasActiveCallbacks())) {
            if (!encoderStarted.get()) {
                // encoderStarted takes the start result, so after a failed start the next call
                // tries again; the set-up below still runs after a failed start.
                boolean success = encoder.start();
                encoderStarted.set(success);
                networkMonitor.setListener(this);
                batteryMonitor.setListener(this);
                encoder.setCameraDescriptors(CameraManager2.getInstance().getAllCameraDescriptors());
                // The encoder gets the device time zone as a Windows zone name from
                // TimeZoneMapper.
                encoder.setTimeZone(TimeZoneMapper.getWindowsZoneName(DbApplication.getAppContext()));
                encoder.setArchiveLocation(SettingsStore.getArchiveLocation());
                encoder.setStatusListener(this);
                encoder.setEncoderCallback(this);
                encoder.setSettingsListener(this);

                //  Only the viProDevice build flavour logs locations,
                if ("standardDevice".equals("viProDevice")) {
                    this.locationLogger = new LocationLogger(SettingsStore.getArchiveLocation());
                }

                // The configuration file is loaded after the listeners are attached, so settings
                // from it reach an encoder that is already wired up.
                loadConfigurationFile();

                // The recording flag at start counts as requested, so a later stream close does
                // not turn it off.
                this.archiveRecordingRequested.set(EncoderManager.getInstance().isRecordingEnabled());

                if (SettingsStore.isExternalCameraEnabled()) {
                    int source = SettingsStore.getExternalCameraType();
                    CameraManager2.getInstance().selectCamera(source);
                } else {
                    CameraManager2.getInstance().stopPreview();
                }

                String network = this.networkMonitor.getNetworkName();
                String ssid = this.networkMonitor.getSsid();
                // The same normalisation as onNetworkChanged is applied, minus the Unknown-to-LAN
                // step.
                setNetworkInfo(normalizeNetworkType(network), ssid);

                this.updateLocationTracking(this.encoder.isGpsEnabled());
                CameraManager2.getInstance().setStreaming(this.encoder.isAudioEnabled());
                CameraManager2.getInstance().setAudioListener(this);
                sendOpenCamera();

                // Example: threshold 90 and usage 92 reports almost full; usage 100 reports full;
                // usage 40 reports OK.
                int usage = this.encoder.getArchiveDiskUsage();
                if (usage >= 100) {
                    Telemetry.getInstance().reportDiskFull(true);
                } else if (usage >= this.encoder.getArchiveDiskFullThreshold()) {
                    Telemetry.getInstance().reportDiskAlmostFull(true);
                } else {
                    Telemetry.getInstance().reportDiskOk(true);
                }

                // Recording needs both the setting and the licence, and pre-recording needs a
                // positive duration and the licence.
                boolean enabled1 = ((this.encoder.isArchiveRecordingEnabled()) && (this.encoder.isArchiveRecordingLicenced()));
                EncoderManager.getInstance().setRecordingEnabled(enabled1);

                boolean enabled2 = ((this.encoder.getArchivePreRecordingDuration() > 0) && (this.encoder.isArchiveRecordingLicenced()));
                EncoderManager.getInstance().setStreamingEnabled(enabled2);
            }

            intent.putExtra("EXTRA_boolean", encoderStarted.get());

            Telemetry.getInstance().reportEncoderState(true, intent.getBooleanExtra("EXTRA_boolean", false));
        } else {
            intent.putExtra("EXTRA_boolean", false);
        }
        return intent;
    }

    /**
     * The result of encoder.stop decides whether teardown runs: the camera is force-closed, the
     * monitors detached, and the encoder shut down, released and cleared. The response reports
     * whether it had been started, and the notification is cleared in either case. The encoder
     * must exist.
     */
    private Intent stopEncoder() {
        boolean wasStarted = this.encoder.stop();
        // A successful stop leaves encoderStarted false, so the next startEncoder runs the full
        // set-up again.
        this.encoderStarted.set(!wasStarted);

        if (wasStarted) {
            this.tryCloseCurrentCamera(true);
            this.networkMonitor.setListener(null);
            this.batteryMonitor.setListener(null);
            this.encoder.shutdown();
            this.encoder.releaseArchive();
            this.encoder.release();
            this.encoder = null;
        }

        Intent intent = new Intent("ACTION_STOP_ENCODER_RESPONSE");
        intent.putExtra("EXTRA_boolean", wasStarted);

        showNotification(null);

        Telemetry.getInstance().reportEncoderState(true, false);
        return intent;
    }

    /**
     * The encoder must exist; nothing is stored here.
     */
    private void setConnectionInfo(EncoderConfig connectionInfo) {
        this.encoder.setConnectionInfo(connectionInfo);
    }

    /**
     * Removes the holder registered under this hash and posts the unregistered message only when
     * one was found.
     */
    void removeCallback(int hashCode) {
        boolean found = false;
        synchronized (this.activityHolders) {
            if (this.activityHolders.containsKey(hashCode)) {
                found = true;
                this.activityHolders.remove(Integer.valueOf(hashCode));
            }
        }
        if (found) {
            sendCallbackUnregistered();
        }
    }

    private void setBufferPolicy(final EncoderController.BufferPolicy policy) {
        this.encoder.setBufferPolicy(policy);
    }

    /**
     * Returns null with no encoder, so nothing is broadcast. The duration is applied even without
     * the licence, but pre-recording is switched on only with it. Example: 10 s with the licence
     * turns pre-recording on; 0 turns it off.
     */
    private Intent setArchivePreRecordingDuration(int seconds) {
        Intent response;

        if (encoder == null) {
            response = null;
        } else {
            encoder.setArchivePreRecordingDuration(seconds);
            boolean featurePrerecording = encoder.isArchiveRecordingLicenced();
            boolean enablePreRecording = ((seconds > 0) && (featurePrerecording));
            EncoderManager.getInstance().setStreamingEnabled(enablePreRecording);

            response = new Intent("ACTION_GET_ARCHIVE_PRE_RECORDING_DURATION_RESPONSE");
            response.putExtra("EXTRA_int", seconds);
        }

        return response;
    }

    /**
     * Reports the result of enableArchiveRecording as the recording state, with the same
     * almost-full test as the GET_RECORDING_STATE case. The encoder must exist for the disk
     * values.
     */
    private Intent setArchiveRecording(boolean enabled) {
        boolean result = this.enableArchiveRecording(enabled, true);
        // The result becomes archiveRecordingRequested, marking recording as wanted apart from
        // streaming.
        this.archiveRecordingRequested.set(result);


        Intent intent = new Intent("ACTION_GET_RECORDING_STATE_RESPONSE");
        intent.putExtra("EXTRA_boolean_archive_recording", result);
        intent.putExtra("EXTRA_boolean_pre_recording", EncoderManager.getInstance().isStreamingEnabled());
        intent.putExtra("EXTRA_boolean_archive_disk_full", (encoder.getArchiveDiskUsage() >= 100));
        intent.putExtra("EXTRA_boolean_archive_disk_almost_full",
                ((encoder.getArchiveDiskUsage() < 100) && (encoder.getArchiveDiskUsage() >= encoder.getArchiveDiskFullThreshold())));
        intent.putExtra("EXTRA_parcelable_archive_mode", encoder.getArchiveMode().name());

        return intent;
    }

    //  Reopens the camera so that the newly selected one is used,
    private synchronized void onCurrentCameraChanged(int source) {
        // Closes unconditionally, without the checks in tryCloseCurrentCamera; the reopen still
        // applies tryOpenCurrentCamera's checks and opens the encoder's current camera.
        CameraManager2.getInstance().closeCurrent();
        tryOpenCurrentCamera();
    }

    @Override
    public void onStateChanged(EncoderState encoderState, ArrayList<String> externalCameraNames) {
        Intent intent = new Intent("ACTION_BODYWORN_STATUS_UPDATED");
        intent.putExtra("EXTRA_Parcelable", encoderState);
        intent.putExtra("EXTRA_Serializable_ArrayList", externalCameraNames);
        broadcastIntent(intent);
    }

    /**
     * Telemetry is re-evaluated from the usage read after the quota change, with the same full and
     * almost-full bounds as startEncoder.
     */
    private void setArchiveDiskQuota(int limit) {
        encoder.setArchiveDiskQuota(limit);

        int usage = encoder.getArchiveDiskUsage();
        if (usage >= 100) {
            Telemetry.getInstance().reportDiskFull(true);
        } else if (usage >= encoder.getArchiveDiskFullThreshold()) {
            Telemetry.getInstance().reportDiskAlmostFull(true);
        } else {
            Telemetry.getInstance().reportDiskOk(true);
        }
    }

    private void setArchiveDiskFullThreshold(int percent) {
        encoder.setArchiveDiskFullThreshold(percent);
    }

    /**
     * Stores the value as the screen timeout and changes nothing else.
     */
    private void setVideoProfile(int profile) {
        SettingsStore.setSettingsScreenTimeout(profile);

    }

    /**
     * Maps network names to the set passed to the encoder. Some collapse: HSPA and HSPAP become
     * HSDPA, EVDOREVB becomes EVDOREVA and "No Connection" becomes LAN. Unlisted names give null,
     * which setNetworkInfo passes on unchanged. Example: "HSPAP" gives "HSDPA", while "NR" gives
     * null.
     */
    private String normalizeNetworkType(String type) {
        String normalized = null;
        if (type.contentEquals("GPRS")) {
            normalized = "GPRS";
        } else if (type.contentEquals("EDGE")) {
            normalized = "EDGE";
        } else if (type.contentEquals("3G/UMTS")) {
            normalized = "3G/UMTS";
        } else if (type.contentEquals("HSDPA")) {
            normalized = "HSDPA";
        } else if (type.contentEquals("HSUPA")) {
            normalized = "HSUPA";
        } else if (type.contentEquals("HSPA")) {
            normalized = "HSDPA";
        } else if (type.contentEquals("HSPAP")) {
            normalized = "HSDPA";
        } else if (type.contentEquals("1XRTT")) {
            normalized = "1XRTT";
        } else if (type.contentEquals("EVDOREV0")) {
            normalized = "EVDOREV0";
        } else if (type.contentEquals("EVDOREVA")) {
            normalized = "EVDOREVA";
        } else if (type.contentEquals("EVDOREVB")) {
            normalized = "EVDOREVA";
        } else if (type.contentEquals("LTE")) {
            normalized = "LTE";
        } else if (type.contentEquals("WIMAX")) {
            normalized = "WIMAX";
        } else if (type.contentEquals("WLAN")) {
            normalized = "WLAN";
        } else if (type.contentEquals("LAN")) {
            normalized = "LAN";
        } else if (type.contentEquals("No Connection")) {
            normalized = "LAN";
        }

        return normalized;
    }
}
