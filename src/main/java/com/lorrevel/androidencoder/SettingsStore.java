/*
 * Keeps the app's settings in four private SharedPreferences files. Each file's name is the
 * package name plus a suffix: init holds the single-value settings, while the crypto, capture and
 * credentials files each hold an object that is built from, or written into, its own file. Setters
 * write through a PreferencesMap for a file name, and getters read the same file straight from the
 * context, returning a fixed or computed default when the key is absent. The request methods and
 * factoryReset answer with an Intent whose "EXTRA_boolean" extra reports the outcome, and
 * getExtraBoolean reads that flag back. initFirstRun runs once: it writes the crypto object back
 * into its own file and then records a marker in the init file.
 */
package com.lorrevel.androidencoder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.ExternalStorage;
import com.lorrevel.androidstudiocommon.PreferencesMap;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

import java.util.ArrayList;

public final class SettingsStore
{
    /**
     * Evaluated when the class is initialised, so DbApplication.getAppContext() must already
     * return a context the first time SettingsStore is touched; for a package named a.b this name
     * is a.b.init.
     */
    public static final String initPrefsName = DbApplication.getAppContext().getPackageName()+".init";

    /**
     * The crypto, capture and credentials names follow the same rule, so each of these files is
     * separate from the init file and from the others.
     */
    private static final String cryptoPrefsName = DbApplication.getAppContext().getPackageName()+".crypto";
    private static final String capturePrefsName = DbApplication.getAppContext().getPackageName()+".capture";
    private static final String credentialsPrefsName = DbApplication.getAppContext().getPackageName()+".credentials";

    /**
     * Key names inside the init file; every constant from here down is used only with
     * initPrefsName.
     */
    private static final String PREVIOUS_APP_VERSION_CODE = "PREVIOUS_APP_VERSION_CODE";
    private static final String SETTINGS_PASSWORD = "SETTINGS_PASSWORD";
    private static final String SETTINGS_MEDIA_AUDIO_VOLUME = "SETTINGS_MEDIA_AUDIO_VOLUME";
    private static final String SETTINGS_EXTERNAL_CAMERA_AUDIO_GAIN = "SETTINGS_EXTERNAL_CAMERA_AUDIO_GAIN";
    private static final String SETTINGS_SCREEN_TIMEOUT = "SETTINGS_SCREEN_TIMEOUT";
    private static final String SETTINGS_ARCHIVE_WHILE_STREAMING = "SETTINGS_ARCHIVE_WHILE_STREAMING";
    private static final String SETTINGS_SILENT_MODE = "SETTINGS_SILENT_MODE";
    private static final String SETTINGS_SHOW_PRE_RECORDING_STATUS_ON_SCREEN = "SETTINGS_SHOW_PRE_RECORDING_STATUS_ON_SCREEN";
    private static final String SETTINGS_SHOW_ALERT_BUTTON = "SETTINGS_SHOW_ALERT_BUTTON";
    private static final String SETTINGS_IS_LOCKED = "SETTINGS_IS_LOCKED";

    private static final String EXTERNAL_CAMERA_ENABLED = "EXTERNAL_CAMERA_ENABLED";
    private static final String INTERNAL_CAMERA_ENABLED = "INTERNAL_CAMERA_ENABLED";
    private static final String BODYWORN_MODE = "BODYWORN_MODE";
    private static final String WIFI_CAMERA_HOT_SPOT_ENABLED = "WIFI_CAMERA_HOT_SPOT_ENABLED";
    private static final String ARCHIVE_LOCATION = "ARCHIVE_LOCATION";
    private static final String EXTERNAL_CAMERA_TYPE = "EXTERNAL_CAMERA_TYPE";
    private static final String WIFI_CAMERA_RTSP_URL = "WIFI_CAMERA_RTSP_URL";
    private static final String WIFI_CAMERA_LOGIN = "WIFI_CAMERA_LOGIN";
    private static final String WIFI_CAMERA_DISCOVERY_ENABLED = "WIFI_CAMERA_DISCOVERY_ENABLED";
    private static final String RUN_IN_BACKGROUND = "RUN_IN_BACKGROUND";
    private static final String UVC_CAMERA_FORMAT = "UVC_CAMERA_FORMAT";
    private static final String FIRST_RUN_COMPLETE = "FIRST_RUN_COMPLETE";

    // on first run, re-persists the stored crypto settings and marks the first run as done
    public static void initFirstRun()
    {
        PreferencesMap initPreferences = PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE);

        // Tests only whether the key is present, not its value, so any stored FIRST_RUN_COMPLETE
        // value counts as done.
        boolean firstRunComplete = initPreferences.getPreferences().contains(FIRST_RUN_COMPLETE);
        if (!firstRunComplete) {

            // Loads the crypto object from its file and writes it back through
            // requestCryptoAndPersist; getCryptoStore never returns null, so that method takes its
            // write path here, and its response Intent is discarded.
            requestCryptoAndPersist(getCryptoStore());

            // Written only after the crypto step returns, so if that step throws, the marker stays
            // absent and the next call repeats the step.
            initPreferences.put(FIRST_RUN_COMPLETE, true);
        }
    }

    /**
     * Writes go through PreferencesMap, while the matching getter uses getSharedPreferences with
     * the same file name and mode, so both sides address the same file.
     */
    public static void setPreviousAppVersionCode(int versionCode) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(PREVIOUS_APP_VERSION_CODE, versionCode);
    }

    public static int getPreviousAppVersionCode() {
        // Returns 0 when nothing has been recorded, as on a fresh install before
        // setPreviousAppVersionCode has run.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(SettingsStore.PREVIOUS_APP_VERSION_CODE, 0);
    }

    public static void setUvcCameraFormat(int val) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(UVC_CAMERA_FORMAT, val);
    }

    /**
     * Getters marked synchronized share the SettingsStore class lock with the request methods and
     * factoryReset; setters such as setUvcCameraFormat do not take that lock.
     */
    public static synchronized int getUvcCameraFormat() {
        // Returns 17 when no format has been stored.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(SettingsStore.UVC_CAMERA_FORMAT, 17);
    }

    public static Intent setBodywornMode(final Intent intent) {
        // A request Intent without the extra reads as false, which turns body-worn mode off.
        boolean value = intent.getBooleanExtra("EXTRA_boolean", false);
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(BODYWORN_MODE, value);

        // The response always reports true and does not echo the stored value.
        final Intent responseIntent = new Intent("ACTION_SET_BODYWORN_MODE_ENABLED_RESPONSE");
        responseIntent.putExtra("EXTRA_boolean", true);
        return responseIntent;
    }

    public static synchronized boolean isBodywornMode() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SettingsStore.BODYWORN_MODE, false);
    }

    public static void setInternalCameraEnabled(boolean flag) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(INTERNAL_CAMERA_ENABLED, flag);
    }

    public static synchronized boolean isInternalCameraEnabled() {
        // The internal and external camera flags both default to true, so each camera counts as
        // enabled until its setter stores false.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(INTERNAL_CAMERA_ENABLED, true);
    }

    public static void setExternalCameraEnabled(boolean flag) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(EXTERNAL_CAMERA_ENABLED, flag);
    }

    public static synchronized boolean isExternalCameraEnabled() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(EXTERNAL_CAMERA_ENABLED, true);
    }

    public static void setWifiCameraHotSpotEnabled(boolean flag) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(WIFI_CAMERA_HOT_SPOT_ENABLED, flag);
    }

    public static synchronized boolean isWifiCameraHotSpotEnabled() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(WIFI_CAMERA_HOT_SPOT_ENABLED, false);
    }

    // an empty location falls back to the secondary storage if present, else the primary one
    public static void setArchiveLocation(String archiveLocation){

        if (TextUtils.isEmpty(archiveLocation)){
            // Uses the same fallback as getArchiveLocation but resolves it now and stores it:
            // setting "" with no secondary storage saves the primary path, and that path stays in
            // force even if secondary storage appears later.
            String defaultStorage = ExternalStorage.getPrimaryPath();
            if (ExternalStorage.hasSecondaryStorage()){
                defaultStorage = ExternalStorage.getSecondaryPath();
            }

            PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(ARCHIVE_LOCATION, defaultStorage);
        }else{
            PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(ARCHIVE_LOCATION, archiveLocation);
        }
    }

    public static synchronized String getArchiveLocation(){
        // Recomputed on every read and used only while ARCHIVE_LOCATION is absent, so an unset
        // location follows whichever storage exists at the moment of the call.
        String defaultStorage = ExternalStorage.getPrimaryPath();
        if (ExternalStorage.hasSecondaryStorage()){
            defaultStorage = ExternalStorage.getSecondaryPath();
        }

        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getString(ARCHIVE_LOCATION, defaultStorage);
    }

    public static void setExternalCameraType(int cameraType) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(EXTERNAL_CAMERA_TYPE, cameraType);
    }

    public static synchronized int getExternalCameraType() {

        // defaults to 0 on devices with USB host support, else 1
        int defValue = 1;
        if (DbApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
            defValue = 0;
        }

        // A stored value always wins, so the USB host check matters only while the key is absent.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(EXTERNAL_CAMERA_TYPE, defValue);
    }

    public static void setWifiCameraRtspUrl(String rtspUrl) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(WIFI_CAMERA_RTSP_URL, rtspUrl);
    }

    public static synchronized String getWifiCameraRtspUrl() {
        // Returns null when no URL has been stored, so callers must handle a missing URL.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getString(WIFI_CAMERA_RTSP_URL, null);
    }

    /**
     * The user:password that a discovered Wi-Fi camera's RTSP URL carries; root:root unless set.
     */
    public static synchronized String getWifiCameraLogin() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getString(WIFI_CAMERA_LOGIN, "root:root");
    }

    public static void setWifiCameraDiscoveryEnabled(boolean flag) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(WIFI_CAMERA_DISCOVERY_ENABLED, flag);
    }

    public static synchronized boolean isWifiCameraDiscoveryEnabled() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(WIFI_CAMERA_DISCOVERY_ENABLED, false);
    }

    public static Intent setRunInBackground(boolean isRunInBackground) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(RUN_IN_BACKGROUND, isRunInBackground);

        // As in setBodywornMode, the response always carries true whatever flag was stored.
        final Intent responseIntent = new Intent("ACTION_SET_RUN_IN_BACKGROUND_RESPONSE");
        responseIntent.putExtra("EXTRA_boolean", true);
        return responseIntent;
    }

    public static synchronized boolean isRunInBackground() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(RUN_IN_BACKGROUND, false);
    }

    // the password is stored hashed; an empty password is stored as ""
    public static void setSettingsPassword(String password) {

        // TextUtils.isEmpty treats null and "" alike, so both clear the stored value instead of
        // being hashed.
        if (TextUtils.isEmpty(password)){
            PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_PASSWORD, "");
        }else{
            String md5Password = DbCommonUtils.md5(password);
            PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_PASSWORD, md5Password);
        }
    }

    public static synchronized String getSettingsPassword() {
        // Returns the stored hash rather than the plain text, so a check must run its candidate
        // through DbCommonUtils.md5 before comparing; an unset password and a cleared one read
        // back the same.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getString(SETTINGS_PASSWORD, "");
    }

    public static void setSettingsMediaAudioVolume(int volume) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_MEDIA_AUDIO_VOLUME, volume);
    }

    public static int getSettingsMediaAudioVolume() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(SETTINGS_MEDIA_AUDIO_VOLUME, 0);
    }

    public static void setSettingsExternalCameraAudioGain(int volume) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_EXTERNAL_CAMERA_AUDIO_GAIN, volume);
    }

    public static int getSettingsExternalCameraAudioGain() {
        // Defaults to 10 when unset, unlike the media volume above, which defaults to 0.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(SETTINGS_EXTERNAL_CAMERA_AUDIO_GAIN, 10);
    }

    public static void setSettingsScreenTimeout(int milliseconds) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_SCREEN_TIMEOUT, milliseconds);
    }

    public static int getSettingsScreenTimeout() {
        // Defaults to 60000 ms, which is one minute.
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getInt(SETTINGS_SCREEN_TIMEOUT, 60000);
    }

    public static void setSettingsArchiveWhileStreaming(boolean isArchiveWhileStreaming) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_ARCHIVE_WHILE_STREAMING, isArchiveWhileStreaming);
    }

    public static boolean isSettingsArchiveWhileStreaming() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SETTINGS_ARCHIVE_WHILE_STREAMING, false);
    }

    public static void setSettingsSilentMode(boolean isSilentMode) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_SILENT_MODE, isSilentMode);
    }

    public static boolean isSettingsSilentMode() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SETTINGS_SILENT_MODE, false);
    }

    public static void setSettingsShowPreRecordingStatusOnScreen(boolean isShowPreRecordingStatusOnScreen) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_SHOW_PRE_RECORDING_STATUS_ON_SCREEN, isShowPreRecordingStatusOnScreen);
    }

    public static boolean isSettingsShowPreRecordingStatusOnScreen() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SETTINGS_SHOW_PRE_RECORDING_STATUS_ON_SCREEN, false);
    }

    public static void setSettingsShowAlertButton(boolean isShowAlertButton) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_SHOW_ALERT_BUTTON, isShowAlertButton);
    }

    public static synchronized boolean isSettingsShowAlertButton() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SETTINGS_SHOW_ALERT_BUTTON, false);
    }

    public static void setSettingsIsLocked(boolean isSettingsLocked) {
        PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE).put(SETTINGS_IS_LOCKED, isSettingsLocked);
    }

    /**
     * Defaults to false, so settings read as unlocked until setSettingsIsLocked(true) has been
     * stored.
     */
    public static boolean isSettingsIsLocked() {
        return DbApplication.getAppContext().getSharedPreferences(initPrefsName, Context.MODE_PRIVATE).getBoolean(SETTINGS_IS_LOCKED, false);
    }

    /**
     * Hands the crypto file's PreferencesMap to cryptoStore.writeTo; the response's EXTRA_boolean
     * is true after a write and false for a null argument.
     */
    public static synchronized Intent requestCryptoAndPersist(final ServerCredentials cryptoStore) {
        final PreferencesMap newPreferences = PreferencesMap.getInstance(DbApplication.getAppContext(), cryptoPrefsName, Context.MODE_PRIVATE);

        boolean result = true;
        // The map has already been fetched at this point, but a null argument leads to no write.
        if (cryptoStore != null) {
            cryptoStore.writeTo(newPreferences);

        } else {
            result = false;
        }

        final Intent responseIntent = new Intent("ACTION_SET_CRYPTO_AND_PERSIST_RESPONSE");
        responseIntent.putExtra("EXTRA_boolean", result);
        return responseIntent;
    }

    /**
     * Follows the same pattern for the capture file: a null size skips the write and reports
     * false, and the capture map is fetched only when there is something to write.
     */
    public static synchronized Intent requestCaptureDimensions(CaptureSize captureSize)
    {
        boolean result = true;

        if (captureSize != null) {
            final PreferencesMap prefs = PreferencesMap.getInstance(DbApplication.getAppContext(), capturePrefsName, Context.MODE_PRIVATE);
            captureSize.writeTo(prefs);
        }
        else{
            result = false;
        }

        final Intent responseIntent = new Intent("ACTION_SET_CAPTURE_DIMENSIONS_RESPONSE");
        responseIntent.putExtra("EXTRA_boolean", result);

        return responseIntent;
    }

    /**
     * Builds a new ServerCredentials from the crypto file on each call, so the result is never
     * null and initFirstRun can pass it straight on.
     */
    public static synchronized ServerCredentials getCryptoStore()
    {
        SharedPreferences sharedPreferences = DbApplication.getAppContext().getSharedPreferences(cryptoPrefsName, Context.MODE_PRIVATE);
        final ServerCredentials cryptoStore = new ServerCredentials(sharedPreferences);

        return cryptoStore;
    }

    /**
     * Clears every key in the init file, including FIRST_RUN_COMPLETE, so the next initFirstRun
     * repeats its first-run step; the crypto, capture and credentials files are left as they are.
     * The list holds one map, so the loop runs once.
     */
    public static synchronized Intent factoryReset() {
        ArrayList<PreferencesMap> allPreferences = new ArrayList<PreferencesMap>();
        allPreferences.add(PreferencesMap.getInstance(DbApplication.getAppContext(), initPrefsName, Context.MODE_PRIVATE));

        for (PreferencesMap currentPreferences: allPreferences){
            currentPreferences.clear();
        }

        final Intent responseIntent = new Intent("ACTION_FACTORY_RESET_RESPONSE");
        responseIntent.putExtra("EXTRA_boolean", true);
        return responseIntent;
    }

    /**
     * Builds a new EncoderConfig from the credentials file on each call; unlike getCaptureStore
     * and getCryptoStore, this method does not take the class lock.
     */
    public static EncoderConfig getCredentialsStore()
    {
        SharedPreferences sharedPreferences = DbApplication.getAppContext().getSharedPreferences(credentialsPrefsName, Context.MODE_PRIVATE);
        final EncoderConfig credentialsStore = new EncoderConfig(sharedPreferences);
        return credentialsStore;
    }

    public static void clearCredentials() {
        // Empties the file that getCredentialsStore reads, so a later call builds its
        // EncoderConfig from an empty file.
        PreferencesMap credentialsPreferences = PreferencesMap.getInstance(DbApplication.getAppContext(), credentialsPrefsName, Context.MODE_PRIVATE);
        credentialsPreferences.clear();
    }

    /**
     * Builds a new CaptureSize from the capture file, the same file that requestCaptureDimensions
     * writes.
     */
    public static synchronized CaptureSize getCaptureStore() {
        SharedPreferences sharedPreferences = DbApplication.getAppContext().getSharedPreferences(capturePrefsName, Context.MODE_PRIVATE);
        CaptureSize captureStore = new CaptureSize(sharedPreferences);

        return captureStore;
    }

    /**
     * Reads the outcome flag that each response Intent in this class carries; a null Intent, or
     * one without the extra, gives false.
     */
    public static boolean getExtraBoolean(Intent intent) {
        boolean result = false;
        if (intent != null) {
            result = intent.getBooleanExtra("EXTRA_boolean", false);
        }
        return result;
    }
}
