/*
 * Builds the camera settings list: a general aspect-ratio choice, an external-camera section and
 * an internal-camera section, with each cell item kept in a field so later callbacks can update
 * it. buildItems creates every item and applies the lock state. startUpdates asks the service for
 * the current values, and the response overrides write those values back into the items. User
 * edits arrive through CameraSettingsListener, which turns each change into a ServiceCommandsKt
 * setter call or, for the parameters row, a position code sent to the host listener.
 * External-camera type rows are addressed through usbCameraIndex and rtspCameraIndex, which depend
 * on whether the device supports USB host mode.
 */
package com.lorrevel.androidencoder.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.camera.CameraManager2;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.ui.cell.ChoiceItem;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.ContentItem;
import com.lorrevel.androidstudiocommon.ui.cell.SeekBarItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.lorrevel.androidstudiocommon.ui.cell.TextItem;
import com.lorrevel.androidstudiocommon.ui.cell.TitleItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.lorrevel.frameconverter.mediacodec.CodecSelector;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 *
 * Displays settings pertaining to the internal and external cameras
 *
 */
public class CameraSettingsFragment extends BaseSettingsFragment {

    public static String TAG = CameraSettingsFragment.class.getSimpleName();
    /**
     * Standard capture sizes. onCaptureDimensionsResponse matches a reported size by height alone,
     * so a 640x480 report and an 800x480 report both select the 480p row.
     */
    private static int SD_HEIGHT = 480;
    private static int SD_WIDTH = 640;
    private static int HD_HEIGHT = 720;
    private static int HD_WIDTH = 1280;
    private static int FHD_HEIGHT = 1080;
    private static int FHD_WIDTH = 1920;

    private ToggleItem externalCameraSwitch;
    private ChoiceItem externalTypeList;
    private ToggleItem internalCameraSwitch;
    private ChoiceItem resolutionList;
    private ChoiceItem aspectRatioList;
    private TextItem externalCameraParameters;
    private ContentItem externalTypeNotLicensedItem;
    private TextItem archiveFormatItem;
    private TextItem externalArchiveFormatItem;
    private SeekBarItem externalAudioGainItem;
    /**
     * Background task that sends the latest audio gain; restartTask replaces it on every seek
     * change.
     */
    private ResolutionChangeTask currentTask;
    /**
     * Positions of the USB and RTSP entries within externalTypeList's choices.
     * getExternalTypeNames resets both when the list is built, and sets usbCameraIndex to -1 when
     * no USB entry is offered, so it then matches no real selection.
     */
    private int usbCameraIndex = 0;
    private int rtspCameraIndex = 1;

    /**
     * Takes the format code from CameraManager2 (getOutputFormat when external is true,
     * getCurrentFormat otherwise) and maps it to a label: 17 gives the MJPEG string, 30 gives the
     * H.264 string plus a second line with the codec's maximum size, and any other value gives the
     * unknown string.
     */
    private String getArchiveFormatLabel(boolean external) {
        int outputFormat = 0;
        String ret = "";
        if (external) {
            // Display the outputFormat
            outputFormat = CameraManager2.getInstance().getOutputFormat();
        } else {
            // Display the mCurrentFormat
            outputFormat = CameraManager2.getInstance().getCurrentFormat();
        }
        switch (outputFormat) {
            case 17:
                ret = getString(R.string.archive_format_mjpeg);
                break;
            case 30:
                // The size argument is built as width + "x" + height, so a codec reporting 1920
                // and 1080 yields "1920x1080" inside the formatted line.
                ret = getString(R.string.archive_format_h264) + "\n"
                        + String.format(getString(R.string.archive_format_h264_max_size),
                        CodecSelector.getInstance().getMaxWidth() + "x" + CodecSelector.getInstance().getMaxHeight());
                break;
            default:
                ret = getString(R.string.archive_format_unknown);
        }
        return ret;
    }

    /**
     * Waits three seconds and then sends the external camera audio gain. restartTask cancels a
     * running task with interruption, and a sleep cut short throws InterruptedException, which
     * skips the send. Rapid slider moves therefore deliver only the last value.
     */
    private class ResolutionChangeTask extends AsyncTask<Integer, Object, Object> {

        protected Object runResolutionChange(Integer... gain) {
            try {
                Thread.sleep(3000L);
                ServiceCommandsKt.setExternalCameraAudioGain(gain[0]);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected Object doInBackground(Integer... gain) {
            return runResolutionChange(gain);
        }
    }

    /**
     * Only a task that is already RUNNING is cancelled, and a new task is always started with the
     * given gain. Example: moving the slider to 30 and then to 45 within three seconds interrupts
     * the 30 task during its sleep, so only 45 reaches the service.
     */
    private void restartTask(int gain) {
        if ((currentTask != null) && (currentTask.getStatus().equals(AsyncTask.Status.RUNNING)))
            this.currentTask.cancel(true);
        currentTask = new ResolutionChangeTask();
        currentTask.execute(gain);
    }

    /**
     * Creates a new instance of the CameraSettingsFragment type
     */
    public static CameraSettingsFragment newInstance() {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Asks the service for each value this screen shows. It returns before any item changes,
     * because the answers are applied later by the response overrides.
     */
    private void resetEncoderState() {
        ServiceCommandsKt.requestExternalCameraEnabled();
        ServiceCommandsKt.requestInternalCameraEnabled();
        ServiceCommandsKt.requestCaptureDimensions();
        ServiceCommandsKt.requestEncodeAspectRatio();
        ServiceCommandsKt.requestExternalCameraLicensed();
        ServiceCommandsKt.requestExternalCameraType();
        ServiceCommandsKt.requestExternalCameraAudioGain();
        // The two literals differ, so this condition is always true and the external-enabled
        // request is sent a second time.
        if (!"standardDevice".equals("viProDevice")) {
            ServiceCommandsKt.requestExternalCameraEnabled();
        }
    }

    /**
     * This order sets the row positions: 1080p is 0, 720p is 1 and 480p is 2. Code elsewhere finds
     * rows by label through indexOf, not by these positions.
     */
    private ArrayList<String> getResolutionOptions() {
        // what resolutions are we going to provide?
        ArrayList<String> resList = new ArrayList<>();
        resList.add(getString(R.string.fullres_1080p));
        resList.add(getString(R.string.fullres_720p));
        resList.add(getString(R.string.fullres_480p));
        return resList;
    }

    /**
     * 4:3 sits at position 0 and 16:9 at position 1; both are found by label when read back or
     * set.
     */
    private ArrayList<String> getAspectRatioOptions() {
        // what aspect ratios are we going to provide?
        ArrayList<String> ratioList = new ArrayList<String>();
        ratioList.add(getString(R.string.aspect_4by3));
        ratioList.add(getString(R.string.aspect_16by9));
        return ratioList;
    }

    /**
     * Activity overload kept beside the Context overload below; both store the host as listener,
     * which the click handler uses to change pages.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The container activity must implement the callback interface,
        // otherwise the cast throws an exception
        listener = (ItemSelectionListener) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The container activity must implement the callback interface,
        // otherwise the cast throws an exception
        listener = (ItemSelectionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no position change reaches a detached host; CameraSettingsListener
        // checks listener for null before each use.
        listener = null;
    }


    @Override
    public void onExternalCameraEnabledResponse(boolean enabled) {
        // The switch always mirrors the reported state. The dependent rows, including the internal
        // camera switch, are enabled only when the external camera is on and settings are
        // unlocked.
        boolean usable = enabled && !SettingsStore.isSettingsIsLocked();
        externalCameraSwitch.setChecked(enabled, true);
        externalTypeList.setEnabled(usable, true);
        externalCameraParameters.setEnabled(usable, true);
        internalCameraSwitch.setEnabled(usable, true);
        externalArchiveFormatItem.setEnabled(usable, true);
        externalAudioGainItem.setEnabled(usable, true);
    }

    @Override
    public void onInternalCameraEnabledResponse(boolean enabled) {
        // The resolution row and the internal archive-format row follow the internal camera state,
        // again only while settings are unlocked.
        boolean usable = enabled && !SettingsStore.isSettingsIsLocked();
        internalCameraSwitch.setChecked(enabled, true);
        resolutionList.setEnabled(usable, true);
        archiveFormatItem.setEnabled(usable, true);
    }

    @Override
    public void stopUpdates() {
        // Nothing, since does not require camera to function
    }

    @Override
    public void onCaptureDimensionsResponse(CaptureSize res) {
        // Only the height is compared. A height of 720 looks up the 720p label's position and
        // selects it. Any height other than 480, 720 or 1080 leaves the selection unchanged, but
        // refresh still runs.
        if (res.getHeight() == SD_HEIGHT) {
            resolutionList.setSelectedIndex(resolutionList.getChoices().indexOf(getString(R.string.fullres_480p)), false);
        } else if (res.getHeight() == HD_HEIGHT) {
            resolutionList.setSelectedIndex(resolutionList.getChoices().indexOf(getString(R.string.fullres_720p)), false);
        } else if (res.getHeight() == FHD_HEIGHT) {
            resolutionList.setSelectedIndex(resolutionList.getChoices().indexOf(getString(R.string.fullres_1080p)), false);
        }
        resolutionList.refresh();
    }

    @Override
    public void startUpdates() {
        // Sends all the camera requests and then the body-worn status request; the results come
        // back later through the response callbacks.
        resetEncoderState();
        ServiceCommandsKt.requestBodywornStatus();
    }

    @Override
    public void onEncodeAspectRatioResponse(int ratio) {
        // 1 selects 4:3, 5 selects 16:9
        switch (ratio) {
            case 1:
                aspectRatioList.setSelectedIndex(aspectRatioList.getChoices().indexOf(getString(R.string.aspect_4by3)), true);
                break;
            case 5:
                aspectRatioList.setSelectedIndex(aspectRatioList.getChoices().indexOf(getString(R.string.aspect_16by9)), true);
                break;
            // Codes other than 1 and 5 leave the current selection in place.
            default:
                break;
        }
    }

    @Override
    public void onExternalCameraLicensed(boolean visible) {
        // When visible is true, the not-licensed notice is removed if it is shown; when false, it
        // is inserted if absent. The contains checks stop a repeated report from removing the
        // notice twice or adding it twice.
        if (visible && items.contains(externalTypeNotLicensedItem)) {
            // The index is read before removal so the adapter is told the position the row
            // actually held.
            int indexOfLabel = items.indexOf(externalTypeNotLicensedItem);
            items.remove(externalTypeNotLicensedItem);
            adapter.notifyItemRemoved(indexOfLabel);
        } else if (!visible && !items.contains(externalTypeNotLicensedItem)) {
            // The notice is inserted at the switch's own index, which places it directly above the
            // switch and shifts the switch down by one. If the switch is not in the list, nothing
            // is inserted.
            if (items.contains(externalCameraSwitch)) {
                int indexAfterExternalSwitch = items.indexOf(externalCameraSwitch);
                items.add(indexAfterExternalSwitch, externalTypeNotLicensedItem);
                adapter.notifyItemInserted(indexAfterExternalSwitch);
            }
        }
        // The switch is enabled exactly when the feature is licensed, whatever the lock state.
        externalCameraSwitch.setEnabled(visible, true);
    }


    @Override
    public void onExternalCameraTypeResponse(int type) {
        // 0 selects the USB camera, 1 the RTSP camera
        int typeIndex = usbCameraIndex;
        // Any type other than 0 or 1 falls back to the USB index. Without USB host support,
        // usbCameraIndex is -1, so type 0 passes -1 as the selection.
        switch (type) {
            case 0:
                typeIndex = usbCameraIndex;
                break;
            case 1:
                typeIndex = rtspCameraIndex;
                break;
        }

        externalTypeList.setSelectedIndex(typeIndex, true);
    }

    @Override
    protected SettingsAdapter createListener() {
        return new CameraSettingsListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {
        ArrayList<CellItem> list = new ArrayList<>();
        // Every item is created before refreshItems, which calls setEnabled on all of them;
        // calling refreshItems earlier would dereference null fields.
        aspectRatioList = new ChoiceItem(R.string.hint_aspect_ratio, getAspectRatioOptions(), 0, false);
        internalCameraSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, false, false, R.string.hint_internal_camera_enabled);
        archiveFormatItem = new TextItem(getString(R.string.archive_format_title), getArchiveFormatLabel(true));
        externalTypeNotLicensedItem  = new ContentItem(R.string.hint_external_type_not_licenced);
        externalCameraSwitch = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_external_camera_enabled);
        // getExternalTypeNames also sets usbCameraIndex and rtspCameraIndex, so it must run before
        // any callback compares against those indices.
        externalTypeList = new ChoiceItem(R.string.hint_external_type, getExternalTypeNames(), 0, false);
        externalCameraParameters = new TextItem(R.string.title_external_camera_parameters, 0);
        resolutionList = new ChoiceItem(R.string.hint_camera_resolution, getResolutionOptions(), 0, false);
        externalArchiveFormatItem = new TextItem(getString(R.string.archive_format_title), getArchiveFormatLabel(false));
        externalAudioGainItem = new SeekBarItem(1, 100, 10, R.string.hint_external_camera_audio_gain);

        refreshItems();

        list.add(new TitleItem(R.string.settings_camera_section_general));
        list.add(aspectRatioList);
        list.add(new SpacerItem());
        // The literals differ, so this is always true and the external section is always added.
        if (!"standardDevice".equals("viProDevice")) {
            list.add(new TitleItem(R.string.settings_camera_section_external));
            list.add(externalCameraSwitch);
            list.add(externalTypeList);
            list.add(externalCameraParameters);
            list.add(externalArchiveFormatItem);
            list.add(externalAudioGainItem);
            list.add(new SpacerItem());
        }
        list.add(new TitleItem(R.string.settings_camera_section_internal));
        list.add(internalCameraSwitch);
        list.add(resolutionList);
        list.add(archiveFormatItem);

        return list;
    }

    @Override
    public void refreshItems() {
        // Applies the lock to every item and overrides the per-camera enabling done by the
        // response callbacks until the next response or toggle.
        boolean disabled = SettingsStore.isSettingsIsLocked();
        internalCameraSwitch.setEnabled(!disabled, true);
        archiveFormatItem.setEnabled(!disabled, true);
        externalCameraSwitch.setEnabled(!disabled, true);
        externalTypeList.setEnabled(!disabled, true);
        externalCameraParameters.setEnabled(!disabled, true);
        resolutionList.setEnabled(!disabled, true);
        aspectRatioList.setEnabled(!disabled, true);
        externalArchiveFormatItem.setEnabled(!disabled, true);
        externalAudioGainItem.setEnabled(!disabled, true);
        externalTypeNotLicensedItem.setEnabled(!disabled, true);
    }

    public class CameraSettingsListener extends SettingsAdapter {

        @Override
        public void onClicked(TextItem item) {
            if (externalCameraParameters.equals(item)) {
                // The parameters row opens a page chosen by camera type: position 8 for RTSP and 9
                // for USB. Without USB host support, position 0 is RTSP, so selecting the only
                // entry sends 8. If neither index matches, nothing happens.
                if (externalTypeList.getSelectedIndex() == rtspCameraIndex) {
                    if (listener != null) {
                        listener.onPositionChanged(8);
                    }
                }
                else if (externalTypeList.getSelectedIndex() == usbCameraIndex) {
                    if (listener != null) {
                        listener.onPositionChanged(9);
                    }
                }
            }
        }

        @Override
        public void onToggle(ToggleItem item) {
            // Unlike onExternalCameraEnabledResponse, the dependent rows here follow the new
            // toggle state directly and ignore the settings lock.
            if (externalCameraSwitch.equals(item)) {
                // Toggle external camera
                boolean status = item.isChecked();
                ServiceCommandsKt.setExternalCameraEnabled(status);
                externalTypeList.setEnabled(status, true);
                externalCameraParameters.setEnabled(status, true);
                internalCameraSwitch.setEnabled(status, true);
                externalArchiveFormatItem.setEnabled(status, true);
                externalAudioGainItem.setEnabled(status, true);
            }
            if (internalCameraSwitch.equals(item)) {
                // Toggle internal camera ...
                boolean status = item.isChecked();
                ServiceCommandsKt.setInternalCameraEnabled(status);
                resolutionList.setEnabled(status, true);
                archiveFormatItem.setEnabled(status, true);
            }
        }

        @Override
        public void onChoiceChanged(ChoiceItem item) {
            // The list position becomes the service's type code: usbCameraIndex sends 0,
            // rtspCameraIndex sends 1, and any other position sends 0. Without USB host support,
            // position 0 is RTSP and sends 1.
            if (externalTypeList.equals(item)) {
                int index = item.getSelectedIndex();
                // 0 is the USB camera, 1 the RTSP camera
                int RtspOrUsb = 0;
                if (index == usbCameraIndex)
                    RtspOrUsb = 0;
                else if (index == rtspCameraIndex)
                    RtspOrUsb = 1;
                ServiceCommandsKt.setExternalCameraType(RtspOrUsb);
            } else if (resolutionList.equals(item)) {
                String res = item.getSelected();
                // Each row is matched to its size by comparing the selected label with the string
                // resources.
                if (res.equals(getString(R.string.fullres_480p))) {
                    // 1920 - 1280 = 640, so 480p is sent as 640x480.
                    CaptureSize size = new CaptureSize(FHD_WIDTH - 1280, SD_HEIGHT);
                    ServiceCommandsKt.setCaptureDimensions(size);
                } else if (res.equals(getString(R.string.fullres_720p))) {
                    CaptureSize size = new CaptureSize(HD_WIDTH, HD_HEIGHT);
                    ServiceCommandsKt.setCaptureDimensions(size);
                } else if (res.equals(getString(R.string.fullres_1080p))) {
                    CaptureSize size = new CaptureSize(FHD_WIDTH, FHD_HEIGHT);
                    ServiceCommandsKt.setCaptureDimensions(size);
                    // Warn about the possible performance impact of 1080p
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setMessage(R.string.dialog_inform_1080_performance);
                    // The OK handler does nothing, so pressing OK only dismisses the dialog.
                    dialog.setPositiveButton(R.string.splash_ok, InfoDialogClickHandler.getInstance());
                    dialog.create().show();
                }
            }
            else if (aspectRatioList.equals(item)) {
                String ratio = item.getSelected();
                // The service codes here must match those handled in onEncodeAspectRatioResponse: 5 for 16:9
                // and 1 for 4:3.
                if (ratio.equals(getString(R.string.aspect_16by9)))
                    ServiceCommandsKt.setEncodeAspectRatio(5);
                else if (ratio.equals(getString(R.string.aspect_4by3)))
                    ServiceCommandsKt.setEncodeAspectRatio(1);
            }
        }

        @Override
        public void onSeekChanged(SeekBarItem item) {
            if (externalAudioGainItem.equals(item)) {
                int gain = item.getProgress();
                // Each change restarts the delayed task, so the gain is sent only after three
                // seconds with no further change.
                restartTask(gain);
            }
        }
    }

    /**
     * Builds the external type choices and, as a side effect, sets usbCameraIndex and
     * rtspCameraIndex to match. With USB host support the list is [USB, RTSP] at positions 0 and
     * 1. Without it the list is [RTSP], with USB at -1 and RTSP at 0.
     */
    public ArrayList<String> getExternalTypeNames(){
        ArrayList<String> externalTypeNames = new ArrayList<>();

        // Queries the application context's package manager for the USB host feature, not the
        // fragment's host.
        PackageManager pm = DbApplication.getAppContext().getPackageManager();
        final boolean hasUsbHostFeature = pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        if (hasUsbHostFeature) {
            usbCameraIndex = 0;
            rtspCameraIndex = 1;
            externalTypeNames.add(usbCameraIndex, getString(R.string.external_usb_camera));
            externalTypeNames.add(rtspCameraIndex, getString(R.string.external_rtsp_camera));
        } else {
            usbCameraIndex = -1;
            rtspCameraIndex = 0;
            externalTypeNames.add(rtspCameraIndex, getString(R.string.external_rtsp_camera));
        }

        return externalTypeNames;
    }

}
