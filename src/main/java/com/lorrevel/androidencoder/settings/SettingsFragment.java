package com.lorrevel.androidencoder.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.EncoderCallbacks;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.SeekBarItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.lorrevel.androidstudiocommon.ui.cell.TextItem;
import com.lorrevel.androidstudiocommon.ui.cell.TitleItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 * Advanced settings, covering audio, location and aoi.
 */
public class SettingsFragment extends BaseSettingsFragment implements EncoderCallbacks {

    public static String TAG = SettingsFragment.class.getSimpleName();

    private ToggleItem audioSwitch;
    private ToggleItem audioOnlySwitch;
    private ToggleItem locationSwitch;
    private SeekBarItem volumeSlider;
    private SeekBarItem aoiBiasSlider;
    private ToggleItem aoiSwitch;
    private TextItem systemSettingsItem;

    /**
     * Creates a newInstance of the SettingsFragment
     *
     * @return SettingsFragment instance
     */
    public static SettingsFragment newInstance() {
        // An empty arguments bundle is attached; nothing is read from it here.
        SettingsFragment fragment = new SettingsFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a request for each of the five settings this screen shows, so the cells can be brought
     * in line with the service.
     */
    private void applyAllSettings() {
        ServiceCommandsKt.requestAudioEnabled();
        ServiceCommandsKt.requestAudioOnlyEnabled();
        ServiceCommandsKt.requestGpsEnabled();
        ServiceCommandsKt.requestAoiEnabled();
        ServiceCommandsKt.requestAoiBias();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopUpdates() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startUpdates() {

        // Cells are synced as soon as the service connects; the overall state is requested after
        // the individual settings.
        applyAllSettings();
        ServiceCommandsKt.requestEncoderStarted();
    }

    /**
     * Updates the aoi bias slider with the given value
     *
     * @param value new progress of the slider
     */
    @Override
    public void onAoiBiasResponse(final int value) {
        aoiBiasSlider.setProgress(value, true);
    }

    /**
     * The actions listener for audio enable toggle
     *
     * @param enabled
     */
    @Override
    public void onAudioEnabledChanged(boolean enabled) {
        onAudioEnabledResponse(enabled);
    }

    /**
     * The actions listener for audio only toggle
     *
     * @param enabled true to enable
     */
    @Override
    public void onAudioOnlyEnabledChanged(boolean enabled) {
        onAudioOnlyEnabledResponse(enabled);
    }

    /**
     * The actions listener for location use toggle
     *
     * @param enabled true to use
     */
    @Override
    public void onGpsEnabledChanged(boolean enabled) {
        onGpsEnabledResponse(enabled);
    }

    @Override
    protected SettingsAdapter createListener() {
        return new SettingsItemListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {
        ArrayList<CellItem> items = new ArrayList<>();

        audioSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_enable_audio);
        audioOnlySwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, false, false, R.string.hint_enable_audio_only);
        // Volume runs 0 to 10 and starts from the stored value; aoi bias runs 0 to 32 and starts
        // at 0 until onAoiBiasResponse sets it.
        int maxVolume = 10;
        int audioVolume = SettingsStore.getSettingsMediaAudioVolume();
        volumeSlider = new SeekBarItem(0, maxVolume, audioVolume, R.string.hint_recording_audio_notification_volume);
        locationSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_enable_location);
        aoiSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_enable_aoi);
        int maxAoiBias = 32;
        aoiBiasSlider = new SeekBarItem(0, maxAoiBias, 0, R.string.hint_aoi_bias);

        // Must run after every cell above exists, since it calls setEnabled on them.
        refreshItems();

        // Setup the list of items to be displayed in RecyclerView
        items.add(new TitleItem(R.string.advanced_settings_audio_title));
        items.add(audioSwitch);
        items.add(audioOnlySwitch);
        // Build flavour check
        if ("standardDevice".equals("viProDevice")) {
            items.add(volumeSlider);
        }
        items.add(new SpacerItem());
        items.add(new TitleItem(R.string.advanced_settings_location_title));
        items.add(locationSwitch);
        items.add(new SpacerItem());
        items.add(new TitleItem(R.string.advanced_settings_aoi_title));
        items.add(aoiSwitch);
        items.add(aoiBiasSlider);
        // systemSettingsItem is created only inside this branch and stays null otherwise.
        if ("standardDevice".equals("viProDevice")) {
            items.add(new SpacerItem());
            systemSettingsItem = new TextItem(R.string.connection_info_system_settings, 0);
            items.add(systemSettingsItem);
        }
        return items;
    }

    @Override
    public void refreshItems() {
        // While settings are locked every editable cell is disabled; the volume slider is not
        // affected here.
        boolean unlocked = !SettingsStore.isSettingsIsLocked();
        audioSwitch.setEnabled(unlocked, true);
        audioOnlySwitch.setEnabled(unlocked, true);
        locationSwitch.setEnabled(unlocked, true);
        aoiSwitch.setEnabled(unlocked, true);
        aoiBiasSlider.setEnabled(unlocked, true);
    }

    /**
     * @param savedInstanceState A bundle with the previously saved state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the settings layout
     *
     * @param inflater           Inflater for inflating layout within the fragment
     * @param container          Main item/view container
     * @param savedInstanceState A bundle with the previously saved state
     * @return View for this fragment
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onEncoderStartedResponse(final boolean newState) {
        // Only a change into the recording state triggers a re-sync of the cells.
        if (newState) {
            applyAllSettings();
        }
    }

    @Override
    public void onAudioEnabledResponse(final boolean enabled) {

        audioSwitch.setChecked(enabled, true);
        // Audio-only depends on audio: its toggle is usable only while audio is enabled.
        audioOnlySwitch.setEnabled(enabled && !SettingsStore.isSettingsIsLocked(), true);
    }

    @Override
    public void onAudioOnlyEnabledResponse(final boolean enabled) {

        audioOnlySwitch.setChecked(enabled, true);
    }

    @Override
    public void onGpsEnabledResponse(final boolean enabled) {

        locationSwitch.setChecked(enabled, true);
    }

    @Override
    public void onAoiEnabledResponse(final boolean aoiState) {

        // Cells are touched only when their state differs from the new one.
        if (aoiSwitch.isChecked() != aoiState) {
            aoiSwitch.setChecked(aoiState, true);
        }
        // The bias slider ends up enabled exactly when the aoi switch is checked and settings are unlocked.
        boolean biasEnabled = aoiSwitch.isChecked() && !SettingsStore.isSettingsIsLocked();
        if (aoiBiasSlider.isEnabled() != biasEnabled) {
            aoiBiasSlider.setEnabled(biasEnabled, true);
        }
    }

    /**
     * The click listener for RecyclerView in this View
     */
    public class SettingsItemListener extends SettingsAdapter {

        /**
         * The actions listener for aoi bias and volume slider changes
         *
         * @param item current slider that's been changed
         */
        @Override
        public void onSeekStopped(final SeekBarItem item) {
            // The cell's identity decides which setting is sent; the value goes out once, when the
            // user stops dragging.
            if (aoiBiasSlider.equals(item)) {
                ServiceCommandsKt.setAoiBias(item.getProgress());
            } else if (volumeSlider.equals(item)) {
                ServiceCommandsKt.setMediaAudioVolume(item.getProgress(), true);
            }
        }

        /**
         * The actions listener for selecting the system settings item
         *
         * @param item The item which has been clicked
         */
        @Override
        public void onClicked(final TextItem item) {
            // Null check needed because the item exists only on the flavour that builds it.
            if (systemSettingsItem != null && item.equals(systemSettingsItem)) {
                DbCommonUtils.openSettings(getActivity());
            }
        }

        /**
         * The actions listener for area of interest, audio enable and location use toggles
         *
         * @param item current toggle that's been changed
         */
        @Override
        public void onToggle(final ToggleItem item) {
            if (aoiSwitch.equals(item)) {
                ServiceCommandsKt.setAoiEnabled(item.isChecked());
                // The bias slider is usable only while aoi is on.
                aoiBiasSlider.setEnabled(item.isChecked(), true);

            } else if (audioSwitch.equals(item)) {
                boolean enabled = item.isChecked();
                // Turning audio off also turns audio-only off, and that is sent before audio
                // itself is disabled.
                if (!enabled) {
                    ServiceCommandsKt.setAudioOnlyEnabled(false);
                }

                ServiceCommandsKt.setAudioEnabled(enabled);
                // Keeps the audio-only toggle in step with audio, as onAudioEnabledResponse does for
                // service updates.
                audioOnlySwitch.setEnabled(enabled, true);
            } else if (audioOnlySwitch.equals(item)) {
                ServiceCommandsKt.setAudioOnlyEnabled(item.isChecked());
            } else if (locationSwitch.equals(item)) {
                ServiceCommandsKt.setGpsEnabled(item.isChecked());
            }
        }
    }
}
