package com.lorrevel.androidencoder.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.ChoiceItem;
import com.lorrevel.androidstudiocommon.ui.cell.SeekBarItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.lorrevel.androidstudiocommon.ui.cell.TextItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 * Settings page for the current encoder profile: bandwidth, resolution, frame rate and audio.
 * Every change edits the profile last received from the service and sends it back whole; the
 * page then asks for the current profile again. The host activity must implement UpdateListener,
 * because onAttach casts it without a check.
 */
public class ProfileSettingsInfo extends BaseSettingsFragment {

    // Fields

    public static String TAG = ProfileSettingsInfo.class.getSimpleName();

    /**
     * The bandwidth slider works in kbps; the profile holds bits per second.
     */
    private static final int MIN_BANDWIDTH_KBPS = 8;
    private static final int MAX_BANDWIDTH_KBPS = 2000;
    /**
     * Frame steps offered, each dividing the 30 fps base (see EncoderProfileInfo.formatFrameRate).
     */
    private static final int[] FRAME_STEPS = {1, 2, 3, 5, 6, 10, 15, 30};
    /**
     * Resolution indices accepted by EncoderProfileInfo.toDimsValue, lowest first.
     */
    private static final int RESOLUTION_COUNT = 6;

    private TextItem profileNameItem;
    private SeekBarItem bandwidthSlider;
    private ChoiceItem resolutionList;
    private ChoiceItem frameRateList;
    private ToggleItem audioSwitch;
    private ChoiceItem audioModeList;

    private UpdateListener host;
    /**
     * The current profile as the service last answered it. Null until then, and nothing is sent
     * while it is null.
     */
    private EncoderProfileInfo profile = null;
    /**
     * Set while a change made here waits for the service's answer.
     */
    private boolean updatePending = false;

    // Methods

    public static ProfileSettingsInfo newInstance() {
        ProfileSettingsInfo fragment = new ProfileSettingsInfo();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void startUpdates() {
        ServiceCommandsKt.requestCurrentProfile();
    }

    @Override
    public void stopUpdates() {
        // Nothing to do
    }

    /**
     * The service's answer to requestCurrentProfile. It completes a change sent from this page.
     */
    @Override
    public void onProfileStatusChanged(EncoderProfileInfo info) {
        showProfile(info);
        if (updatePending) {
            updatePending = false;
            if (host != null) {
                host.onLocalUpdateComplete(true);
            }
        }
    }

    /**
     * The server changed a profile: the host is told, and the current profile is read again.
     */
    @Override
    public void onProfileChanged(EncoderProfileInfo info) {
        if (host != null) {
            host.onRemoteProfileUpdated(info);
        }
        ServiceCommandsKt.requestCurrentProfile();
    }

    /**
     * Shows the profile's values; the selections are set without notifying the listener, so
     * nothing is sent back.
     */
    private void showProfile(EncoderProfileInfo info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        profile = info;

        profileNameItem.setDescription(info.getProfileName(), true);
        if (info.getMaxBandwidth() != null) {
            bandwidthSlider.setProgress(info.getMaxBandwidth() / 1000, true);
            bandwidthSlider.setSubtitle(info.getBandwidth(), true);
        }
        if (info.getResolution() != null) {
            // A resolution outside the offered ones (EDGE's 160x120 is "120p") is offered too, as
            // the last choice, while it is the profile's.
            ArrayList<String> resolutions = new ArrayList<>(resolutionList.getChoices().subList(0, RESOLUTION_COUNT));
            if (!resolutions.contains(info.getDimensions())) {
                resolutions.add(info.getDimensions());
            }
            resolutionList.setChoices(resolutions, true);
            resolutionList.setSelected(info.getDimensions(), true);
        }
        if (info.getFrameStep() != null) {
            frameRateList.setSelected(info.getFrameRate(), true);
        }
        audioSwitch.setChecked(info.isAudioEnabled(), true);
        audioModeList.setSelected(info.getMode(), true);
        audioModeList.setEnabled(info.isAudioEnabled() && !SettingsStore.isSettingsIsLocked(), true);
    }

    /**
     * Sends the edited profile and asks for it back.
     */
    private void sendProfile() {
        updatePending = true;
        if (host != null) {
            host.onLocalUpdateRequested(true);
        }
        ServiceCommandsKt.setProfile(profile);
        ServiceCommandsKt.requestCurrentProfile();
    }

    @Override
    protected SettingsAdapter createListener() {
        return new ProfileListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {
        ArrayList<CellItem> items = new ArrayList<>();

        ArrayList<String> resolutions = new ArrayList<>();
        for (int i = 0; i < RESOLUTION_COUNT; i++) {
            resolutions.add(EncoderProfileInfo.formatDimensions(i));
        }
        ArrayList<String> frameRates = new ArrayList<>();
        for (int step : FRAME_STEPS) {
            frameRates.add(EncoderProfileInfo.formatFrameRate(step));
        }
        ArrayList<String> audioModes = new ArrayList<>();
        for (String mode : EncoderProfileInfo.getCodecModes()) {
            audioModes.add(EncoderProfileInfo.describeCodecMode(mode));
        }

        profileNameItem = new TextItem(R.string.hint_profile_name, R.string.configured_false);
        bandwidthSlider = new SeekBarItem(MIN_BANDWIDTH_KBPS, MAX_BANDWIDTH_KBPS, MIN_BANDWIDTH_KBPS, R.string.hint_profile_bandwidth);
        resolutionList = new ChoiceItem(R.string.hint_profile_resolution, resolutions, 0, false);
        frameRateList = new ChoiceItem(R.string.hint_profile_frame_rate, frameRates, 0, false);
        audioSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_profile_audio);
        audioModeList = new ChoiceItem(R.string.hint_profile_audio_mode, audioModes, 0, false);
        // refreshItems dereferences every item, so it must come after all are created.
        refreshItems();

        items.add(profileNameItem);
        items.add(new SpacerItem());
        items.add(bandwidthSlider);
        items.add(resolutionList);
        items.add(frameRateList);
        items.add(new SpacerItem());
        items.add(audioSwitch);
        items.add(audioModeList);

        return items;
    }

    @Override
    public void refreshItems() {
        boolean isLocked = SettingsStore.isSettingsIsLocked();
        bandwidthSlider.setEnabled(!isLocked, true);
        resolutionList.setEnabled(!isLocked, true);
        frameRateList.setEnabled(!isLocked, true);
        audioSwitch.setEnabled(!isLocked, true);
        audioModeList.setEnabled(!isLocked && audioSwitch.isChecked(), true);
    }

    // Life cycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both overloads set the host, so it is assigned whichever one the platform calls. A
        // ClassCastException is thrown if the activity does not implement UpdateListener.
        host = (UpdateListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (UpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the activity is not held after detach.
        host = null;
    }

    // Interfaces

    /**
     * Implemented by the host activity to hear about profile updates. The flag tells whether the
     * update stays on this device (true) or came from or goes to the server (false).
     */
    public interface UpdateListener {
        void onRemoteProfileUpdated(EncoderProfileInfo info);

        void onLocalUpdateRequested(boolean localUpdateOnly);

        void onLocalUpdateComplete(boolean localUpdateOnly);

        void onRemoteUpdateRequested(boolean localUpdateOnly);

        void onRemoteUpdateSent(boolean localUpdateOnly);

        void onRemoteUpdateComplete(boolean localUpdateOnly);
    }

    // Classes

    public class ProfileListener extends SettingsAdapter {

        @Override
        public void onSeekStopped(SeekBarItem item) {
            if (profile != null && bandwidthSlider.equals(item)) {
                int bandwidth = item.getProgress() * 1000;
                profile.setMaxBandwidth(bandwidth);
                // The lower limit never stays above the upper one.
                if (profile.getMinBandwidth() != null && profile.getMinBandwidth() > bandwidth) {
                    profile.setMinBandwidth(bandwidth);
                }
                sendProfile();
            }
        }

        @Override
        public void onChoiceChanged(ChoiceItem item) {
            if (profile == null) {
                return;
            }
            if (resolutionList.equals(item)) {
                // The extra last choice is the resolution the profile had: nothing to change.
                if (item.getSelectedIndex() >= RESOLUTION_COUNT) {
                    return;
                }
                profile.setResolution(EncoderProfileInfo.toDimsValue(item.getSelectedIndex()));
            } else if (frameRateList.equals(item)) {
                profile.setFrameStep(FRAME_STEPS[item.getSelectedIndex()]);
            } else if (audioModeList.equals(item)) {
                profile.setAudioSettings(EncoderProfileInfo.getCodecModes().get(item.getSelectedIndex()));
            } else {
                return;
            }
            sendProfile();
        }

        @Override
        public void onToggle(ToggleItem item) {
            if (profile != null && audioSwitch.equals(item)) {
                profile.setAudioEnabled(item.isChecked());
                audioModeList.setEnabled(item.isChecked(), true);
                sendProfile();
            }
        }
    }
}
