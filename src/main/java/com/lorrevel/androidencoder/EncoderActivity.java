/*
 * Connects a screen to the encoder service in two ways and turns what the service reports into
 * overridable hook methods. A bound connection (ServiceConnector) registers this activity's
 * callback holder with the service and its frame listener with CameraManager2. A broadcast
 * receiver (ActivityServiceListener) forwards each service broadcast to a matching hook. onCreate
 * builds the callbacks and reuses a retained connector or makes a new one, onStart binds and
 * attaches when the subclass reports the service running, and onStop detaches and unbinds unless a
 * configuration change is under way. A few hooks show error dialogs, key-verification dialogs or
 * toasts by default; the rest are no-ops for subclasses to fill.
 */
package com.lorrevel.androidencoder;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lorrevel.aidl.IEncoderServiceCallback;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.camera.CameraManager2.FrameListener;
import com.lorrevel.androidencoder.control.EncoderController.AlertLevel;
import com.lorrevel.androidencoder.control.EncoderController.BufferPolicy;
import com.lorrevel.androidencoder.control.EncoderController.ConnectionState;
import com.lorrevel.androidencoder.control.EncoderController.PlaybackState2;
import com.lorrevel.androidencoder.control.EncoderController.ServerState;
import com.lorrevel.androidencoder.control.EncoderController.StreamingState;
import com.lorrevel.androidencoder.service.EncoderCallbacks;
import com.lorrevel.androidencoder.service.EncoderResponseReceiver;
import com.lorrevel.androidencoder.service.EncoderService;
import com.lorrevel.androidencoder.service.EncoderState;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.ServiceBinder;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.network.WifiApManager.ApState;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;
import com.lorrevel.androidstudiocommon.settings.EncoderSettings;
import com.lorrevel.androidstudiocommon.ui.PermissionRequestActivity;
import com.lorrevel.androidstudiocommon.ui.ServerErrorDialogFragment.ErrorMode;
import com.lorrevel.androidstudiocommon.ui.ServerErrorDialogFragment.ServerErrorListener;
import com.lorrevel.androidstudiocommon.ui.ServerKeyDialogFragment;
import com.lorrevel.androidstudiocommon.ui.ServerKeyDialogFragment.ServerKeyListener;
import com.lorrevel.androidstudiocommon.ui.ServerKeyDialogFragment.ServerKeyMode;
import com.redcare.viewcamera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base activity that binds to the encoder service and forwards the service's callbacks to overridable methods.
 */

public abstract class EncoderActivity extends PermissionRequestActivity implements EncoderCallbacks, ServerErrorListener, ServerKeyListener {
    /**
     * Created in onCreate, so it is null before then. It is shared by showErrorMessage and
     * onErrorDismissed, so the cooldown set on dismissal affects later error dialogs.
     */
    private ErrorDialogHelper notifier;
    /**
     * Built in the constructor with the application context, so it exists before onCreate. It is
     * registered in onPermissionsChecked and unregistered in onPause.
     */
    private ActivityServiceListener listener;
    /**
     * Set only in onCreate, from the intent. When true, the connector and callbacks are never
     * created, and onStart shows the licence error instead of binding.
     */
    private boolean licenceRequestFailed = false;

    /**
     * Stays null when the licence request failed, because onCreate then skips all service setup.
     */
    private ServiceConnector serviceConnector = null; // hold this instance until configuration change
    /**
     * The same instance must be used to register and unregister. detachActivity passes this
     * object, or its hashCode, back to the service.
     */
    private EncoderService.ActivityHolder encoderCallbacks = null;
    /**
     * Null unless isServiceReady returned true during onCreate. It is passed as is to
     * CameraManager2 on attach and detach.
     */
    private FrameListener encoderListener = null;
    // Callback stub that ignores every frame it receives
    private final IEncoderServiceCallback serviceCallback = new IEncoderServiceCallback.Stub() {
        @Override
        public void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) {

        }
    };

    /**
     * Runs before onCreate, so it uses the application context from DbApplication rather than this
     * activity.
     */
    public EncoderActivity() {
        this.listener = new ActivityServiceListener(DbApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.notifier = new ErrorDialogHelper();
        final Intent intent = getIntent();
        // Only the presence of the extra is checked, not its value. With it present, no callbacks
        // or connector are made and onStart takes the licence-error path.
        if (intent != null && intent.hasExtra("LICENCE_REQUEST_FAILED")) {
            licenceRequestFailed = true;
        } else {
            // Must run before the connector is attached, because attachActivity reads
            // activity.encoderListener when it registers with CameraManager2.
            if (isServiceReady()) {
                createEncoderListener();
            }
            createServiceCallbacks();
            // After a rotation this returns the ServiceHolder from
            // onRetainCustomNonConfigurationInstance, so the existing binding is reused instead of
            // making a second connector.
            Object restoredState = getLastCustomNonConfigurationInstance();
            if (restoredState != null && restoredState instanceof ServiceHolder) {
                this.serviceConnector = ((ServiceHolder) restoredState).connector;
            } else {
                this.serviceConnector = new ServiceConnector(getApplicationContext(), EncoderService.class);
            }
            // Points the connector's weak reference at this instance. A retained connector would
            // otherwise register the callbacks of the destroyed instance on the next attach.
            this.serviceConnector.setActivity(this);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // Registration happens only in onPermissionsChecked. Broadcasts therefore reach the hook
        // methods only from that call until this pause.
        listener.unregister();

        onPauseState();
    }

    /**
     * Runs during onPause.
     */
    protected abstract void onPauseState();

    @Override
    protected final void onStart() {
        super.onStart();

        // With a failed licence request the error dialog is shown and onResumeState is skipped
        // entirely, since the connector needed for binding was never made.
        if (licenceRequestFailed) {
            onLicenceRequestFailed();
        } else {
            // bindEncoderService also handles a connector that is already bound, such as one kept
            // across a rotation; in that case it only reattaches this instance.
            if (isServiceRunning()) {
                bindEncoderService();
            }

            onResumeState();
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();

        if (serviceConnector != null) {
            // Detaching comes before unbinding, so the service and CameraManager2 drop this
            // instance's callbacks while the connection still exists.
            serviceConnector.detachActivity();
            // Across a configuration change the binding is kept, because the retained connector is
            // handed to the new instance through onRetainCustomNonConfigurationInstance. That instance's onStart then
            // finds the connector already bound and only reattaches.
            if (!isChangingConfigurations()) {
                unbindService();
            }
        }

        onStopState();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Wraps the connector so the next instance's onCreate can recover it through
        // getLastCustomNonConfigurationInstance.
        return new ServiceHolder(serviceConnector);
    }

    @Override
    protected final void onPermissionsChecked(boolean success) {
        // Registering first means broadcasts triggered by anything runWhenReady starts already
        // have a receiver to reach.
        listener.registerGlobal();

        runWhenReady(success);
    }

    private void dismissServerKeyDialog() {
        // The tag is the dialog class's simple name, the same tag showVerifyDialog uses, so this
        // finds the key dialog that method showed.
        final Fragment dialog = getFragmentManager().findFragmentByTag(ServerKeyDialogFragment.class.getSimpleName());
        // dismissAllowingStateLoss lets the dismissal go through even if state has already been
        // saved, for example when a broadcast arrives after onStop.
        if (dialog != null) {
            ((ServerKeyDialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    private void createEncoderListener() {
        // Each YuvFrame from CameraManager2 goes to onFrameReceived, which does nothing unless a
        // subclass overrides it.
        encoderListener = new FrameListener() {
            @Override
            public void onFrame(YuvFrame frame) {
                onFrameReceived(frame);
            }
        };
    }

    private void createServiceCallbacks() {
        encoderCallbacks = new EncoderService.ActivityHolder() {
            @Override
            public Activity getActivity() {
                // Returns null to the service instead of this activity while canShowUi is false,
                // which is the only path by which the service gets the activity here.
                return canShowUi() ? EncoderActivity.this : null;
            }

            @Override
            public boolean isVisible() {
                // Delegates to shouldRetry, which returns false unless a subclass overrides it.
                return shouldRetry();
            }
        };
    }

    private void showSettingsUpdateToast() {
        ErrorDialogHelper.showToast(this, R.string.snack_text_settings_update_remote);
    }

    private void showErrorMessage(ErrorMode mode) {
        // Goes through the shared notifier, so the cooldown set by onErrorDismissed applies to
        // this dialog as well.
        notifier.showErrorDialog(this, mode);
    }

    private void showVerifyDialog(ServerKeyMode mode, ServerCredentials credentials) {
        // Only one key dialog is shown at a time. A request that arrives while one is showing is
        // dropped, even if it has a different mode or different credentials.
        final Fragment dialog = getFragmentManager().findFragmentByTag(ServerKeyDialogFragment.class.getSimpleName());
        if (dialog != null) {
            return;
        }

        // Needs a connector that has received a local binder for the server name, since
        // getEncoderService returns null before onConnected sets it. Without one the name is empty.
        final EncoderService service = serviceConnector != null ? serviceConnector.getEncoderService() : null;
        final String name = service != null ? service.getCredentials().getServerAddress() : "";
        // The user's choice comes back through ServerKeyListener, as onAllowAlways or onRejected,
        // which both close this dialog by the same tag.
        ServerKeyDialogFragment.newInstance(mode, name, credentials.getServerId(), credentials.getServerKey(), credentials.getServerFingerprint()).show(getFragmentManager(), ServerKeyDialogFragment.class.getSimpleName());
    }

    /**
     * Runs when activity is initialized and it is safe to access.
     * @param permitted true if all permissions were granted, false otherwise.
     */
    protected abstract void runWhenReady(boolean permitted);

    /**
     * Called only when the frame listener exists and is registered with CameraManager2 while the
     * activity is attached.
     */
    protected void onFrameReceived(YuvFrame frame) {

    }

    /**
     * Runs during onStart unless the licence request failed.
     */
    protected abstract void onResumeState();

    /**
     * Runs during onStop.
     */
    protected abstract void onStopState();

    /**
     * Whether a frame listener should be created when the activity is created.
     */
    protected abstract boolean isServiceReady();

    /**
     * Whether the encoder service should be bound during onStart.
     */
    protected abstract boolean isServiceRunning();

    /**
     * If the connector is not bound yet, this binds it and then tries to attach. The attach does
     * nothing until encoderService is set, and onConnected repeats it once the connection arrives,
     * so registration happens whichever comes first.
     */
    public final void bindEncoderService() {
        if (!serviceConnector.isBound()) {
            // Subclasses may switch to the default service intent by returning false from
            // shouldBindService.
            Intent intent = shouldBindService() ? new Intent(getApplicationContext(), EncoderService.class)
                    : ServiceCommandsKt.createRemoteIntent();
            serviceConnector.bind(intent);
        }
        serviceConnector.attachActivity();
    }

    public final void unbindService() {
        serviceConnector.unbind();
    }

    /**
     * Whether the service is bound with an explicit intent for {@link EncoderService}
     * instead of the default service intent.
     */
    protected boolean shouldBindService() {
        // The default uses an explicit intent naming EncoderService in this app.
        return true;
    }

    /**
     * Controls whether the service holder's getActivity hands out this activity or null.
     */
    protected boolean canShowUi() {
        return true;
    }

    /**
     * Returned as the holder's isVisible value to the service.
     */
    protected boolean shouldRetry() {
        return false;
    }

    public void onEncoderStarted() {

    }

    @Override
    public void onRecordingStarted() {

    }

    public void onPreviewStarted() {

    }

    @Override
    public void onRecordingPaused() {

    }

    @Override
    public void onRecordingStopped() {

    }

    public void onUploadStarted() {

    }

    public void onUploadFinished() {

    }

    public void onLicenceRequestFailed() {
        // Default behaviour shows the licence-failure dialog. Both onStart, when the intent flag
        // was set, and the receiver's broadcast reach this method.
        showErrorMessage(ErrorMode.LICENCE_REQUEST_FAILED);
    }

    public void onLowStorage() {

    }

    public void onOverflow() {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onEncoderReset() {

    }

    public void onIncompatibleServer() {
        // Calls dismissError before showing the incompatible-version dialog, the same call
        // onErrorDismissed makes.
        ServiceCommandsKt.dismissError();
        showErrorMessage(ErrorMode.INCOMPATIBLE_SERVER_VERSION);
    }

    @Override
    public void onStatusChanged(ServerCredentials credentials) {
        // A changed status asks for verification with VERIFY_KEY_NEW_ALWAYS. onStatusRemoved uses
        // VERIFY_KEY_CHANGED; otherwise both follow the same path.
        showVerifyDialog(ServerKeyMode.VERIFY_KEY_NEW_ALWAYS, credentials);
    }

    @Override
    public void onStatusRemoved(ServerCredentials credentials) {
        showVerifyDialog(ServerKeyMode.VERIFY_KEY_CHANGED, credentials);
    }

    @Override
    public void onRejected() {
        dismissServerKeyDialog();
    }

    @Override
    public void onAllowAlways(String id, String key, String fingerprint) {
        // The accepted id, key and fingerprint are wrapped in new ServerCredentials and persisted
        // before the dialog is closed.
        ServiceCommandsKt.setCryptoAndPersist(new ServerCredentials(id, key, fingerprint));

        dismissServerKeyDialog();
    }

    @Override
    public void onErrorDismissed() {
        ServiceCommandsKt.dismissError();
        // Turns on the notifier's cooldown after the user closes an error dialog, so later errors
        // go through that cooldown.
        notifier.setDialogCooldown(true);
    }

    public void onStateDetailChanged(ConnectionState state, ServerState error, AlertLevel type, int percent, boolean runInBackground) {

    }

    public void onBufferPolicyChanged(BufferPolicy policy) {

    }

    public void onPlaybackStateChanged(PlaybackState2 state) {

    }

    public void onPlaybackStateReceived(PlaybackState2 state) {

    }

    @Override
    public void onConnectionChanged(ConnectionState connectionState, ServerState serverState) {
        // Only these five server states show a dialog, and connectionState is not read. For
        // example, STATE_UNLICENSED shows the same LICENCE_REQUEST_FAILED dialog as
        // onLicenceRequestFailed, and any other state shows nothing.
        if (serverState == ServerState.STATE_NAME_IN_USE) {
            showErrorMessage(ErrorMode.NAME_IN_USE);
        } else if (serverState == ServerState.STATE_LOGIN_FAILURE) {
            showErrorMessage(ErrorMode.LOGIN_FAILED);
        } else if (serverState == ServerState.STATE_UNREACHABLE) {
            showErrorMessage(ErrorMode.UNREACHABLE);
        } else if (serverState == ServerState.STATE_SERVER_INCOMPATIBLE) {
            showErrorMessage(ErrorMode.INCOMPATIBLE_SERVER_VERSION);
        } else if (serverState == ServerState.STATE_UNLICENSED) {
            showErrorMessage(ErrorMode.LICENCE_REQUEST_FAILED);
        }
    }

    @Override
    public void onResult(ApState state) {

    }

    public void onProgressChanged(AlertLevel type, int percent) {

    }

    /**
     * Profile changes only show the remote settings-update toast by default.
     */
    public void onProfileChanged(EncoderProfileInfo profile) {
        showSettingsUpdateToast();
    }

    public void onStreamInfoChanged(EncoderProfileInfo profile) {

    }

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

    public void onServiceMessage(EncoderState state, ArrayList<String> externalCameraNames) {

    }

    public void onEncoderSettingsChanged(EncoderConfig config) {

    }

    public void onCaptureSizeChanged(CaptureSize captureSize) {

    }

    public void onSettingsInfoChanged(EncoderSettings settingsInfo) {

    }

    @Override
    public void onError(CropInfo cropInfo) {

    }

    public void onRecordingStateChanged(boolean started) {

    }

    public void onStreamingEnabledChanged(boolean flag) {

    }

    public void onPreviewEnabledChanged(boolean flag) {

    }

    public void onAudioChanged(boolean audioEnabled) {

    }

    /**
     * Remote changes to recording, streaming and audio settings each show the same settings-update
     * toast.
     */
    public void onRemoteRecordingSettingChanged(boolean flag) {
        showSettingsUpdateToast();
    }

    public void onRemoteStreamingSettingChanged(boolean flag) {
        showSettingsUpdateToast();
    }

    public void onRemoteAudioSettingChanged(boolean enabled) {
        showSettingsUpdateToast();
    }

    public void onTorchChanged(boolean flag) {

    }

    public void onBitrateChanged(int value) {

    }

    public void onFrameRateChanged(int value) {

    }

    public void onInputChanged(int aspectRatio) {

    }

    public void onKeyFrameIntervalChanged(int value) {

    }

    public void onBatteryLevelChanged(int value) {

    }

    public void onStorageLevelChanged(int value) {

    }

    public void onSignalLevelChanged(int value) {

    }

    public void onUploadProgressChanged(int value) {

    }

    public void onItemsReceived(ArrayList<CameraSource> items) {

    }

    public void onOptionsChanged(boolean archiveEnabled, boolean preRecordingEnabled, boolean archiveFull, boolean archiveAlmostFull, BufferPolicy bufferPolicy) {

    }

    public void onInfoMessage(String text) {

    }

    public void onPrimaryStreamChanged(boolean flag) {

    }

    public void onSecondaryStreamChanged(boolean flag) {

    }

    public void onPreviewFlag(boolean flag) {

    }

    @Override
    public void onStreamingChanged(StreamingState state) {

    }

    public void onStreamingStateReceived(StreamingState state) {

    }

    public void onStreamingStarted() {

    }

    public void onStreamingStopped() {

    }

    public void onAudioStateReceived(boolean enabled) {

    }

    public void onConnectedChanged(boolean flag) {

    }

    public void onLoggedInChanged(boolean flag) {

    }

    public void onLicensedChanged(boolean flag) {

    }

    public void onLowBatteryChanged(boolean flag) {

    }

    public void onLowStorageChanged(boolean flag) {

    }

    public void onUploadingChanged(boolean flag) {

    }

    public void onBufferingChanged(boolean flag) {

    }

    public void onOverheatingChanged(boolean flag) {

    }

    public void onWifiChanged(boolean flag) {

    }

    public void onHotspotChanged(boolean flag) {

    }

    public void onGpsChanged(boolean gpsEnabled) {

    }

    public void onGpsStateReceived(boolean enabled) {

    }

    public void onRunInBackgroundChanged(boolean enabled) {

    }

    /**
     * The service changed a setting (run in background, body-worn mode).
     */
    public void onSettingsChanged(boolean changed) {

    }

    /**
     * Body-worn mode was switched on or off in the service.
     */
    public void onEnabledChanged(boolean enabled) {

    }

    /**
     * Static, so it holds no implicit reference to an activity. It reaches the current activity
     * only through a weak reference, which lets it outlive an instance across a configuration
     * change.
     */
    private static class ServiceConnector extends ServiceBinder {
        /**
         * Set only when the binder is an EncoderService.LocalBinder. With any other binder it
         * stays null, and detachActivity falls back to unregistering by hash code.
         */
        private EncoderService encoderService = null;
        /**
         * Starts as an empty reference, so attach and detach do nothing until setActivity is
         * called.
         */
        private WeakReference<EncoderActivity> activityRef = new WeakReference<>(null);

        public ServiceConnector(Context context, Class<? extends Service> serviceClass) {
            super(context, serviceClass);
        }

        private void setActivity(EncoderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Both a local service and a live activity are required. It is called from
         * bindEncoderService and from onConnected, and whichever call finds both present performs
         * the registration.
         */
        private void attachActivity() {
            if (isBound()) {
                EncoderActivity activity = activityRef.get();
                if (encoderService != null && activity != null) {
                    CameraManager2.getInstance().registerCallback(activity.encoderListener);
                    encoderService.registerActivity(activity.encoderCallbacks);
                }
            }
        }

        private void detachActivity() {
            // Does not check isBound, so it also runs after a connection that never delivered a
            // local binder.
            EncoderActivity activity = activityRef.get();
            if (activity != null) {
                if (encoderService != null) {
                    encoderService.unregisterActivity(activity.encoderCallbacks);
                } else if (activity.encoderCallbacks != null) {
                    // Without a local service object, the holder is identified to
                    // ServiceCommandsKt only by its hashCode.
                    ServiceCommandsKt.unregisterCallback(activity.encoderCallbacks.hashCode());
                }
                CameraManager2.getInstance().unregisterCallback(activity.encoderListener);
            }
        }

        public EncoderService getEncoderService() {
            // Returns null until onConnected has received a local binder; showVerifyDialog relies
            // on that to decide whether to fill in the server name.
            return encoderService;
        }

        @Override
        protected void onDisconnected(ComponentName name) {

        }

        @Override
        protected void onConnected(ComponentName name, IBinder binder) {
            // For a binder of any other type, encoderService keeps its previous value and
            // attachActivity registers nothing unless that value is already set.
            if (binder instanceof EncoderService.LocalBinder) {
                encoderService = ((EncoderService.LocalBinder) binder).getService();
            }
            attachActivity();
        }
    }

    /**
     * Carries the connector through onRetainCustomNonConfigurationInstance to the next instance's
     * onCreate.
     */
    private static class ServiceHolder {
        private final ServiceConnector connector;

        public ServiceHolder(ServiceConnector connector) {
            this.connector = connector;
        }
    }

    /**
     * Receives service broadcasts and forwards each one unchanged to the enclosing activity's method
     * for it (the receiver's callback names on the left, the screens' names on the right).
     * Overriding those methods is how subclasses react. Forwarders without an override have no
     * broadcast behind them.
     */
    private class ActivityServiceListener extends EncoderResponseReceiver {
        public ActivityServiceListener(Context context) {
            // Receives the application context passed in by the EncoderActivity constructor.
            super(context);
        }

        @Override
        public void onRecordingStarted() {
            EncoderActivity.this.onRecordingStarted();
        }

        @Override
        public void onRecordingPaused() {
            EncoderActivity.this.onRecordingPaused();
        }

        @Override
        public void onRecordingStopped() {
            EncoderActivity.this.onRecordingStopped();
        }

        @Override
        public void onNetworkLost() {
            EncoderActivity.this.onNetworkLost();
        }

        @Override
        public void onEncoderReset() {
            EncoderActivity.this.onEncoderReset();
        }

        public void onStreamingStarted() {
            EncoderActivity.this.onStreamingStarted();
        }

        public void onStreamingStopped() {
            EncoderActivity.this.onStreamingStopped();
        }

        @Override
        public void onEncoderStarted(boolean result) {
            // The result flag is dropped; the activity hook takes no argument.
            EncoderActivity.this.onEncoderStarted();
        }

        public void onBitrateChanged(int value) {
            EncoderActivity.this.onBitrateChanged(value);
        }

        @Override
        public void onArchiveModeResponse(BufferPolicy policy) {
            // An archive-mode response reaches the activity as a buffer-policy change.
            EncoderActivity.this.onBufferPolicyChanged(policy);
        }

        @Override
        public void onArchivePlaybackStateChanged(PlaybackState2 state) {
            // Live playback-state changes go to onPlaybackStateChanged, while replies to a query
            // go to onPlaybackStateReceived further down.
            EncoderActivity.this.onPlaybackStateChanged(state);
        }

        @Override
        public void onConnectionChanged(ConnectionState connectionState, ServerState serverState) {
            EncoderActivity.this.onConnectionChanged(connectionState, serverState);
        }

        @Override
        public void onEncoderStateResponse(ConnectionState state, ServerState error, AlertLevel type, int percent, boolean runInBackground) {
            // An encoder-state response carries all five values on to onStateDetailChanged in the
            // same order.
            EncoderActivity.this.onStateDetailChanged(state, error, type, percent, runInBackground);
        }

        @Override
        public void onPerformanceUpdated(AlertLevel type, int percent) {
            // Performance updates reach the activity as onProgressChanged with the alert level and
            // percentage unchanged.
            EncoderActivity.this.onProgressChanged(type, percent);
        }

        @Override
        public void onStreamingChanged(StreamingState state) {
            EncoderActivity.this.onStreamingChanged(state);
        }

        @Override
        public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> externalCameraNames) {
            // The body-worn status update goes to onServiceMessage along with the list of external
            // camera names.
            EncoderActivity.this.onServiceMessage(state, externalCameraNames);
        }

        @Override
        public void onCaptureDimensionsResponse(CaptureSize captureSize) {
            EncoderActivity.this.onCaptureSizeChanged(captureSize);
        }

        @Override
        public void onCredentialsResponse(EncoderConfig config) {
            // A credentials response arrives as an EncoderConfig and is handed to
            // onEncoderSettingsChanged.
            EncoderActivity.this.onEncoderSettingsChanged(config);
        }

        @Override
        public void onStatusChanged(ServerCredentials credentials) {
            EncoderActivity.this.onStatusChanged(credentials);
        }

        @Override
        public void onProfileChanged(EncoderProfileInfo profile) {
            // Profile changes reach onProfileChanged, which shows the remote settings toast by
            // default. A current-profile response goes to onStreamInfoChanged instead, with no
            // toast.
            EncoderActivity.this.onProfileChanged(profile);
        }

        @Override
        public void onSettingsResponse(EncoderSettings settingsInfo) {
            EncoderActivity.this.onSettingsInfoChanged(settingsInfo);
        }

        @Override
        public void onError(CropInfo cropInfo) {
            EncoderActivity.this.onError(cropInfo);
        }

        @Override
        public void onCameraDescriptorsResponse(ArrayList<CameraSource> items) {
            EncoderActivity.this.onItemsReceived(items);
        }

        @Override
        public void onEncoderStartedResponse(boolean started) {
            // An encoder-started response reaches the activity as onRecordingStateChanged.
            EncoderActivity.this.onRecordingStateChanged(started);
        }

        @Override
        public void onRecordingStateResponse(boolean archiveEnabled, boolean preRecordingEnabled, boolean archiveFull, boolean archiveAlmostFull, BufferPolicy bufferPolicy) {
            // All five archive and pre-recording values are passed on in the same order to
            // onOptionsChanged.
            EncoderActivity.this.onOptionsChanged(archiveEnabled, preRecordingEnabled, archiveFull, archiveAlmostFull, bufferPolicy);
        }

        @Override
        public void onLicenceRequestFailed() {
            EncoderActivity.this.onLicenceRequestFailed();
        }

        public void onFrameRateChanged(int value) {
            EncoderActivity.this.onFrameRateChanged(value);
        }

        @Override
        public void onArchivePlaybackStateResponse(PlaybackState2 state) {
            EncoderActivity.this.onPlaybackStateReceived(state);
        }

        @Override
        public void onStreamingStatusResponse(StreamingState state) {
            EncoderActivity.this.onStreamingStateReceived(state);
        }

        @Override
        public void onStatusRemoved(ServerCredentials credentials) {
            EncoderActivity.this.onStatusRemoved(credentials);
        }

        @Override
        public void onCurrentProfileResponse(EncoderProfileInfo profile) {
            EncoderActivity.this.onStreamInfoChanged(profile);
        }

        public void onStreamingEnabledChanged(boolean flag) {
            EncoderActivity.this.onStreamingEnabledChanged(flag);
        }

        public void onPreviewStarted() {
            EncoderActivity.this.onPreviewStarted();
        }

        @Override
        public void onEncodeAspectRatioResponse(int aspectRatio) {
            // The aspect ratio from the encoder response reaches the activity as onInputChanged.
            EncoderActivity.this.onInputChanged(aspectRatio);
        }

        public void onRemoteRecordingSettingChanged(boolean flag) {
            EncoderActivity.this.onRemoteRecordingSettingChanged(flag);
        }

        public void onUploadStarted() {
            EncoderActivity.this.onUploadStarted();
        }

        public void onKeyFrameIntervalChanged(int value) {
            EncoderActivity.this.onKeyFrameIntervalChanged(value);
        }

        public void onPreviewEnabledChanged(boolean flag) {
            EncoderActivity.this.onPreviewEnabledChanged(flag);
        }

        public void onUploadFinished() {
            EncoderActivity.this.onUploadFinished();
        }

        public void onBatteryLevelChanged(int value) {
            EncoderActivity.this.onBatteryLevelChanged(value);
        }

        public void onInfoMessage(String text) {
            EncoderActivity.this.onInfoMessage(text);
        }

        @Override
        public void onAudioEnabledChanged(boolean enabled) {
            EncoderActivity.this.onAudioChanged(enabled);
        }

        @Override
        public void onLowStorage() {
            EncoderActivity.this.onLowStorage();
        }

        public void onStorageLevelChanged(int value) {
            EncoderActivity.this.onStorageLevelChanged(value);
        }

        public void onRemoteStreamingSettingChanged(boolean flag) {
            EncoderActivity.this.onRemoteStreamingSettingChanged(flag);
        }

        @Override
        public void onIncompatibleServer() {
            EncoderActivity.this.onIncompatibleServer();
        }

        public void onSignalLevelChanged(int value) {
            EncoderActivity.this.onSignalLevelChanged(value);
        }

        @Override
        public void onAudioOnlyEnabledChanged(boolean enabled) {
            // Audio-only changes go to onRemoteAudioSettingChanged, which shows the
            // settings-update toast by default.
            EncoderActivity.this.onRemoteAudioSettingChanged(enabled);
        }

        @Override
        public void onOverflow() {
            EncoderActivity.this.onOverflow();
        }

        public void onUploadProgressChanged(int value) {
            EncoderActivity.this.onUploadProgressChanged(value);
        }

        public void onTorchChanged(boolean flag) {
            EncoderActivity.this.onTorchChanged(flag);
        }

        @Override
        public void onAudioEnabledResponse(boolean enabled) {
            // Replies to an audio query go to onAudioStateReceived, separate from onAudioChanged
            // for live changes.
            EncoderActivity.this.onAudioStateReceived(enabled);
        }

        public void onConnectedChanged(boolean flag) {
            EncoderActivity.this.onConnectedChanged(flag);
        }

        public void onLoggedInChanged(boolean flag) {
            EncoderActivity.this.onLoggedInChanged(flag);
        }

        public void onLicensedChanged(boolean flag) {
            EncoderActivity.this.onLicensedChanged(flag);
        }

        public void onLowBatteryChanged(boolean flag) {
            EncoderActivity.this.onLowBatteryChanged(flag);
        }

        public void onLowStorageChanged(boolean flag) {
            EncoderActivity.this.onLowStorageChanged(flag);
        }

        public void onUploadingChanged(boolean flag) {
            EncoderActivity.this.onUploadingChanged(flag);
        }

        public void onBufferingChanged(boolean flag) {
            EncoderActivity.this.onBufferingChanged(flag);
        }

        public void onOverheatingChanged(boolean flag) {
            EncoderActivity.this.onOverheatingChanged(flag);
        }

        public void onWifiChanged(boolean flag) {
            EncoderActivity.this.onWifiChanged(flag);
        }

        public void onHotspotChanged(boolean flag) {
            EncoderActivity.this.onHotspotChanged(flag);
        }

        @Override
        public void onGpsEnabledChanged(boolean enabled) {
            EncoderActivity.this.onGpsChanged(enabled);
        }

        public void onPrimaryStreamChanged(boolean flag) {
            EncoderActivity.this.onPrimaryStreamChanged(flag);
        }

        public void onSecondaryStreamChanged(boolean flag) {
            EncoderActivity.this.onSecondaryStreamChanged(flag);
        }

        public void onPreviewFlag(boolean flag) {
            EncoderActivity.this.onPreviewFlag(flag);
        }

        @Override
        public void onGpsEnabledResponse(boolean enabled) {
            // Replies to a GPS query go to onGpsStateReceived, separate from onGpsChanged for live
            // changes.
            EncoderActivity.this.onGpsStateReceived(enabled);
        }

        @Override
        public void onRunInBackgroundGet(boolean enabled) {
            // The run-in-background value from the service reaches onRunInBackgroundChanged.
            EncoderActivity.this.onRunInBackgroundChanged(enabled);
        }

        @Override
        public void onSettingsSet(boolean changed) {
            EncoderActivity.this.onSettingsChanged(changed);
        }

        @Override
        public void onBodyWornModeEnabledSet(boolean enabled) {
            // Switching body-worn mode reaches the activity as onEnabledChanged.
            EncoderActivity.this.onEnabledChanged(enabled);
        }
    }
}
