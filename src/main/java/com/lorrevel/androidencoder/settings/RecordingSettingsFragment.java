/*
 * Keeps a list of settings rows in step with the recording settings the service holds.
 * startUpdates sends one request per setting, and each answer arrives in its own callback, which
 * moves the matching row. The licence answer can also add or remove the notice row, and then
 * re-runs refreshItems with the stored licence flag. Edits go the other way through
 * RecordingListener, which maps a row's selected index back to seconds, a BufferPolicy or a
 * storage path. The callbacks and refreshItems read the row fields, so buildItems must run before
 * any of them.
 */
package com.lorrevel.androidencoder.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.control.EncoderController.BufferPolicy;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.ExternalStorage;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.ChoiceItem;
import com.lorrevel.androidstudiocommon.ui.cell.ContentItem;
import com.lorrevel.androidstudiocommon.ui.cell.SeekBarItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.lorrevel.androidstudiocommon.ui.cell.TitleItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 * Recording settings: archive recording and pre-recording (both need the archive licence), what
 * happens when the archive is full, its size, the almost-full warning and where it is kept. The
 * service holds these; the two on-screen options are kept in the local settings store.
 */
public class RecordingSettingsFragment extends BaseSettingsFragment {

    public static String TAG = RecordingSettingsFragment.class.getSimpleName();

    /**
     * Pre-recording durations offered, in seconds; 0 turns pre-recording off.
     */
    private static final int[] PRE_RECORDING_SECONDS = {0, 5, 10, 30, 60};
    /**
     * Archive size range in MB, and the almost-full warning range in percent of it.
     */
    private static final int MIN_QUOTA_MB = 100;
    /**
     * 65536 MB is 64 × 1024 MB, the largest archive size the slider offers; the slider starts at
     * MIN_QUOTA_MB until the service answers.
     */
    private static final int MAX_QUOTA_MB = 65536;
    /**
     * The warning slider runs from 1 to 100 percent and starts at 100 until the service answers.
     */
    private static final int MIN_THRESHOLD = 1;
    private static final int MAX_THRESHOLD = 100;

    /**
     * Built in buildItems but not put in the list there; onArchiveRecordingLicensed inserts or
     * removes it, so it may or may not be in items.
     */
    private ContentItem notLicensedItem;
    private ToggleItem archiveSwitch;
    private ToggleItem archiveWhileStreamingSwitch;
    /**
     * Its selected index is an index into PRE_RECORDING_SECONDS.
     */
    private ChoiceItem preRecordingList;
    private ToggleItem showPreRecordingSwitch;
    /**
     * Its selected index is a BufferPolicy ordinal, in both directions.
     */
    private ChoiceItem modeList;
    private SeekBarItem quotaSlider;
    private SeekBarItem thresholdSlider;
    /**
     * Its selected index is an index into locationPaths.
     */
    private ChoiceItem locationList;
    /**
     * Stays false until the service says otherwise, so the licensed items start disabled.
     */
    private boolean licensed = false;
    /**
     * The storage paths behind locationList, in the same order.
     */
    private ArrayList<String> locationPaths = new ArrayList<>();

    /**
     * Creates a new instance of the RecordingSettingsFragment type
     */
    public static RecordingSettingsFragment newInstance() {
        // The page takes no arguments; the bundle is empty.
        RecordingSettingsFragment fragment = new RecordingSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the shared settings layout; false leaves attaching the view to its container to the
        // framework.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void startUpdates() {
        // The licence request goes first; the answers come back through onArchiveRecordingLicensed
        // and the on...Response callbacks below.
        ServiceCommandsKt.requestArchiveRecordingLicensed();
        ServiceCommandsKt.requestRecordingState();
        ServiceCommandsKt.requestArchivePreRecordingDuration();
        ServiceCommandsKt.requestArchiveMode();
        ServiceCommandsKt.requestArchiveDiskQuota();
        ServiceCommandsKt.requestArchiveDiskFullThreshold();
        ServiceCommandsKt.requestArchiveLocation();
    }

    @Override
    public void stopUpdates() {
        // Nothing, the settings are read again on resume
    }

    @Override
    public void onArchiveRecordingLicensed(boolean licensed) {
        // Stored before refreshItems below, which reads it to enable the licensed rows.
        this.licensed = licensed;
        // The notice sits above the archive switch while the licence is missing.
        if (licensed && items.contains(notLicensedItem)) {
            // The position is taken before removal, because indexOf returns -1 once the item is
            // gone and the adapter needs the old position.
            int index = items.indexOf(notLicensedItem);
            items.remove(notLicensedItem);
            adapter.notifyItemRemoved(index);
        } else if (!licensed && !items.contains(notLicensedItem)) {
            // The notice takes the archive switch's position and pushes the switch down: with the
            // title at 0 and the switch at 1, the notice goes to 1 and the switch moves to 2.
            int index = items.indexOf(archiveSwitch);
            items.add(index, notLicensedItem);
            adapter.notifyItemInserted(index);
        }
        // Runs in every case, even when the list is unchanged, so the enabled state follows the
        // new licence value.
        refreshItems();
    }

    @Override
    public void onRecordingStateResponse(boolean recording, boolean preRecording, boolean diskFull, boolean diskAlmostFull, BufferPolicy mode) {
        // Only the recording flag and the mode are shown; the pre-recording and disk flags are not
        // used here. The mode updates modeList through onArchiveModeResponse.
        archiveSwitch.setChecked(recording, true);
        onArchiveModeResponse(mode);
    }

    @Override
    public void onArchivePreRecordingDurationResponse(int seconds) {
        // There is no break: the values are distinct, so at most one index matches. A duration not
        // in the table, such as 20, leaves the selection as it was.
        for (int i = 0; i < PRE_RECORDING_SECONDS.length; i++) {
            if (PRE_RECORDING_SECONDS[i] == seconds) {
                preRecordingList.setSelectedIndex(i, true);
            }
        }
    }

    @Override
    public void onArchiveModeResponse(BufferPolicy mode) {
        // mode must not be null, or ordinal() throws NullPointerException. The ordinal is the row
        // index, so the mode strings in buildItems must follow BufferPolicy's declaration order.
        modeList.setSelectedIndex(mode.ordinal(), true);
    }

    @Override
    public void onArchiveDiskQuotaResponse(int quota) {
        // The quota is in MB, as on the slider; the subtitle shows the bare number, for example
        // "500".
        quotaSlider.setProgress(quota, true);
        quotaSlider.setSubtitle(Integer.toString(quota), true);
    }

    @Override
    public void onArchiveDiskFullThresholdResponse(int percentage) {
        // A percentage of the quota; the subtitle shows the bare number, for example "90".
        thresholdSlider.setProgress(percentage, true);
        thresholdSlider.setSubtitle(Integer.toString(percentage), true);
    }

    @Override
    public void onArchiveLocationResponse(String location) {
        // indexOf gives -1 when the path is not among those found in buildItems, for example a
        // secondary path while no secondary storage is present.
        locationList.setSelectedIndex(locationPaths.indexOf(location), true);
    }

    @Override
    protected SettingsAdapter createListener() {
        return new RecordingListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {
        ArrayList<CellItem> list = new ArrayList<>();

        ArrayList<String> durations = new ArrayList<>();
        for (int seconds : PRE_RECORDING_SECONDS) {
            // 0 gives the "off" text; any other value fills the seconds format, so 30 gives the
            // text for 30 seconds.
            durations.add(seconds == 0 ? getString(R.string.pre_recording_off) : getString(R.string.pre_recording_seconds, seconds));
        }
        // Same order as BufferPolicy
        ArrayList<String> modes = new ArrayList<>();
        modes.add(getString(R.string.archive_mode_overwrite_oldest));
        modes.add(getString(R.string.archive_mode_stop_on_full));
        ArrayList<String> locations = new ArrayList<>();
        // Rebuilt together with the labels, so label i and path i always match even if secondary
        // storage appears or goes away between builds.
        locationPaths = new ArrayList<>();
        locations.add(getString(R.string.archive_location_primary));
        // The primary path is always index 0; the secondary one, when present, is index 1.
        locationPaths.add(ExternalStorage.getPrimaryPath());
        if (ExternalStorage.hasSecondaryStorage()) {
            locations.add(getString(R.string.archive_location_secondary));
            locationPaths.add(ExternalStorage.getSecondaryPath());
        }

        notLicensedItem = new ContentItem(R.string.hint_archive_not_licenced);
        archiveSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, false, false, R.string.hint_archive_recording);
        // The two on-screen options start from their stored local values; the rows the service
        // holds start at defaults until it answers.
        archiveWhileStreamingSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, SettingsStore.isSettingsArchiveWhileStreaming(), R.string.hint_archive_while_streaming);
        preRecordingList = new ChoiceItem(R.string.hint_pre_recording_duration, durations, 0, false);
        showPreRecordingSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, SettingsStore.isSettingsShowPreRecordingStatusOnScreen(), R.string.hint_show_pre_recording_status);
        modeList = new ChoiceItem(R.string.hint_archive_mode, modes, 0, false);
        quotaSlider = new SeekBarItem(MIN_QUOTA_MB, MAX_QUOTA_MB, MIN_QUOTA_MB, R.string.hint_archive_disk_quota);
        // Starts at MAX_THRESHOLD, while the quota slider starts at MIN_QUOTA_MB.
        thresholdSlider = new SeekBarItem(MIN_THRESHOLD, MAX_THRESHOLD, MAX_THRESHOLD, R.string.hint_archive_disk_full_threshold);
        locationList = new ChoiceItem(R.string.hint_archive_location, locations, 0, false);

        // refreshItems dereferences every item, so it must come after all are created.
        refreshItems();

        // notLicensedItem is left out here; onArchiveRecordingLicensed puts it just above
        // archiveSwitch when the licence is missing.
        list.add(new TitleItem(R.string.recording_settings_archive_title));
        list.add(archiveSwitch);
        list.add(archiveWhileStreamingSwitch);
        list.add(preRecordingList);
        list.add(showPreRecordingSwitch);
        list.add(new SpacerItem());
        list.add(new TitleItem(R.string.recording_settings_storage_title));
        list.add(modeList);
        list.add(quotaSlider);
        list.add(thresholdSlider);
        list.add(locationList);

        return list;
    }

    @Override
    public void refreshItems() {
        // Locked settings disable every item; the archive and pre-recording items also need the
        // licence.
        boolean unlocked = !SettingsStore.isSettingsIsLocked();
        // For example, unlocked but unlicensed disables these two rows while the others stay
        // enabled.
        archiveSwitch.setEnabled(unlocked && licensed, true);
        preRecordingList.setEnabled(unlocked && licensed, true);
        archiveWhileStreamingSwitch.setEnabled(unlocked, true);
        showPreRecordingSwitch.setEnabled(unlocked, true);
        modeList.setEnabled(unlocked, true);
        quotaSlider.setEnabled(unlocked, true);
        thresholdSlider.setEnabled(unlocked, true);
        locationList.setEnabled(unlocked, true);
        notLicensedItem.setEnabled(unlocked, true);
    }

    /**
     * Sends each change to the service. Where the service sends no answer to a change, the value
     * is asked for again so the page shows what the service holds.
     */
    public class RecordingListener extends SettingsAdapter {

        @Override
        public void onToggle(ToggleItem item) {
            if (archiveSwitch.equals(item)) {
                // Sent without asking back; the switch keeps the user's state until the next
                // onRecordingStateResponse sets it.
                ServiceCommandsKt.setArchiveRecordingEnabled(item.isChecked());
            } else if (archiveWhileStreamingSwitch.equals(item)) {
                // Both on-screen options are written to the settings store only; nothing goes to
                // the service.
                SettingsStore.setSettingsArchiveWhileStreaming(item.isChecked());
            } else if (showPreRecordingSwitch.equals(item)) {
                SettingsStore.setSettingsShowPreRecordingStatusOnScreen(item.isChecked());
            }
        }

        @Override
        public void onChoiceChanged(ChoiceItem item) {
            if (preRecordingList.equals(item)) {
                // Maps the index to seconds: index 3 sends 30.
                ServiceCommandsKt.setArchivePreRecordingDuration(PRE_RECORDING_SECONDS[item.getSelectedIndex()]);
            } else if (modeList.equals(item)) {
                // The reverse of onArchiveModeResponse: values()[i] is the constant whose ordinal
                // is i.
                ServiceCommandsKt.setArchiveMode(BufferPolicy.values()[item.getSelectedIndex()]);
                ServiceCommandsKt.requestArchiveMode();
            } else if (locationList.equals(item)) {
                // Looked up by the label's index, so index 1 sends the secondary path.
                ServiceCommandsKt.setArchiveLocation(locationPaths.get(item.getSelectedIndex()));
                ServiceCommandsKt.requestArchiveLocation();
            }
        }

        @Override
        public void onSeekStopped(SeekBarItem item) {
            if (quotaSlider.equals(item)) {
                // The progress is sent as it is, in MB, from 100 to 65536.
                ServiceCommandsKt.setArchiveDiskQuota(item.getProgress());
                ServiceCommandsKt.requestArchiveDiskQuota();
            } else if (thresholdSlider.equals(item)) {
                ServiceCommandsKt.setArchiveDiskFullThreshold(item.getProgress());
                ServiceCommandsKt.requestArchiveDiskFullThreshold();
            }
        }
    }
}
