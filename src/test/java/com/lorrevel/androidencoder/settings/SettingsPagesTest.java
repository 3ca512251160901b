/*
 * Opens each settings page through SettingsPages in a numbered mode and changes its cells as a
 * user would. It then opens the same mode again and checks that the new page shows the changed
 * values, which it can get only from the service and SettingsStore. Text fields are saved through
 * the save snackbar, while switches, choices and sliders take effect without one. The tall
 * w360dp-h1600dp screen lets the RecyclerView lay out every cell, since SettingsPages.cell
 * searches only rows attached as children.
 */
package com.lorrevel.androidencoder.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.activities.SettingsActivity;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.redcare.viewcamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each settings page shows what the service answers, and a change made on it
 * reaches the service: the page opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettingsPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new SettingsPages per test resets the process-wide caches in its constructor; tearDown
     * closes it to stop the service.
     */
    private final SettingsPages pages = new SettingsPages();

    @After
    public void tearDown() {
        pages.close();
    }

    /** The page in that mode opened again on top, fresh from the service. */
    private void reopen(int mode) {
        // open returns host.current(), so every later cell lookup reads this newest page, not the
        // one below it.
        pages.open(mode);
    }

    @Test
    public void serverAddressIsSavedThroughTheSaveSnackbar() {
        pages.open(3);
        pages.type(R.string.hint_server_address, "127.0.0.1");
        pages.type(R.string.hint_encoder_name, "encoder1");
        pages.type(R.string.hint_password, "secret");
        // Typing alone only raises the save question; nothing is stored until the snackbar's save
        // is tapped.
        assertEquals(app.getString(R.string.save_question), pages.snack());

        // host.tap takes the label text directly, so settle() has to be called separately here.
        pages.host.tap(app.getString(R.string.save));
        pages.settle();
        reopen(3);

        assertEquals("127.0.0.1", pages.shown(R.string.hint_server_address, R.id.edittext));
        assertEquals("encoder1", pages.shown(R.string.hint_encoder_name, R.id.edittext));
    }

    @Test
    public void audioLocationAndAreaOfInterestReachTheService() {
        pages.open(5);
        // Audio starts on, so one tap turns it off; location and area of interest each flip on
        // with one tap.
        assertTrue(pages.checked(R.string.hint_enable_audio));
        pages.tap(R.string.hint_enable_audio);
        pages.tap(R.string.hint_enable_location);
        pages.tap(R.string.hint_enable_aoi);
        pages.seekToEnd(R.string.hint_aoi_bias);
        reopen(5);

        assertFalse(pages.checked(R.string.hint_enable_audio));
        assertTrue(pages.checked(R.string.hint_enable_location));
        assertTrue(pages.checked(R.string.hint_enable_aoi));
        // seekToEnd sets the slider to its max, so the reopened page showing 32 means the stored
        // bias is that max.
        assertEquals(32, ((android.widget.SeekBar) pages.cell(R.string.hint_aoi_bias).findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void aspectRatioCaptureSizeAndExternalTypeReachTheService() {
        // USB host support is set before the page opens, so the page sees it when it builds its
        // cells.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        SettingsActivity activity = pages.open(7);
        pages.choose(R.string.hint_aspect_ratio, app.getString(R.string.aspect_4by3));
        pages.choose(R.string.hint_camera_resolution, app.getString(R.string.fullres_1080p));
        // 1080p comes with a warning about the device's performance
        assertEquals(app.getString(R.string.dialog_inform_1080_performance),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The external camera is licence-gated (the SDK stand-in refuses): begin behind the gate.
        ((CameraSettingsFragment) SettingsPages.page(activity)).onExternalCameraEnabledResponse(true);
        pages.choose(R.string.hint_external_type, app.getString(R.string.external_rtsp_camera));
        pages.tap(R.string.title_external_camera_parameters);
        // The parameters cell opens CameraSettingsFragment2 on top; back returns to the first page
        // before reopening.
        assertTrue(SettingsPages.page(pages.host.current()) instanceof CameraSettingsFragment2);
        pages.back();
        reopen(7);

        assertEquals(app.getString(R.string.aspect_4by3), pages.shown(R.string.hint_aspect_ratio, R.id.choice));
        assertEquals(app.getString(R.string.fullres_1080p), pages.shown(R.string.hint_camera_resolution, R.id.choice));
        assertEquals(app.getString(R.string.external_rtsp_camera), pages.shown(R.string.hint_external_type, R.id.choice));
        assertEquals(1, SettingsStore.getExternalCameraType());
    }

    @Test
    public void wifiCameraUrlAndHotspotAreSavedThroughTheSaveSnackbar() {
        pages.open(8);
        // The hotspot name starts as phone-ap before anything is typed.
        assertEquals("phone-ap", pages.shown(R.string.hint_wifi_ap_ssid, R.id.edittext));
        pages.type(R.string.hint_external_camera_rtsp_url, "rtsp://127.0.0.1/live");
        pages.type(R.string.hint_wifi_ap_ssid, "camera-ap");
        pages.type(R.string.hint_wifi_ap_psk, "secret123");
        assertEquals(app.getString(R.string.save_question), pages.snack());

        pages.host.tap(app.getString(R.string.save));
        pages.settle();
        reopen(8);

        assertEquals("rtsp://127.0.0.1/live", pages.shown(R.string.hint_external_camera_rtsp_url, R.id.edittext));
        assertEquals("camera-ap", pages.shown(R.string.hint_wifi_ap_ssid, R.id.edittext));
        assertEquals("secret123", pages.shown(R.string.hint_wifi_ap_psk, R.id.edittext));
    }

    @Test
    public void usbVideoFormatReachesTheService() {
        pages.open(9);
        assertEquals("MJPEG", pages.shown(R.string.hint_uvc_camera_video_format, R.id.choice));
        pages.choose(R.string.hint_uvc_camera_video_format, "h.264");
        reopen(9);

        assertEquals("h.264", pages.shown(R.string.hint_uvc_camera_video_format, R.id.choice));
        // Choosing h.264 stores format value 30 in SettingsStore.
        assertEquals(30, SettingsStore.getUvcCameraFormat());
    }

    @Test
    public void profileBandwidthReachesTheService() {
        // the encoder runs before the page opens: its profile is the one of the phone's network
        SettingsStore.setRunInBackground(true);
        pages.open(2);
        // The label is recorded first so the test shows the slider changed it, not only that it
        // reads the max.
        String before = pages.shown(R.string.hint_profile_bandwidth, R.id.progress);
        // the EDGE profile's own 160x120, though not one of the choices
        assertEquals("120p", pages.shown(R.string.hint_profile_resolution, R.id.choice));
        pages.choose(R.string.hint_profile_resolution, "288p");
        pages.seekToEnd(R.string.hint_profile_bandwidth);
        reopen(2);

        String after = pages.shown(R.string.hint_profile_bandwidth, R.id.progress);
        // At the end of its range the slider gives 2000000, shown as formatted by
        // DbCommonUtils.formatBitrate.
        assertEquals(DbCommonUtils.formatBitrate(2000000), after);
        assertFalse(after.equals(before));
        assertEquals("288p", pages.shown(R.string.hint_profile_resolution, R.id.choice));
    }

    @Test
    public void archiveQuotaReachesTheServiceWhileRecordingStaysBehindTheLicence() {
        pages.open(6);
        assertEquals("1024", pages.shown(R.string.hint_archive_disk_quota, R.id.progress));
        // the SDK stand-in grants no archive licence
        assertNotNull(pages.host.find(app.getString(R.string.hint_archive_not_licenced)));
        // The recording cell's title is disabled while the not-licensed notice shows, yet the
        // quota slider stays usable.
        assertFalse(pages.cell(R.string.hint_archive_recording).findViewById(R.id.title).isEnabled());

        pages.seekToEnd(R.string.hint_archive_disk_quota);
        reopen(6);

        // The quota starts at 1024, and the end of its slider stores 65536.
        assertEquals("65536", pages.shown(R.string.hint_archive_disk_quota, R.id.progress));
    }
}
