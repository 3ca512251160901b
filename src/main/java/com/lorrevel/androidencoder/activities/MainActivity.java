/*
 * Drives the encoder's main screen: it draws camera frames into a preview surface, colours four
 * status indicators and fills a connection-info card from state that the base activity's service
 * callbacks report. Each callback paints its views first and then caches the reported value in a
 * field, because some painters compare against the previous value. onConfigurationChanged
 * re-inflates the layout and replays every cached value, so any new piece of state needs both a
 * field and a replay step there. Frame-size changes are handed to PreviewHandler, which resizes
 * the preview holder on its own looper. runWhenReady registers the rotation, location-provider and
 * location listeners, and onPauseState removes the same three.
 */
package com.lorrevel.androidencoder.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.androidencoder.EncoderActivity;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.control.EncoderController;
import com.lorrevel.androidencoder.input.SwitchInputDialogFragment;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.ExternalStorage;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.sensors.OrientationSensor;
import com.lorrevel.androidstudiocommon.sensors.locationmanager.LocationContentReceiver;
import com.lorrevel.androidstudiocommon.sensors.locationmanager.LocationManagerCallback;
import com.lorrevel.androidstudiocommon.sensors.locationmanager.LocationService;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.ui.ColorImageView;
import com.lorrevel.androidstudiocommon.ui.CrossfadeImageControl;
import com.lorrevel.androidstudiocommon.ui.PermissionRequestActivity;
import com.lorrevel.androidstudiocommon.ui.ServerErrorDialogFragment;
import com.lorrevel.androidstudiocommon.ui.ViewTouchUtils;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;
import com.lorrevel.androidstudiocommon.ui.VptzOverlay;
import com.lorrevel.androidstudiocommon.video.TVISurfaceView;
import com.redcare.viewcamera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends EncoderActivity implements
        View.OnClickListener, LocationContentReceiver.ProviderStateListener, LocationManagerCallback, ServerErrorDialogFragment.ServerErrorListener {

    /**
     * Built with the no-argument Handler constructor, so resize messages run on the looper of the
     * thread that constructs the activity; the handler reaches the activity only through a weak
     * reference.
     */
    private final PreviewHandler previewHandler = new PreviewHandler(this);
    /**
     * Change notifications for the system auto-rotate setting are posted to this Handler, bound to
     * the constructing thread's looper.
     */
    private final RotationObserver rotationObserver = new RotationObserver(new Handler());

    /**
     * Every view field below is reassigned by inflateLayout, which runs again on each
     * configuration change, so a view reference kept elsewhere goes stale after a rotation.
     */
    private CoordinatorLayout coordinator;
    private TVISurfaceView videoView = null;
    private VptzOverlay vptzOverlay;

    private CrossfadeImageControl settingsButton;
    private CrossfadeImageControl switchInputButton;
    private CrossfadeImageControl rotationLockButton;
    private CrossfadeImageControl infoButton;
    private TextView alertButton;

    private ColorImageView serverIndicator;
    private ColorImageView streamingIndicator;
    private ColorImageView archiveIndicator;
    private ColorImageView performanceIndicator;

    private View connectionInfoCard;
    private TextView serverStateText;
    private TextView serverNameText;
    private TextView encoderNameText;
    private TextView methodText;
    private TextView bandwidthText;
    private TextView fpsText;
    private TextView dimensText;
    private TextView audioStateText;
    private TextView archiveStateText;
    private TextView gpsStateText;
    private TextView gpsProvidersText;
    private TextView gpsLatText;
    private TextView gpsLonText;

    /**
     * Loaded once per inflation and handed to rotationLockButton in an order that depends on
     * whether rotation is locked.
     */
    private Drawable lockedDrawable;
    private Drawable unlockedDrawable;

    /**
     * Kept so the next show or hide can cancel whichever fade is still running on the
     * archive-playing banner.
     */
    private ObjectAnimator archiveShowAnimator;
    private ObjectAnimator archiveHideAnimator;

    /**
     * Kept so opening the info card can cancel a running fade-out, and closing it can cancel a
     * running fade-in.
     */
    private Animator infoShowAnimator = null;
    private Animator infoHideAnimator = null;

    /**
     * True while onConfigurationChanged swaps the view tree; onFrameReceived drops frames until it
     * turns false again. Volatile so that change is seen by whichever thread delivers frames.
     */
    volatile boolean configuring;
    /**
     * Size of the last drawn frame. Zero means unknown: updatePreviewLayout does nothing, and the
     * next frame of any size counts as a change and posts a resize.
     */
    volatile int videoWidth = 0;
    volatile int videoHeight = 0;
    /**
     * Mirroring flag of the last frame, used by onError to flip crop info onto the overlay.
     */
    volatile boolean mirrored = false;

    /**
     * The fields from here down cache the last reported state so onConfigurationChanged can
     * repaint the freshly inflated views without asking the service again.
     */
    private EncoderController.ConnectionState serverState = EncoderController.ConnectionState.STATE_DISCONNECTED;
    private EncoderController.StreamingState streamingState = EncoderController.StreamingState.STATE_NOT_STREAMING;
    /**
     * Starts as UNKNOWN so the first real status differs from it and updateEncoderState paints the
     * performance indicator.
     */
    private EncoderController.AlertLevel encoderState = EncoderController.AlertLevel.UNKNOWN;
    private EncoderController.ServerState connectionError = EncoderController.ServerState.STATE_NONE;
    private EncoderController.PlaybackState2 archiveState = EncoderController.PlaybackState2.STATE_STOPPED;
    private int bitrate = 0;
    private EncoderConfig encoderSettings = null;
    private boolean audioEnabled = false;
    /**
     * Default matches code 1 in onInputChanged.
     */
    private float aspectRatio = 4f/3f;
    private boolean gpsEnabled = false;
    private EncoderProfileInfo currentStream = null;
    private boolean archiveEnabled = false;
    private boolean preRecordingEnabled = false;
    private boolean archiveFull = false;
    private boolean archiveAlmostFull = false;
    private boolean runInBackground = false;
    /**
     * Zero means the alert button is unarmed and one means armed. It is atomic because both the UI
     * thread and the delayed reset thread write it.
     */
    private AtomicInteger alertClickCount = new AtomicInteger(0);

    /**
     * Shows or hides the info card. The opposite animator is cancelled first so two fades never
     * fight over the card's alpha. While visible, a full-screen touch swallower closes the card
     * when tapped, and each row opens its settings page; hiding drops the swallower and removes
     * the row click listeners again.
     */
    private void setConnectionInfoVisible(boolean visible) {
        if (visible) {
            if (infoHideAnimator != null) {
                infoHideAnimator.cancel();
            }
            infoShowAnimator = ViewUtils.fadeIn(connectionInfoCard);
            findViewById(R.id.touch_swallower).setVisibility(View.VISIBLE);

            findViewById(R.id.touch_swallower).setOnClickListener(this::closeInfoCard);
            findViewById(R.id.cv_connection_info_server).setOnClickListener(this::openServerSettings);
            findViewById(R.id.cv_connection_info_profile).setOnClickListener(this::openProfileSettings);
            findViewById(R.id.cv_connection_info_encoder_settings).setOnClickListener(this::openEncoderSettings);
            findViewById(R.id.cv_connection_info_audio).setOnClickListener(this::openAudioSettings);
            findViewById(R.id.cv_connection_info_archive).setOnClickListener(this::openArchiveSettings);
            findViewById(R.id.cv_connection_info_gps).setOnClickListener(this::openGpsSettings);
            findViewById(R.id.cv_connection_info_run_in_background).setOnClickListener(this::openRunInBackgroundSettings);
        } else {
            if (infoShowAnimator != null) {
                infoShowAnimator.cancel();
            }
            infoHideAnimator = ViewUtils.fadeOut(connectionInfoCard);
            findViewById(R.id.touch_swallower).setVisibility(View.GONE);
            findViewById(R.id.touch_swallower).setOnClickListener(null);

            findViewById(R.id.cv_connection_info_server).setOnClickListener(null);
            findViewById(R.id.cv_connection_info_profile).setOnClickListener(null);
            findViewById(R.id.cv_connection_info_encoder_settings).setOnClickListener(null);
            findViewById(R.id.cv_connection_info_audio).setOnClickListener(null);
            findViewById(R.id.cv_connection_info_archive).setOnClickListener(null);
            findViewById(R.id.cv_connection_info_gps).setOnClickListener(null);
        }
    }

    /**
     * Looks the text view up on every call instead of caching it, so it also works right after a
     * re-inflation.
     */
    private void setRunInBackgroundText(boolean do_run_background) {
        final TextView tv_connection_info_run_in_background = (TextView) findViewById(R.id.tv_connection_info_run_in_background);
        tv_connection_info_run_in_background.setText(do_run_background ? R.string.connection_info_background_enabled : R.string.connection_info_background_disabled);
    }

    /**
     * Shows only the device-side audio flag; updateStreamInfo later combines it with the current
     * profile's audio flag.
     */
    private void setAudioStateText(boolean audioEnabled) {
        audioStateText.setText(audioEnabled ? R.string.audio_enabled : R.string.audio_disabled);
    }

    /**
     * Latitude, longitude and provider lines are shown only while GPS is enabled, and are removed
     * from the layout otherwise.
     */
    private void setGpsStateText(boolean gpsEnabled) {
        gpsStateText.setText(gpsEnabled ? getString(R.string.gps_enabled) : getString(R.string.gps_disabled));
        gpsLatText.setVisibility(gpsEnabled ? View.VISIBLE : View.GONE);
        gpsLonText.setVisibility(gpsEnabled ? View.VISIBLE : View.GONE);
        gpsProvidersText.setVisibility(gpsEnabled ? View.VISIBLE : View.GONE);
    }

    private void setArchivePlayingVisible(boolean visible) {
        if(visible){
            showArchivePlaying();
        }else{
            hideArchivePlaying();
        }
    }

    /**
     * Sets the content view and rebinds every view field, listener and drawable. onCreate and
     * onConfigurationChanged both call it, so it must leave nothing from an older view tree in
     * use.
     */
    private void inflateLayout() {
        setContentView(R.layout.activity_main);

        videoView = (TVISurfaceView) findViewById(R.id.video_view);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        vptzOverlay = (VptzOverlay) findViewById(R.id.vptz_overlay_view);
        settingsButton = (CrossfadeImageControl) findViewById(R.id.btn_settings);
        switchInputButton = (CrossfadeImageControl) findViewById(R.id.btn_switch_input);
        alertButton = (TextView) findViewById(R.id.btn_alert);
        rotationLockButton = (CrossfadeImageControl) findViewById(R.id.btn_rotation_lock);
        infoButton = (CrossfadeImageControl) findViewById(R.id.btn_info);

        connectionInfoCard = findViewById(R.id.card_connection_info);

        serverStateText = (TextView) findViewById(R.id.tv_connection_info_server_state);
        serverNameText = (TextView) findViewById(R.id.tv_connection_info_server_name);
        encoderNameText = (TextView) findViewById(R.id.tv_connection_info_encoder_name);
        methodText = (TextView) findViewById(R.id.tv_connection_info_method);
        bandwidthText = (TextView) findViewById(R.id.tv_connection_info_bandwidth);
        fpsText = (TextView) findViewById(R.id.tv_connection_info_fps);
        dimensText = (TextView) findViewById(R.id.tv_connection_info_dimens);
        audioStateText = (TextView) findViewById(R.id.tv_connection_info_audio_state);
        archiveStateText = (TextView) findViewById(R.id.tv_connection_info_archive_state);
        gpsStateText = (TextView) findViewById(R.id.tv_connection_info_gps_state);
        gpsProvidersText = (TextView) findViewById(R.id.tv_connection_info_gps_providers);
        gpsLatText = (TextView) findViewById(R.id.tv_connection_info_gps_lat);
        gpsLonText = (TextView) findViewById(R.id.tv_connection_info_gps_lon);

        settingsButton.setOnClickListener(this);
        switchInputButton.setOnClickListener(this);
        rotationLockButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        serverIndicator = (ColorImageView) findViewById(R.id.indicator_server);
        streamingIndicator = (ColorImageView) findViewById(R.id.indicator_streaming);
        archiveIndicator = (ColorImageView) findViewById(R.id.indicator__archive);
        performanceIndicator = (ColorImageView) findViewById(R.id.indicator_performance);

        // Theme-aware getDrawable, so the lock icons follow the activity theme.
        lockedDrawable = getResources().getDrawable(R.drawable.rotate_locked_enabled, getTheme());
        unlockedDrawable = getResources().getDrawable(R.drawable.rotate_unlocked_enabled, getTheme());
    }

    /**
     * Asks the service to resend each piece of state. Nothing is painted here; the replies come
     * back later through the callbacks below, which update the fields and views.
     */
    private void refreshServiceState() {
        ServiceCommandsKt.requestEncoderState();
        ServiceCommandsKt.requestStreamingState();
        ServiceCommandsKt.requestPerformanceState();
        ServiceCommandsKt.requestAudioEnabled();
        ServiceCommandsKt.requestGpsEnabled();
        ServiceCommandsKt.requestRecordingState();
        ServiceCommandsKt.requestArchivePlaybackState();
        ServiceCommandsKt.requestCredentials();
        ServiceCommandsKt.requestCurrentProfile();
        ServiceCommandsKt.requestRunInBackground();
        ServiceCommandsKt.requestEncodeAspectRatio();
    }

    /**
     * Fades the archive-playing banner in over 350 ms. Both animators are cancelled first.
     * Android's Animator.cancel also fires onAnimationEnd, so cancelling a running hide sets the
     * banner GONE for a moment before the new animator makes it visible in onAnimationStart.
     */
    private void showArchivePlaying() {
        if (archiveHideAnimator != null) {
            archiveHideAnimator.cancel();
        }
        if (archiveShowAnimator != null) {
            archiveShowAnimator.cancel();
        }
        final View archivePlayingView = findViewById(R.id.tv_archive_playing);
        archiveShowAnimator = ObjectAnimator.ofFloat(archivePlayingView, "Alpha", 0, 1).setDuration(350);
        archiveShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        archiveShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is switched on when the fade starts, so the banner is laid out while
                // its alpha climbs from 0 to 1.
                archivePlayingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        archiveShowAnimator.start();
    }

    /**
     * Fades the banner out over 350 ms. Visibility becomes GONE only in onAnimationEnd, so the
     * banner stays in layout while its alpha falls to 0.
     */
    private void hideArchivePlaying() {
        if (archiveHideAnimator != null) {
            archiveHideAnimator.cancel();
        }
        if (archiveShowAnimator != null) {
            archiveShowAnimator.cancel();
        }
        final View archivePlayingView = findViewById(R.id.tv_archive_playing);
        archiveHideAnimator = ObjectAnimator.ofFloat(archivePlayingView, "Alpha", 1, 0).setDuration(350);
        archiveHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        archiveHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                archivePlayingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        archiveHideAnimator.start();
    }

    /**
     * Sizes the preview holder to the frame's aspect ratio inside its parent, filling one axis and
     * shrinking the other. With a 1920x1080 container and 640x480 video (1.333), 1.778 > 1.333, so
     * the width becomes 1080 × 1.333 = 1440 and the height matches the parent. With a 1080x1920
     * portrait container (0.5625 ≤ 1.333), the width matches the parent and the height becomes
     * 1080 / 1.333 = 810.
     */
    private void updatePreviewLayout() {
        if (videoWidth != 0 && videoHeight != 0) {
            final View previewHolder = findViewById(R.id.preview_holder);
            final View container = (View) previewHolder.getParent();
            final PercentRelativeLayout.LayoutParams previewHolderParams = (PercentRelativeLayout.LayoutParams) previewHolder.getLayoutParams();

            final float videoAspectRatio = (float) videoWidth / (float) videoHeight;
            final float containerWidth = container.getWidth();
            final float containerHeight = container.getHeight();
            // Float division by a zero height gives Infinity or NaN instead of throwing; the check
            // on the next line skips that case before the ratio is used.
            final float containerAspectRatio = containerWidth / containerHeight;
            if (containerWidth != 0 && containerHeight != 0) {
                // The landscape and portrait branches apply the same comparison and the same
                // formulas.
                if (containerAspectRatio >= 1f) { //Landscape
                    if (containerAspectRatio <= videoAspectRatio) {
                        previewHolderParams.width = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
                        previewHolderParams.height = (int) (containerWidth / videoAspectRatio);
                    } else {
                        previewHolderParams.width = (int) (containerHeight * videoAspectRatio);
                        previewHolderParams.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                } else { //Portrait
                    if (containerAspectRatio <= videoAspectRatio) {
                        previewHolderParams.width = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
                        previewHolderParams.height = (int) (containerWidth / videoAspectRatio);
                    } else {
                        previewHolderParams.width = (int) (containerHeight * videoAspectRatio);
                        previewHolderParams.height = PercentRelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                }
                // Changing LayoutParams alone does not re-measure the view, so a layout pass is
                // requested.
                previewHolder.requestLayout();
            }
        }
    }

    /**
     * Looks the dialog up by tag first, so repeated taps on the switch-input button do not stack
     * several copies.
     */
    private void showInputSelectDialog(){
        final SwitchInputDialogFragment switchInputDialogFragment = (SwitchInputDialogFragment)getFragmentManager().findFragmentByTag(SwitchInputDialogFragment.TAG);
        if(switchInputDialogFragment == null){
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            SwitchInputDialogFragment.newInstance().show(transaction, SwitchInputDialogFragment.TAG);
        }
    }

    /**
     * Flips the system auto-rotate setting. The lock button's image is not changed here;
     * RotationObserver refreshes it once the setting change is reported.
     */
    private void toggleRotationLock() {
        OrientationSensor.setAutoRotation(!OrientationSensor.isAutoRotationEnabled());
    }

    private void setAspectRatio(float videoViewAspectRatio) {
        vptzOverlay.setAspectRatio(videoViewAspectRatio);
    }

    /**
     * Taps infoButton only when the saved visibility differs from its current checked state, so
     * the card opens or closes through the normal onClick path. onCreate and
     * onRestoreInstanceState both call this, and the second call finds the states already equal
     * and does nothing.
     */
    private void restoreInfoState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("STATE_INFO_VISIBLE") != infoButton.isChecked()) {
                ViewTouchUtils.clickCenter(infoButton);
            }
        }
    }

    private void openRunInBackgroundSettings(View view) {
        openSettingsPage(1);
    }

    /**
     * Picks the archive line and indicator colour. Enabled archiving checks full before almost
     * full, so an archive reporting both shows red "full". Disabled archiving shows pre-recording
     * (blue) only when the on-screen setting allows it, then the red unavailable case, then grey.
     */
    private void updateArchiveState(boolean archiveEnabled, boolean preRecordingEnabled, boolean archiveFull, boolean archiveAlmostFull) {
        // Treated as unavailable when the chosen archive location is not the primary storage path
        // and no secondary storage exists.
        final boolean archiveNotAvailable = !SettingsStore.getArchiveLocation().equals(ExternalStorage.getPrimaryPath()) && !ExternalStorage.hasSecondaryStorage();
        if (archiveEnabled) {
            if (archiveFull) {
                final String text = getString(R.string.archive_enabled) + "\n" + getString(R.string.archive_full);
                archiveStateText.setText(text);
                archiveIndicator.setColorFromResource(R.color.indicator_red);
            } else if (archiveAlmostFull) {
                final String text = getString(R.string.archive_enabled) + "\n" + getString(R.string.archive_almost_full);
                archiveStateText.setText(text);
                archiveIndicator.setColorFromResource(R.color.indicator_orange);
            } else {
                archiveStateText.setText(R.string.archive_enabled);
                archiveIndicator.setColorFromResource(R.color.indicator_green);
            }
        } else {
            if (preRecordingEnabled && SettingsStore.isSettingsShowPreRecordingStatusOnScreen()) {
                archiveStateText.setText(R.string.pre_recording_enabled);
                archiveIndicator.setColorFromResource(R.color.indicator_blue);
            } else if (archiveNotAvailable) {
                archiveStateText.setText(R.string.archive_sd_card_selected_but_not_available);
                archiveIndicator.setColorFromResource(R.color.indicator_red);
            } else {
                archiveStateText.setText(R.string.archive_disabled);
                archiveIndicator.setColorFromResource(R.color.indicator_grey);
            }
        }
    }

    // The first press arms the alert; a second press before the reset sends it.
    private void onAlertButtonClicked(){
        // Unarmed: show the second-press text, arm, and start a thread that disarms after a delay.
        if(alertClickCount.get() == 0){
            alertButton.setText(R.string.alert_click_event_2);
            alertClickCount.set(alertClickCount.get() + 1);
            (new Thread(this::resetAlertCountAfterDelay)).start();
        }else{
            // Armed: disarm, restore the first-press text, confirm with a toast and send the
            // alert-start event to the service.
            alertButton.setText(R.string.alert_click_event_1);
            alertClickCount.set(0);
            Toast.makeText(this, getString(R.string.alert_event_sent), Toast.LENGTH_LONG).show();
            ServiceCommandsKt.sendAlertStartEvent();
        }
    }

    /**
     * Chooses the drawable order from the current auto-rotate setting. It runs from
     * RotationObserver, runWhenReady and onConfigurationChanged, so the button follows changes
     * made outside the app too.
     */
    private void updateRotationLockButton() {
        final boolean locked = !OrientationSensor.isAutoRotationEnabled();
        if (locked) {
            rotationLockButton.setPendingDrawables(lockedDrawable, unlockedDrawable);
        } else {
            rotationLockButton.setPendingDrawables(unlockedDrawable, lockedDrawable);
        }
    }

    /**
     * Runs on the worker thread started by onAlertButtonClicked. It sleeps 3000 ms, posts the text
     * reset to the UI thread because views may only be touched there, then clears the counter from
     * the worker. An interrupt only logs and resets early.
     */
    final void resetAlertCountAfterDelay(){
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (alertClickCount != null) {
            runOnUiThread(this::resetAlertText);
            alertClickCount.set(0);
        }
    }

    final void resetAlertText(){
        alertButton.setText(R.string.alert_click_event_1);
    }

    /**
     * Stores the card's visibility under the same key that restoreInfoState reads.
     */
    private void saveInfoState(Bundle outState) {
        if(outState != null){
            outState.putBoolean("STATE_INFO_VISIBLE", infoButton.isChecked());
        }
    }

    private void openGpsSettings(View view) {
        openSettingsPage(5);
    }

    /**
     * A null config or a null field leaves that text as it was; blank or missing settings are
     * cleared and reported in onEncoderSettingsChanged.
     */
    private void updateEncoderSettings(EncoderConfig encoderSettings) {
        if(encoderSettings != null && encoderSettings.getServerAddress() != null){
            serverNameText.setText(encoderSettings.getServerAddress());
        }
        if(encoderSettings != null && encoderSettings.getEncoderName() != null){
            encoderNameText.setText(String.format(getString(R.string.connection_info_encoder_settings), encoderSettings.getEncoderName()));
        }
    }

    private void openArchiveSettings(View view) {
        openSettingsPage(6);
    }

    /**
     * Paints the server text and indicator from the connection state and error. CONNECTED picks
     * the streaming or connected text by comparing the cached streamingState by its string form.
     * CONNECTING and DISCONNECTED also grey the streaming indicator. Among errors, NOT_CONFIGURED
     * paints grey and the other named errors red; any other state changes nothing.
     */
    private void updateServerState(EncoderController.ConnectionState state, EncoderController.ServerState error) {
        switch (state) {
            case STATE_CONNECTED: {
                final int textId = streamingState.toString().equals(EncoderController.StreamingState.STATE_STREAMING.toString()) ?
                        R.string.connection_info_server_streaming :
                        R.string.connection_info_server_connected;
                serverStateText.setText(textId);
                serverIndicator.setColorFromResource(R.color.indicator_green);
                break;
            }
            case STATE_CONNECTING: {
                // Any error while connecting shows the generic error text; only the disconnected
                // branch names specific errors.
                if (error == EncoderController.ServerState.STATE_NONE) {
                    serverStateText.setText(R.string.connection_info_server_connecting);
                    serverIndicator.setColorFromResource(R.color.indicator_orange);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else {
                    serverStateText.setText(R.string.connection_info_server_error);
                    serverIndicator.setColorFromResource(R.color.indicator_red);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                }
                break;
            }
            case STATE_DISCONNECTED: {
                if (error == EncoderController.ServerState.STATE_NONE) {
                    serverStateText.setText(R.string.connection_info_server_disconnected);
                    serverIndicator.setColorFromResource(R.color.indicator_orange);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else if (error == EncoderController.ServerState.STATE_UNLICENSED) {
                    serverStateText.setText(R.string.connection_info_server_unlicensed);
                    serverIndicator.setColorFromResource(R.color.indicator_red);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else if (error == EncoderController.ServerState.STATE_LOGIN_FAILURE) {
                    serverStateText.setText(R.string.connection_info_server_login_failure);
                    serverIndicator.setColorFromResource(R.color.indicator_red);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else if (error == EncoderController.ServerState.STATE_NAME_IN_USE) {
                    serverStateText.setText(R.string.connection_info_server_name_in_use);
                    serverIndicator.setColorFromResource(R.color.indicator_red);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else if (error == EncoderController.ServerState.STATE_NOT_CONFIGURED) {
                    serverStateText.setText(R.string.connection_info_server_not_set);
                    serverIndicator.setColorFromResource(R.color.indicator_grey);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                } else {
                    serverStateText.setText(R.string.connection_info_server_error);
                    serverIndicator.setColorFromResource(R.color.indicator_red);
                    streamingIndicator.setColorFromResource(R.color.indicator_grey);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * While streaming, a non-zero bitrate replaces the server text with the rate. The performance
     * indicator is repainted only when status differs from the cached encoderState, so callers
     * must call this before storing the new status. For example, a cached AMBER followed by
     * another AMBER repaints nothing.
     */
    private void updateEncoderState(EncoderController.AlertLevel status, int bitrate) {
        if (streamingState == EncoderController.StreamingState.STATE_STREAMING && bitrate != 0) {
            serverStateText.setText(String.format(getString(R.string.connection_info_server_streaming_at), bitrate));
        }

        if (encoderState != status) {
            switch (status) {
                case NONE:
                    performanceIndicator.setColorFromResource(R.color.transparent);
                    break;
                case AMBER:
                    performanceIndicator.setColorFromResource(R.color.indicator_orange);
                    break;
                case RED:
                    performanceIndicator.setColorFromResource(R.color.indicator_red);
                    break;
                default:
                    performanceIndicator.setColorFromResource(R.color.transparent);
            }
        }
    }

    /**
     * A null or empty profile shows unknown and blanks the numbers. Audio shows as enabled only
     * when both the device flag and the profile's own flag are true.
     */
    private void updateStreamInfo(EncoderProfileInfo streamInfo) {
        if (streamInfo != null && !streamInfo.isEmpty()) {
            methodText.setText(String.format(getString(R.string.connection_info_method), streamInfo.getMode()));
            bandwidthText.setText(streamInfo.getBandwidth());
            fpsText.setText(String.valueOf(streamInfo.getFrameRate()));
            dimensText.setText(String.valueOf(streamInfo.getDimensions()));
            audioStateText.setText((audioEnabled && streamInfo.isAudioEnabled()) ? R.string.audio_enabled : R.string.audio_disabled);

        } else {
            methodText.setText(R.string.connection_info_unknown);
            bandwidthText.setText("");
            fpsText.setText("");
            dimensText.setText("");
            audioStateText.setText(R.string.audio_unknown);
        }
    }

    private void openAudioSettings(View view) {
        openSettingsPage(5);
    }

    /**
     * STREAMING sets the streaming text and a green indicator. NOT_STREAMING greys the indicator
     * and rebuilds the server text from the cached connection state and error, replacing the
     * streaming text.
     */
    private void updateStreamingState(EncoderController.StreamingState state) {
        switch (state) {
            case STATE_STREAMING: {
                serverStateText.setText(R.string.connection_info_server_streaming);
                streamingIndicator.setColorFromResource(R.color.indicator_green);
                break;
            }
            case STATE_NOT_STREAMING: {
                streamingIndicator.setColorFromResource(R.color.indicator_grey);
                updateServerState(serverState, connectionError);
                break;
            }
            default:
                break;
        }
    }

    private void openEncoderSettings(View view) {
        openSettingsPage(3);
    }

    private void openProfileSettings(View view) {
        openSettingsPage(2);
    }

    private void openServerSettings(View view) {
        openSettingsPage(3);
    }

    /**
     * Hides the card, then taps infoButton's centre through ViewTouchUtils, the same route
     * onBackPressed and restoreInfoState use to change the button's checked state.
     */
    private void closeInfoCard(View view) {
        setConnectionInfoVisible(false);
        ViewTouchUtils.clickCenter(infoButton);
    }

    /**
     * All settings shortcuts in this activity go through here; the index is passed unchanged to
     * SettingsActivity.createIntent.
     */
    private void openSettingsPage(int pageIndex) {
        startActivity(SettingsActivity.createIntent(this, pageIndex));
    }

    //////////////////////////////////////////////////////
    //////////////// LOCATION MANAGER ////////////////////
    //////////////////////////////////////////////////////

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onLocation(Location location) {
        // A null location, such as a missing last-known fix passed in from runWhenReady, leaves
        // the previous coordinates shown.
        if (location != null) {
            gpsLatText.setText(String.valueOf(location.getLatitude()));
            gpsLonText.setText(String.valueOf(location.getLongitude()));
        }
    }

    //////////////////////////////////////////////////////
    //////////////// SERVICE CALLBACKS ///////////////////
    //////////////////////////////////////////////////////

    @Override
    public void onPlaybackStateChanged(EncoderController.PlaybackState2 state) {
        // Any playback state other than STOPPED, compared by string form, shows the
        // archive-playing banner. The new state is cached for replay after a configuration change.
        setArchivePlayingVisible(!state.toString().equals(EncoderController.PlaybackState2.STATE_STOPPED.toString()));
        archiveState = state;
    }

    @Override
    public void onConnectionChanged(EncoderController.ConnectionState state, EncoderController.ServerState error) {
        // The base class handles the change first. Credentials and the current profile are then
        // requested again, so the server name and stream info refresh on every connection change.
        super.onConnectionChanged(state, error);
        ServiceCommandsKt.requestCredentials();
        ServiceCommandsKt.requestCurrentProfile();
        updateServerState(state, error);
        serverState = state;
        connectionError = error;
    }

    @Override
    public void onStateDetailChanged(EncoderController.ConnectionState state, EncoderController.ServerState error, EncoderController.AlertLevel status, int bitrate, boolean runInBackground) {
        // If any of the three enum arguments is null, the whole update is ignored, so a partial
        // report never overwrites the cache. Status and bitrate go through onProgressChanged,
        // which updates the indicator before caching.
        if(state != null && error != null && status != null){
            updateServerState(state, error);
            onProgressChanged(status, bitrate);

            serverState = state;
            connectionError = error;
            encoderState = status;
            this.bitrate = bitrate;
        }
    }

    @Override
    public void onProgressChanged(EncoderController.AlertLevel status, int bitrate) {
        // Paints before storing, because updateEncoderState compares the new status against the
        // cached encoderState.
        updateEncoderState(status, bitrate);
        encoderState = status;
        this.bitrate = bitrate;
    }

    @Override
    public void onStreamingStateReceived(EncoderController.StreamingState state) {
        // A null state is ignored, keeping the last known streaming state.
        if (state != null) {
            streamingState = state;
            updateStreamingState(state);
        }
    }

    /**
     * Copies videoView into a local once, because onConfigurationChanged nulls and replaces the
     * field. Frames are dropped while reconfiguring or before the view has a size. A size change
     * posts RESIZE_PREVIEW so the layout work runs on the handler's looper. The three split planes
     * are then handed to the surface view with rotation and mirroring, followed by a render
     * request.
     */
    @Override
    protected void onFrameReceived(YuvFrame yuvFrame) {
        final TVISurfaceView view = videoView;
        if(!configuring && view != null && view.getWidth() != 0 && view.getHeight() != 0){
            // After onConfigurationChanged zeroes the cached size, the first frame of any size
            // lands here and resizes the new preview holder.
            if(videoWidth != yuvFrame.getWidth() || videoHeight != yuvFrame.getHeight()){
                videoWidth = yuvFrame.getWidth();
                videoHeight = yuvFrame.getHeight();
                final Message message = previewHandler.obtainMessage(PreviewHandler.RESIZE_PREVIEW);
                previewHandler.sendMessage(message);
            }
            mirrored = yuvFrame.isMirrored();
            final byte[][] planes = yuvFrame.splitPlanes();
            view.setFrame(planes[0], planes[1], planes[2], yuvFrame.getWidth(), yuvFrame.getHeight(), yuvFrame.getRotation(), yuvFrame.isMirrored());
            view.requestRender();
        }
    }

    @Override
    public void onEncoderSettingsChanged(EncoderConfig encoderSettings) {
        // Names are painted before the config is cached. A null or blank config then clears the
        // server name, shows the not-configured text and opens settings page 3 straight away.
        updateEncoderSettings(encoderSettings);
        this.encoderSettings = encoderSettings;
        if(encoderSettings == null || encoderSettings.isBlank()){
            serverNameText.setText("");
            encoderNameText.setText(String.format(getString(R.string.connection_info_encoder_settings), getString(R.string.configured_false)));
            openSettingsPage(3);
        }
    }

    @Override
    public void onStreamInfoChanged(EncoderProfileInfo streamInfo) {
        // The base class sees the new profile first, and then the card is painted and the profile
        // cached through onCurrentStreamChanged.
        super.onStreamInfoChanged(streamInfo);
        onCurrentStreamChanged(streamInfo);
    }

    @Override
    public void onError(CropInfo cropInfo) {
        // Crop info arrives through this callback and is drawn on the overlay, flipped according
        // to the last frame's mirroring.
        vptzOverlay.setCropInfoFlipped(cropInfo, mirrored);
    }

    @Override
    public void onDataAvailable(com.google.android.gms.common.ConnectionResult result) {}

    @Override
    public void onItemsReceived(ArrayList<CameraSource> list) {}

    @Override
    protected void onPermissionsComplete(HashMap<String, PermissionRequestActivity.PermissionRequest> permissionResults){}

    //////////////////////////////////////////////////////
    /////////// LOCATION PROVIDER CALLBACKS //////////////
    //////////////////////////////////////////////////////

    @Override
    public void onProviderStateChanged(boolean gps, boolean other) {
        // Maps the two provider flags to one of four texts; both enabled takes priority over
        // either one alone.
        if(gps && other){
            gpsProvidersText.setText(R.string.location_providers_both);
        }else if(gps){
            gpsProvidersText.setText(R.string.location_providers_gps);
        }else if(other){
            gpsProvidersText.setText(R.string.location_providers_network);
        }else{
            gpsProvidersText.setText(R.string.location_providers_none);
        }
    }

    //////////////////////////////////////////////////////
    /////////// SETTINGS CHANGE CALLBACKS /////////////
    //////////////////////////////////////////////////////

    @Override
    public void onOptionsChanged(boolean archiveEnabled, boolean preRecordingEnabled, boolean archiveFull, boolean archiveAlmostFull, EncoderController.BufferPolicy bufferPolicy) {
        // Paints before caching, as the other callbacks do; the four flags are replayed after a
        // configuration change.
        updateArchiveState(archiveEnabled, preRecordingEnabled, archiveFull, archiveAlmostFull);
        this.archiveEnabled = archiveEnabled;
        this.preRecordingEnabled = preRecordingEnabled;
        this.archiveFull = archiveFull;
        this.archiveAlmostFull = archiveAlmostFull;
    }

    @Override
    public void onPlaybackStateReceived(EncoderController.PlaybackState2 state) {
        // Reuses the change handler, so an initial state report and a later change are painted the
        // same way.
        onPlaybackStateChanged(state);
    }

    @Override
    public void onStreamingChanged(EncoderController.StreamingState state) {
        // The base class is notified first, then the state is cached before painting, because
        // updateStreamingState reads it indirectly through updateServerState.
        super.onStreamingChanged(state);
        streamingState = state;
        updateStreamingState(state);
    }

    /**
     * Paints before caching; onConfigurationChanged passes the cached profile back through
     * updateStreamInfo.
     */
    public void onCurrentStreamChanged(EncoderProfileInfo streamInfo) {
        updateStreamInfo(streamInfo);
        currentStream = streamInfo;
    }

    @Override
    public void onInputChanged(int aspectRatioCode) {
        // Code 1 selects 4:3 and code 5 selects 16:9. Any other code keeps the previous ratio, and
        // that ratio is applied again.
        switch (aspectRatioCode){
            case 1:
                aspectRatio = 4f / 3f;
                break;
            case 5:
                aspectRatio = 16f / 9f;
                break;
            default:
                break;
        }
        setAspectRatio(aspectRatio);
    }

    /**
     * Runs once the base activity is ready. It resets the performance indicator and sets
     * encoderState to UNKNOWN so the next report repaints it, then asks the service for the
     * initial state. The provider text and last location are seeded before the listeners are
     * registered, so the card is not blank until the first event arrives.
     */
    @Override
    protected void runWhenReady(boolean started){
        vptzOverlay.setAspectRatio(aspectRatio);
        performanceIndicator.setColorFromResource(R.color.transparent);
        encoderState = EncoderController.AlertLevel.UNKNOWN;
        updateRotationLockButton();
        ServiceCommandsKt.requestInitialState();
        final Uri rotationLockUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // notifyForDescendants is true, so changes under the auto-rotate URI also reach
        // RotationObserver. onPauseState unregisters it.
        getContentResolver().registerContentObserver(rotationLockUri, true, rotationObserver);
        onProviderStateChanged(LocationContentReceiver.isGpsEnabled(), LocationContentReceiver.isNetworkEnabled());
        LocationContentReceiver.registerListener(this);
        onLocation(LocationService.getInstance().getLastLocation());
        LocationService.getInstance().addCallback(this);
        alertButton.setVisibility(SettingsStore.isSettingsShowAlertButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSettingsChanged(boolean changed) {
        // Refreshes only when settings actually changed; false causes no requests.
        if (changed){
            refreshServiceState();
        }
    }

    @Override
    public void onAudioChanged(boolean audioEnabled) {
        // The base class is notified first, and then the same path as a received state caches and
        // paints the flag.
        super.onAudioChanged(audioEnabled);
        onAudioStateReceived(audioEnabled);
    }

    @Override
    public void onGpsChanged(boolean gpsEnabled) {
        // Same order as onAudioChanged: base class first, then the received-state path.
        super.onGpsChanged(gpsEnabled);
        onGpsStateReceived(gpsEnabled);
    }

    @Override
    public void onRunInBackgroundChanged(boolean enabled) {
        // Paints the text first and caches the flag for replay after a configuration change.
        setRunInBackgroundText(enabled);
        runInBackground = enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.google.android.gms.location.LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case 2342:
                switch (resultCode) {
                    default:
                        break;
                }
                break;
            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the info card is open, Back closes it through the info button instead of leaving
        // the activity.
        if(infoButton.isChecked()){
            ViewTouchUtils.clickCenter(infoButton);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Matches the clicked view against the current view fields, which inflateLayout rebinds, so
     * the same comparisons keep working after re-inflation. For infoButton the checked state read
     * here already reflects the tap.
     */
    @Override
    public void onClick(View view) {

        if (view.equals(settingsButton)) {
            openSettingsPage(1);
        } else if (view.equals(switchInputButton)) {
            showInputSelectDialog();
        } else if (view.equals(rotationLockButton)) {
            toggleRotationLock();
        } else if (view.equals(infoButton)) {
            setConnectionInfoVisible(infoButton.isChecked());
        } else if (view.equals(alertButton)) {
            onAlertButtonClicked();
        }
    }

    /**
     * Rebuilds the screen in place. configuring is set first so frame delivery stops touching
     * views; the old surface is paused and dropped, and the cached frame size and mirroring are
     * cleared so the next frame resizes the new holder. After inflation every cached value is
     * replayed, and configuring is cleared last so frames resume only once the views are fully set
     * up.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        configuring = true;
        videoView.onPause();
        videoView = null;
        mirrored = false;
        videoWidth = 0;
        videoHeight = 0;
        inflateLayout();
        performanceIndicator.setColorFromResource(R.color.transparent);
        alertButton.setVisibility(SettingsStore.isSettingsShowAlertButton() ? View.VISIBLE : View.GONE);
        updateRotationLockButton();

        // Sets encoderState to UNKNOWN so updateEncoderState sees a difference and repaints the
        // new performance indicator, then restores the real cached level.
        final EncoderController.AlertLevel cachedLevel = encoderState;
        encoderState = EncoderController.AlertLevel.UNKNOWN;
        updateEncoderState(cachedLevel, bitrate);
        encoderState = cachedLevel;
        updateServerState(serverState, connectionError);
        updateStreamingState(streamingState);
        updateEncoderSettings(encoderSettings);
        setAudioStateText(audioEnabled);
        setAspectRatio(aspectRatio);
        setGpsStateText(gpsEnabled);
        updateStreamInfo(currentStream);
        updateArchiveState(archiveEnabled, preRecordingEnabled, archiveFull, archiveAlmostFull);
        setRunInBackgroundText(runInBackground);
        setArchivePlayingVisible(!archiveState.toString().equals(EncoderController.PlaybackState2.STATE_STOPPED.toString()));
        configuring = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the redirect check, so a redirected instance still builds
        // its views before it finishes.
        super.onCreate(savedInstanceState);
        inflateLayout();
        restoreInfoState(savedInstanceState);
        // A launch without the extra is sent to SplashActivity with this class's name, and this
        // instance finishes; SplashActivity is then expected to start MainActivity again with the
        // extra.
        if(!getIntent().hasExtra("LAUNCH_ACTIVITY_CLASS_NAME")){
            final Intent intent = new Intent(this, SplashActivity.class);
            final Bundle b=new Bundle();
            b.putString("LAUNCH_ACTIVITY_CLASS_NAME", MainActivity.class.getCanonicalName());
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is treated like Back, so it closes an open info card first. Every item,
        // handled or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        // Runs after onCreate's restore; by then the checked state normally already matches, so no
        // second tap occurs.
        super.onRestoreInstanceState(savedState);
        restoreInfoState(savedState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base class saves its state first, then the card visibility is added to the same
        // bundle.
        super.onSaveInstanceState(outState);
        saveInfoState(outState);
    }

    @Override
    protected void onResumeState() {

    }

    @Override
    protected void onPauseState() {
        LocationContentReceiver.unregisterListener(this);
        getContentResolver().unregisterContentObserver(rotationObserver);
        LocationService.getInstance().removeCallback(this);
    }

    @Override
    protected void onStopState() {

    }

    /**
     * Each of these four base-class hooks returns true unconditionally.
     */
    @Override
    protected boolean isServiceReady() {
        return true;
    }

    @Override
    protected boolean isServiceRunning() {
        return true;
    }

    @Override
    protected boolean shouldBindService() {
        return true;
    }

    @Override
    protected boolean shouldRetry() {
        return true;
    }

    /**
     * Same effect as onSettingsChanged: requests fresh state only when something changed.
     */
    public void onSettingsSynced(boolean changed) {
        if (changed){
            refreshServiceState();
        }
    }

    @Override
    public void onAudioStateReceived(boolean enabled) {
        audioEnabled = enabled;
        setAudioStateText(audioEnabled);
    }

    @Override
    public void onGpsStateReceived(boolean enabled) {
        setGpsStateText(enabled);
        gpsEnabled = enabled;
    }

    /**
     * Static with a weak reference so queued resize messages do not keep a destroyed activity
     * alive. A message that arrives after the activity is collected is dropped.
     */
    public static class PreviewHandler extends Handler {

        public static final int RESIZE_PREVIEW = 1;

        private final WeakReference<MainActivity> activityRef;

        public PreviewHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RESIZE_PREVIEW:
                    final MainActivity activity = activityRef.get();
                    if(activity != null){
                        activity.updatePreviewLayout();
                    }
                    break;
                default: super.handleMessage(msg);
            }
        }
    }

    /**
     * Watches the system auto-rotate setting and repaints the lock button on each change,
     * including a change made by toggleRotationLock.
     */
    private final class RotationObserver extends ContentObserver {

        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Returning true also accepts notifications marked as self-changes.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateRotationLockButton();
        }
    }
}
