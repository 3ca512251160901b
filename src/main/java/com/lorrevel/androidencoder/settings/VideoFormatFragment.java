/*
 * Shows one choice cell for the UVC camera video format and keeps it in step with the service
 * through ServiceCommandsKt. startUpdates asks for the current format. onUvcCameraFormatResponse
 * turns the service value into a list position, and FormatListener turns a chosen position back
 * into a service value. formatNames, the response switch and the listener switch share one
 * position-to-format mapping, so all three must change together.
 */
package com.lorrevel.androidencoder.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.ChoiceItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

public class VideoFormatFragment extends BaseSettingsFragment {

    // Fields

    public static String TAG = VideoFormatFragment.class.getSimpleName();

    private ChoiceItem formatField;

    // Methods

    public static VideoFormatFragment newInstance() {
        VideoFormatFragment fragment = new VideoFormatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends only the format request; the answer arrives in onUvcCameraFormatResponse.
     */
    private void stopPreview() {
        ServiceCommandsKt.requestUvcCameraFormat();
    }

    @Override
    public void stopUpdates() {

    }

    @Override
    public void startUpdates() {
        stopPreview();
        refreshItems();
    }

    @Override
    public void onUvcCameraFormatResponse(int formatIndex) {
        int index;
        switch (formatIndex) {

            // 30 is the format value for "h.264", shown at list index 1
            case 30: {
                index = 1;
                break;
            }

            default: {
                index = 0;
                break;
            }

        }
        formatField.setSelectedIndex(index, true);
    }

    @Override
    protected SettingsAdapter createListener() {
        return new FormatListener();
    }

    @Override
    protected ArrayList<CellItem> buildItems() {

        ArrayList<CellItem> items = new ArrayList<>();
        // The cell starts at position 0 until the service answers, and refreshItems then applies
        // the settings lock.
        formatField = new ChoiceItem(R.string.hint_uvc_camera_video_format, formatNames(), 0, false);
        refreshItems();

        items.add(formatField);

        return items;

    }

    @Override
    public void refreshItems() {
        boolean isLocked = SettingsStore.isSettingsIsLocked();
        formatField.setEnabled(!isLocked, true);
    }

    public ArrayList<String> formatNames() {

        // These positions must match onUvcCameraFormatResponse and FormatListener: 0 is MJPEG and 1 is
        // h.264.
        ArrayList<String> names = new ArrayList<>();
        names.add(0, "MJPEG");
        names.add(1, "h.264");
        return names;
    }

    // Life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_settings, container, false);
        return layoutView;
    }

    // Classes

    public class FormatListener extends SettingsAdapter {

        @Override
        public void onChoiceChanged(ChoiceItem choiceItem) {
            // Position 0 sends 17, which maps back to 0 through the response's default case, and
            // position 1 sends 30, which maps back to 1. Any other position sends nothing.
            if (formatField.equals(choiceItem)) {

                switch (choiceItem.getSelectedIndex()) {

                    // MJPEG
                    case 0: {
                        ServiceCommandsKt.setUvcCameraFormat(17);
                        break;
                    }

                    // h.264
                    case 1: {
                        ServiceCommandsKt.setUvcCameraFormat(30);
                        break;
                    }
                }

            }

        }

    }

}
