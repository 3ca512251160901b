/*
 * Builds the main encoder settings list: summary rows for profile, server, camera, recording and
 * advanced settings, two switches, and an about row. Clicking a summary row sends a fixed position
 * code to the host listener. startUpdates asks the service for its state. The callbacks store
 * parts of that state in fields such as connectionState, connectionInfo and the archive flags,
 * then redraw the affected row descriptions. The item fields are assigned in buildItems, and both
 * startUpdates and the callbacks dereference them.
 */
package com.lorrevel.androidencoder.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.control.EncoderController.AlertLevel;
import com.lorrevel.androidencoder.control.EncoderController.BufferPolicy;
import com.lorrevel.androidencoder.control.EncoderController.ConnectionState;
import com.lorrevel.androidencoder.control.EncoderController.ServerState;
import com.lorrevel.androidencoder.service.EncoderCallbacks;
import com.lorrevel.androidencoder.service.EncoderState;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.TextItem;
import com.lorrevel.androidstudiocommon.ui.cell.TitleItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 *
 * Displays settings pertaining to streams generated
 *
 */
public class EncoderSettingsFragment extends BaseSettingsFragment implements EncoderCallbacks {

    public static String TAG = EncoderSettingsFragment.class.getSimpleName();

    private TextItem profileSettingsItem;
    private TextItem serverSettingsItem;
    private TextItem cameraSettingsItem;
    private TextItem advancedSettingsItem;
    private TextItem recordingSettingsItem;
    private ToggleItem runInBackgroundSwitch;
    private ToggleItem showAlertButtonSwitch;

    /**
     * State cached from separate service callbacks. Some descriptions combine values from several
     * callbacks, so each callback updates its own field and then redraws from all of them.
     */
    private EncoderConfig connectionInfo = new EncoderConfig();
    private ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
    private boolean archiveEnabled = false;
    private boolean preRecordingEnabled = false;
    private int archiveUsedPercent = 0;

    /**
     * Creates a new instance of the EncoderSettingsFragment type
     */
    public static EncoderSettingsFragment newInstance() {
        EncoderSettingsFragment fragment = new EncoderSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Archive takes priority over pre-recording, which takes priority over disabled. Example:
     * archiveEnabled true and archiveUsedPercent 42 give the archive-enabled text followed by " -
     * 42% used", and pre-recording is not mentioned.
     */
    private void updateArchiveStatus() {
        if (archiveEnabled) {
            String desc = getString(R.string.archive_enabled);
            desc += " - " + archiveUsedPercent + "% used";
            recordingSettingsItem.setDescription(desc, true);
        } else if (preRecordingEnabled) {
            recordingSettingsItem.setDescription(getString(R.string.pre_recording_enabled), true);
        } else {
            recordingSettingsItem.setDescription(getString(R.string.archive_disabled), true);
        }
    }

    private void showStreamInfo(EncoderProfileInfo streamInfo) {

        // An empty profile leaves the description as it was. The bitrate is divided by 1000 with
        // integer division, so 2500000 shows as 2500kbps and 1999 as 1kbps.
        if (!streamInfo.isEmpty()) {
            String profileName = streamInfo.getProfileName();
            int setbps = streamInfo.getBitrate();
            String mode = streamInfo.getMode();
            String resolution = streamInfo.getDimensions();
            String info = String.format("%s, %dkbps, %s, %s", profileName, setbps / 1000, mode, resolution);
            profileSettingsItem.setDescription(info, true);
        }

    }

    /**
     * Requests every value this page shows; the answers come back through the callbacks below.
     */
    private void resetService(){
        ServiceCommandsKt.requestEncoderState();
        ServiceCommandsKt.requestCurrentProfile();
        ServiceCommandsKt.requestCredentials();
        ServiceCommandsKt.requestRecordingState();
        ServiceCommandsKt.requestBodywornStatus();
        ServiceCommandsKt.requestRunInBackground();
        ServiceCommandsKt.requestArchiveDiskUsage();
    }

    private void updateConnectionStatus() {
        // A null or blank config shows the not-configured text and skips the connection suffix.
        if(connectionInfo == null || connectionInfo.isBlank()){
            serverSettingsItem.setDescription(getString(R.string.configured_false), true);
            return;
        }
        String info = connectionInfo.getSummary();
        // The enum values are compared by their string form. Only STATE_CONNECTED adds the
        // connected suffix; any other state shows the summary alone.
        String state = (this.connectionState.toString().equals(ConnectionState.STATE_CONNECTED.toString())) ? " - " + getString(R.string.state_server_connected) : "";
        serverSettingsItem.setDescription(info + state, true);
    }

    @Override
    public void stopUpdates() {
        // Nothing, since does not require camera to function
    }


    @Override
    public void onConnectionChanged(ConnectionState state, ServerState serverState) {
        super.onConnectionChanged(state, serverState);
        this.connectionState = state;
        // A new connection may change the config, so it is requested again.
        // onCredentialsResponse then updates the summary.
        if (ConnectionState.STATE_CONNECTED == state)
            ServiceCommandsKt.requestCredentials();
        // Draws at once with the cached config. If credentials were requested,
        // onCredentialsResponse draws again with the new config.
        updateConnectionStatus();
    }


    @Override
    public void onEncoderStateResponse(ConnectionState connectionState, ServerState serverState, AlertLevel alertLevel, int performanceValue, boolean runInBackground) {
        // From this response, only the connection state and the run-in-background flag are used.
        this.connectionState = connectionState;
        runInBackgroundSwitch.setChecked(runInBackground, true);
        if (ConnectionState.STATE_CONNECTED == connectionState)
            ServiceCommandsKt.requestCredentials();

        updateConnectionStatus();
    }

    @Override
    public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> unused) {
        // The switch is usable only while the body-worn state is not enabled and settings are
        // unlocked.
        runInBackgroundSwitch.setEnabled(!state.isEnabled() && !SettingsStore.isSettingsIsLocked(), true);
    }

    @Override
    public void onCredentialsResponse(EncoderConfig connectionInfo) {
        this.connectionInfo = connectionInfo;
        updateConnectionStatus();
    }

    @Override
    public void onProfileStatusChanged(EncoderProfileInfo streamInfo) {
        // Routed through onProfileChanged so that both notifications update the profile row the
        // same way.
        onProfileChanged(streamInfo);
    }

    @Override
    public void onRecordingStateResponse(boolean enabled, boolean preRecording, boolean diskFull, boolean diskAlmostFull, BufferPolicy policy) {
        this.archiveEnabled = enabled;
        this.preRecordingEnabled = preRecording;
        updateArchiveStatus();
    }

    @Override
    public void startUpdates() {
        // resetService already requests the body-worn status, so that request is sent twice here.
        resetService();
        ServiceCommandsKt.requestBodywornStatus();
        // The literals are equal, so the alert-button switch is always set from the locally stored
        // setting rather than from the service.
        if("standardDevice".equals("standardDevice")){
            boolean showAlertButton = SettingsStore.isSettingsShowAlertButton();
            showAlertButtonSwitch.setChecked(showAlertButton, true);
        }

    }

    @Override
    public void onProfileChanged(EncoderProfileInfo info) {
        showStreamInfo(info);
    }

    @Override
    public void onArchiveDiskUsageResponse(int percentUsed) {
        this.archiveUsedPercent = percentUsed;
        updateArchiveStatus();
    }

    @Override
    protected SettingsAdapter createListener() {
        return new EncoderSettingsListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {
        ArrayList<CellItem> list = new ArrayList<>();

        runInBackgroundSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, false, false, R.string.hint_run_in_background);
        showAlertButtonSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_show_alert_button);
        profileSettingsItem = new TextItem(R.string.title_profile_settings, R.string.configured_false);
        serverSettingsItem = new TextItem(R.string.title_server_settings, R.string.configured_false);
        cameraSettingsItem = new TextItem(R.string.title_camera_settings, R.string.description_camera_settings);
        advancedSettingsItem = new TextItem(R.string.title_advanced_settings, R.string.advanced_settings_details);
        recordingSettingsItem = new TextItem(R.string.title_recording_settings, R.string.configured_false);

        // Runs after every item exists, because it enables each of them.
        refreshItems();

        list.add(profileSettingsItem);
        list.add(serverSettingsItem);
        list.add(cameraSettingsItem);
        list.add(recordingSettingsItem);
        list.add(advancedSettingsItem);
        list.add(new SpacerItem());
        list.add(runInBackgroundSwitch);
        // Always true, matching the check in startUpdates that sets this switch.
        if("standardDevice".equals("standardDevice")){
            list.add(showAlertButtonSwitch);
        }
        list.add(new SpacerItem());
        list.add(new TitleItem(R.string.title_about_app_settings));
        String versionString = String.format("%s - %s - %s - %s - %s", "7.1.1", "US6812-Android-Encoder-Example-Brand", "7d59a21", "153", "2018/03/22 12:08:17");
        list.add(new TextItem(getString(R.string.app_info_version), versionString));
        list.add(new SpacerItem());
        return list;
    }

    @Override
    public void refreshItems() {
        // Locking disables every row. The next onBodyWornStatusUpdated then applies its own rule
        // to the run-in-background switch.
        boolean disabled = SettingsStore.isSettingsIsLocked();
        runInBackgroundSwitch.setEnabled(!disabled, true);
        showAlertButtonSwitch.setEnabled(! disabled,true);
        profileSettingsItem.setEnabled(!disabled, true);
        serverSettingsItem.setEnabled(!disabled, true);
        cameraSettingsItem.setEnabled(!disabled, true);
        advancedSettingsItem.setEnabled(!disabled, true);
        recordingSettingsItem.setEnabled(!disabled, true);
    }


    public class EncoderSettingsListener extends SettingsAdapter {

        @Override
        public void onClicked(TextItem item) {
            // Each summary row sends a fixed position code: profile 2, server 3, camera 7,
            // advanced 5 and recording 6. Nothing is sent while listener is null.
            if (profileSettingsItem.equals(item)) {
                if (listener != null) {
                    listener.onPositionChanged(2);
                }
            } else if (serverSettingsItem.equals(item)) {
                if (listener != null) {
                    listener.onPositionChanged(3);
                }
            }
            else if (cameraSettingsItem.equals(item)) {
                if (listener != null) {
                    listener.onPositionChanged(7);
                }
            }
            else if (advancedSettingsItem.equals(item)) {
                if (listener != null) {
                    listener.onPositionChanged(5);
                }
            }
            else if (recordingSettingsItem.equals(item)) {
                if (listener != null) {
                    listener.onPositionChanged(6);
                }
            }
        }

        @Override
        public void onToggle(ToggleItem item) {
            // Run in background is a service setting. The alert-button flag is stored locally
            // through SettingsStore and is not sent to the service.
            if (runInBackgroundSwitch.equals(item)) {
                ServiceCommandsKt.setRunInBackground(item.isChecked());
            }
          if (showAlertButtonSwitch.equals(item)){
              SettingsStore.setSettingsShowAlertButton(item.isChecked());
            }
        }
    }
}
