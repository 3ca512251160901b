/*
 * Builds a settings list for an external RTSP camera URL, a Wi-Fi hotspot's SSID and passphrase,
 * camera discovery and body-worn mode, and keeps it in step with a background service through
 * ServiceCommandsKt. startUpdates sends a batch of requests. The service answers through the
 * overridden callbacks, which fill the cells, record the loaded URL, SSID and passphrase, and
 * enable or disable cells. Text edits go through ItemListener to validateInputs, which compares
 * the fields with the saved values on a background task and reports to the attaching activity
 * through HostListener; toggles send set commands straight to the service, and saveToService
 * writes the three text fields back. buildItems must have run before any callback that touches a
 * cell, because those callbacks dereference the cells it creates.
 */
package com.lorrevel.androidencoder.settings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.BodyWornManager;
import com.lorrevel.androidencoder.service.EncoderState;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;
import com.lorrevel.androidstudiocommon.network.WifiApManager;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.EditTextItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.SpacerItem;
import com.lorrevel.androidstudiocommon.ui.cell.TitleItem;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

/**
 * Its CaptureCallback message hooks are used as discovery and connection events, and none of them
 * reads its string argument: onMessage and onWarning switch the discovery toggle on and off, while
 * onErrorMessage and onDebugMessage set and clear cameraConnected.
 */
public class CameraSettingsFragment2 extends BaseSettingsFragment implements CaptureCallback {

    // Fields

    public static String TAG = CameraSettingsFragment2.class.getSimpleName();

    /**
     * The cells are created in buildItems and then reused by every callback, so their enabled and
     * checked state is what the list shows.
     */
    private EditTextItem rtspField;
    private ToggleItem hotspotToggle;
    private ToggleItem discoveryToggle;
    private ToggleItem bodywornToggle;
    private EditTextItem ssidField;
    private EditTextItem pskField;

    private HostListener host;
    /**
     * These hold the values last received from the service. validateInputs compares the fields
     * against them, and ItemListener starts validation only once all three are non-null, so
     * nothing is validated until the URL, SSID and passphrase answers have all arrived.
     */
    private String savedRtsp;
    private String savedSsid;
    private String savedPsk;
    /**
     * Set by onWifiCameraDiscovered, onErrorMessage and onDebugMessage. It only chooses the detail
     * text of the discovery toggle.
     */
    boolean cameraConnected = false;

    // Retrieve the discovered cameras
    ArrayList<CameraSource> discoveredCameras;

    /**
     * While the hotspot runs, the SSID and passphrase cells are disabled. Otherwise discovery is
     * first shown as off through onWifiCameraDiscoveryEnabledGet(false), which also re-enables the
     * URL cell, and then the two cells become editable.
     */
    private void updateHotspot(boolean started) {

        // Handle the PSK fields
        if(started) {
            ssidField.setEnabled(false, true);
            pskField.setEnabled(false, true);
        } else {
            onWifiCameraDiscoveryEnabledGet(false);
            ssidField.setEnabled(true, true);
            pskField.setEnabled(true, true);
        }

        hotspotToggle.setChecked(started, true);

        // Runs only when the hotspot toggle reads unchecked after the update. Discovery's enabled
        // state then follows started, and the URL cell is editable only while discovery is
        // unchecked.
        if(!hotspotToggle.isChecked()) {
            discoveryToggle.setEnabled(started, true);
            rtspField.setEnabled(!discoveryToggle.isChecked(), true);
        }
    }

    /**
     * host is cleared in onDetach, so callers must make sure the fragment is still attached before
     * calling this.
     */
    private void notifyHost(boolean dataIsValid) {
        host.onCameraMode(dataIsValid);
    }

    public static CameraSettingsFragment2 newInstance() {
        CameraSettingsFragment2 fragment = new CameraSettingsFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the on-text for discovery: "detected" once cameraConnected is true, "started"
     * otherwise. The off-text given in buildItems is not touched.
     */
    private void updateDiscoveryTitle() {
        if(cameraConnected) {
            discoveryToggle.setDetailOnText(R.string.camera_discovery_detected, true);
        } else {
            discoveryToggle.setDetailOnText(R.string.camera_discovery_started, true);
        }
    }

    private void validateInputs() {

        // The result comes back on the main thread in onPostExecute. There, isAdded() drops
        // results that arrive after the fragment has detached, when host is null.
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] params) {

                String rtsp = rtspField.getText();
                boolean isRtspValid = rtsp.isEmpty() || (rtsp.length() > 0 && rtsp.startsWith("rtsp://"));
                // The SSID and passphrase only need to be non-empty. Nothing is trimmed here, so a
                // single space counts as set.
                boolean isSsidValid = ssidField.getText().length() > 0;
                boolean isPskValid = pskField.getText().length() > 0;

                // savedRtsp is never null once set, because onWifiCameraRtspUrlResponse stores null as "". An
                // empty field then matches a null URL from the service.
                boolean isRtspChanged = !rtspField.getText().equals(savedRtsp);
                boolean isSsidChanged = !ssidField.getText().equals(savedSsid);
                boolean isPskChanged = !pskField.getText().equals(savedPsk);

                // True only when something differs from the loaded values and every field passes.
                // For example, after reloading the same SSID and passphrase with an unchanged
                // empty URL, the host receives false.
                return ((isRtspChanged || isSsidChanged || isPskChanged) && isRtspValid && isSsidValid && isPskValid);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (isAdded()) {
                    notifyHost(result);
                }
            }
        }.execute();

    }

    @Override
    public void stopUpdates() {
        // Nothing to do
    }

    /**
     * While body-worn mode is on, the hotspot and discovery toggles are disabled, and the settings
     * lock also disables them. The URL cell ignores body-worn mode and follows only the discovery
     * toggle and the lock.
     */
    @Override
    public void onBodyWornStatusUpdated(EncoderState state, ArrayList<String> externalCameraNames) {

        boolean enabled = state.isEnabled();
        bodywornToggle.setChecked(enabled, true);

        hotspotToggle.setEnabled(!enabled && !SettingsStore.isSettingsIsLocked(), true);
        discoveryToggle.setEnabled(!enabled && !SettingsStore.isSettingsIsLocked(), true);
        rtspField.setEnabled(!discoveryToggle.isChecked() && !SettingsStore.isSettingsIsLocked(), true);

    }

    /**
     * Only ENABLED counts as started. ENABLING, DISABLING and any other state call
     * updateHotspot(false), so the SSID and passphrase stay editable while a start is still in
     * progress. ENABLING sets the on-text, and the other non-started states set the off-text.
     */
    @Override
    public void onResult(WifiApManager.ApState state) {

        switch (state) {

            case ENABLED: {
                hotspotToggle.setDetailOnText(R.string.wifi_hotspot_started, true);
                updateHotspot(true);
                break;
            }

            case ENABLING: {
                hotspotToggle.setDetailOnText(R.string.wifi_hotspot_starting, true);
                updateHotspot(false);
                break;
            }

            case DISABLING: {
                hotspotToggle.setDetailOffText(R.string.wifi_hotspot_stopping, true);
                updateHotspot(false);
                break;
            }

            default: {
                hotspotToggle.setDetailOffText(R.string.wifi_hotspot_stopped, true);
                updateHotspot(false);
                break;
            }
        }

    }

    /**
     * Treated as discovery having started: the toggle is checked and the URL cell disabled. The
     * service is then asked for its real flag, and that answer, arriving in
     * onWifiCameraDiscoveryEnabledGet, can overwrite this state.
     */
    @Override
    public void onMessage(String message) {
        discoveryToggle.setChecked(true, true);
        rtspField.setEnabled(!discoveryToggle.isChecked(), true);
        Log.i(getClass().getSimpleName(), "Camera discovery enabled!");
        updateDiscoveryTitle();
        ServiceCommandsKt.requestWifiCameraDiscoveryEnabled();
    }

    /**
     * Keeps the latest descriptor list and refreshes the discovery text.
     */
    @Override
    public void onCameraDescriptorsResponse(ArrayList<CameraSource> cameras) {
        discoveredCameras = cameras;
        updateDiscoveryTitle();
    }

    /**
     * Answers arrive later through the matching callbacks. Those callbacks set enabled states of
     * their own, so the final enabled state of a cell depends on which runs last after
     * refreshItems.
     */
    @Override
    public void startUpdates() {
        ServiceCommandsKt.requestCameraDescriptors();
        ServiceCommandsKt.requestWifiApEnabled();
        ServiceCommandsKt.requestWifiApSsid();
        ServiceCommandsKt.requestWifiApPsk();
        ServiceCommandsKt.requestWifiCameraRtspUrl();
        ServiceCommandsKt.requestWifiCameraDiscovered();
        ServiceCommandsKt.requestWifiCameraDiscoveryEnabled();
        ServiceCommandsKt.requestBodywornStatus();
        refreshItems();
    }

    /**
     * Mirror of onMessage: unchecks discovery, re-enables the URL cell and asks the service for
     * its flag again.
     */
    @Override
    public void onWarning(String warning) {
        discoveryToggle.setChecked(false, true);
        rtspField.setEnabled(!discoveryToggle.isChecked(), true);
        Log.i(getClass().getSimpleName(), "Camera discovery disabled!");
        updateDiscoveryTitle();
        ServiceCommandsKt.requestWifiCameraDiscoveryEnabled();
    }

    /**
     * Treated as a camera connection. It makes the discovery text read "detected" and asks for
     * fresh descriptors, which arrive in onCameraDescriptorsResponse.
     */
    @Override
    public void onErrorMessage(String errorMessage) {
        Log.i(getClass().getSimpleName(), "Camera connected!");
        cameraConnected = true;
        updateDiscoveryTitle();
        ServiceCommandsKt.requestCameraDescriptors();
    }

    /**
     * Treated as a disconnection. discoveredCameras keeps its last list.
     */
    @Override
    public void onDebugMessage(String debugMessage) {
        Log.i(getClass().getSimpleName(), "Camera disconnected!");
        cameraConnected = false;
        updateDiscoveryTitle();
    }

    /**
     * The value is recorded before it is shown, so that validateInputs treats the loaded SSID as
     * unchanged.
     */
    @Override
    public void onWifiApSsidResponse(String ssidName) {
        savedSsid = ssidName;
        ssidField.setText(ssidName, true);
    }

    /**
     * Same pattern as the SSID. A null answer stays null here, which keeps ItemListener from
     * validating.
     */
    @Override
    public void onWifiApPskResponse(String psk) {
        savedPsk = psk;
        pskField.setText(psk, true);
    }

    /**
     * The field receives the raw value while savedRtsp gets the normalized one. The null check in
     * ItemListener therefore passes once this answer arrives, even when the service has no URL.
     */
    @Override
    public void onWifiCameraRtspUrlResponse(String rtsp) {
        savedRtsp = rtsp;
        if (savedRtsp == null) {
            savedRtsp = "";
        }
        rtspField.setText(rtsp, true);
    }

    @Override
    protected SettingsAdapter createListener() {
        return new ItemListener();
    }

    @Override
    public void onWifiApEnabledResponse(boolean started) {
        updateHotspot(started);
    }

    /**
     * Lays out the URL cell, a spacer, the hotspot section with SSID and passphrase, another
     * spacer, then the discovery and body-worn toggles. refreshItems at the end replaces the
     * enabled defaults with the lock state, so the SSID and passphrase start editable when
     * settings are unlocked.
     */
    @Override
    protected ArrayList<CellItem> buildItems() {

        ArrayList<CellItem> items = new ArrayList<>();

        rtspField = new EditTextItem(EditTextItem.InputType.URL, "", R.string.hint_external_camera_rtsp_url);
        ssidField = new EditTextItem(EditTextItem.InputType.NORMAL, getString(R.string.not_set), R.string.hint_wifi_ap_ssid);
        pskField = new EditTextItem(EditTextItem.InputType.PASSWORD, getString(R.string.not_set), R.string.hint_wifi_ap_psk);

        rtspField.setEnabled(true, false);
        ssidField.setEnabled(false, false);
        pskField.setEnabled(false, false);

        hotspotToggle = new ToggleItem(ToggleItem.ToggleStyle.DETAIL, false, false, R.string.hint_enable_wifi_ap, R.string.wifi_hotspot_started, R.string.wifi_hotspot_stopped);
        discoveryToggle = new ToggleItem(ToggleItem.ToggleStyle.DETAIL, false, false, R.string.hint_enable_camera_discovery, R.string.camera_discovery_started, R.string.camera_discovery_stopped);
        bodywornToggle = new ToggleItem(ToggleItem.ToggleStyle.DETAIL, true, false, R.string.hint_enable_bodyworn_mode, R.string.bodyworn_mode_on, R.string.bodyworn_mode_off);
        refreshItems();

        items.add(rtspField);
        items.add(new SpacerItem());
        items.add(new TitleItem(R.string.wifi_hotspot_title));
        items.add(hotspotToggle);
        items.add(ssidField);
        items.add(pskField);
        items.add(new SpacerItem());
        items.add(discoveryToggle);
        items.add(bodywornToggle);

        return items;

    }

    /**
     * This and the other set callbacks ignore their argument and request the value again, so the
     * displayed state comes from the following response.
     */
    @Override
    public void onWifiApEnabledSet(boolean enabled) {
        ServiceCommandsKt.requestWifiApEnabled();
    }

    /**
     * Sets each cell from the settings lock alone, regardless of hotspot, discovery or body-worn
     * state. Those rules are applied only when the related callbacks run.
     */
    @Override
    public void refreshItems() {

        boolean isLocked = SettingsStore.isSettingsIsLocked();
        rtspField.setEnabled(!isLocked, true);
        ssidField.setEnabled(!isLocked, true);
        pskField.setEnabled(!isLocked, true);

        rtspField.setEnabled(!isLocked, true);
        ssidField.setEnabled(!isLocked, true);
        pskField.setEnabled(!isLocked, true);

        hotspotToggle.setEnabled(!isLocked, true);
        discoveryToggle.setEnabled(!isLocked, true);
        bodywornToggle.setEnabled(!isLocked, true);
    }

    @Override
    public void onWifiApSsidSet(boolean started) {
        ServiceCommandsKt.requestWifiApSsid();
    }

    /**
     * Validation is not repeated here, so whatever the cells hold is sent untrimmed.
     */
    public void saveToService() {

        String rtsp = rtspField.getText();

        if (rtsp != null) {
            ServiceCommandsKt.setWifiCameraRtspUrl(rtsp);
        }

        ServiceCommandsKt.setWifiApSsid(ssidField.getText());
        ServiceCommandsKt.setWifiApPsk(pskField.getText());

    }

    @Override
    public void onWifiApPskSet(boolean started) {
        ServiceCommandsKt.requestWifiApPsk();
    }

    @Override
    public void onBodyWornModeEnabledSet(boolean started) {

    }

    // Life cycle

    @Override
    public void onAttach(Activity activity) {
        // Both onAttach overloads are overridden because older platform versions call only the
        // Activity one. The cast throws ClassCastException if the activity doesn't implement
        // HostListener.
        super.onAttach(activity);
        host = (HostListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (HostListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_settings, container, false);
        return layoutView;
    }

    @Override
    public void onDetach() {
        // Clearing host here is why validateInputs checks isAdded() before notifying.
        super.onDetach();
        host = null;
    }

    // Interfaces

    // Implemented by the host activity to learn whether the inputs are valid and changed
    public interface HostListener {
        void onCameraMode(boolean dataIsValid);
    }

    /**
     * Answer to requestWifiCameraDiscovered. It replaces whatever onErrorMessage or onDebugMessage
     * last set.
     */
    @Override
    public void onWifiCameraDiscovered(boolean isConnected) {
        cameraConnected = isConnected;
        updateDiscoveryTitle();
    }

    /**
     * Used both for the service's answer and by updateHotspot to force discovery off. The URL cell
     * is editable exactly when discovery reads unchecked.
     */
    @Override
    public void onWifiCameraDiscoveryEnabledGet(boolean started) {
        discoveryToggle.setChecked(started, true);
        rtspField.setEnabled(!discoveryToggle.isChecked(), true);
        updateDiscoveryTitle();
    }

    /**
     * Unlike the Get variant, this does not refresh the detail text.
     */
    @Override
    public void onWifiCameraDiscoveryEnabledSet(boolean started) {
        discoveryToggle.setChecked(started, true);
        rtspField.setEnabled(!discoveryToggle.isChecked(), true);
    }

    // Classes

    public class ItemListener extends SettingsAdapter {

        /**
         * An edit to any text cell revalidates all three. The null checks hold validation back
         * until every saved value has loaded, so the host hears nothing during startup.
         */
        @Override
        public void onTextChanged2(EditTextItem editField, CharSequence s, int start, int count) {
            if (savedRtsp != null && savedSsid != null && savedPsk != null) {
                validateInputs();
            }
        }

        @Override
        public void onToggle(ToggleItem toggleItem) {

            // Toggles are matched by equals against the stored cells. Only the three built in
            // buildItems are handled; any other toggle is ignored.
            if (hotspotToggle.equals(toggleItem)) {

                // Turning the hotspot on shows "starting" at once, and onResult sets the final
                // text later.
                if(toggleItem.isChecked()) {
                    toggleItem.setDetailOnText(R.string.wifi_hotspot_starting, false);
                }

                ServiceCommandsKt.setWifiApEnabled(toggleItem.isChecked());


            } else if (discoveryToggle.equals(toggleItem)) {

                // The URL cell is locked while discovery is on, matching the other places that set
                // it to the inverse of the toggle.
                rtspField.setEnabled(!toggleItem.isChecked(), false);
                ServiceCommandsKt.setWifiCameraDiscoveryEnabled(toggleItem.isChecked());
                updateDiscoveryTitle();

            } else if (bodywornToggle.equals(toggleItem)) {

                // Body-worn mode is switched locally through BodyWornManager and also reported to
                // the service. The hotspot and discovery cells change only when
                // onBodyWornStatusUpdated arrives.
                if(toggleItem.isChecked()) {
                    BodyWornManager.getInstance().start();
                    ServiceCommandsKt.setBodywornModeEnabled(true);
                } else {
                    BodyWornManager.getInstance().stop();
                    ServiceCommandsKt.setBodywornModeEnabled(false);
                }
                updateDiscoveryTitle();

            }

        }

    }

}
