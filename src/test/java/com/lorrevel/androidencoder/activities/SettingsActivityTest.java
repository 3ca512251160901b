package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.settings.CameraSettingsFragment;
import com.lorrevel.androidencoder.settings.EncoderSettingsFragment;
import com.lorrevel.androidencoder.settings.ProfileSettingsInfo;
import com.lorrevel.androidencoder.settings.RecordingSettingsFragment;
import com.lorrevel.androidencoder.settings.SettingsFragment;
import com.lorrevel.androidencoder.settings.SettingsFragment2;
import com.lorrevel.androidencoder.settings.SettingsPages;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The password lock, the general page and its way to every page, and a
 * settings change pushed by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsPages pages = new SettingsPages();

    @After
    public void tearDown() {
        pages.close();
    }

    /** Types into the lock dialog on screen and presses OK; the dialog is returned. */
    private AlertDialog enterPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_lock_input)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pages.settle();
        return dialog;
    }

    @Test
    public void passwordLocksTheSettingsAndOnlyThatPasswordUnlocksThem() {
        SettingsActivity activity = pages.open(1);
        View lockedCover = activity.findViewById(R.id.settings_lock_touch_swallower);

        pages.host.tap("settings_lock");
        enterPassword("1234");
        enterPassword("1234");
        assertTrue(SettingsStore.isSettingsIsLocked());
        assertEquals(DbCommonUtils.md5("1234"), SettingsStore.getSettingsPassword());
        assertEquals(View.VISIBLE, lockedCover.getVisibility());
        assertFalse(pages.cell(R.string.hint_run_in_background).findViewById(R.id.title).isEnabled());

        pages.host.tap("settings_lock");
        AlertDialog dialog = enterPassword("4321");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.settings_lock_wrong_password),
                ((TextInputLayout) dialog.findViewById(R.id.dialog_lock_input_layout)).getError().toString());
        assertTrue(SettingsStore.isSettingsIsLocked());

        enterPassword("1234");
        assertFalse(dialog.isShowing());
        assertFalse(SettingsStore.isSettingsIsLocked());
        assertEquals(View.GONE, lockedCover.getVisibility());
        assertTrue(pages.cell(R.string.hint_run_in_background).findViewById(R.id.title).isEnabled());
    }

    @Test
    public void generalPageOpensEachPageAndSetsItsToggles() {
        SettingsActivity general = pages.open(1);
        assertTrue(SettingsPages.page(general) instanceof EncoderSettingsFragment);
        // summaries of what the service answered, and the version
        assertTrue(pages.shown(R.string.title_profile_settings, R.id.description).contains("kbps"));
        assertEquals(app.getString(R.string.archive_disabled), pages.shown(R.string.title_recording_settings, R.id.description));
        assertTrue(pages.shown(R.string.app_info_version, R.id.description).startsWith("7.1.1"));

        Object[][] rows = {
                {R.string.title_profile_settings, ProfileSettingsInfo.class},
                {R.string.title_server_settings, SettingsFragment2.class},
                {R.string.title_camera_settings, CameraSettingsFragment.class},
                {R.string.title_recording_settings, RecordingSettingsFragment.class},
                {R.string.title_advanced_settings, SettingsFragment.class},
        };
        for (Object[] row : rows) {
            pages.tap((Integer) row[0]);
            Activity page = pages.host.current();
            assertNotSame(general, page);
            assertTrue(((Class<?>) row[1]).isInstance(SettingsPages.page(page)));
            // the page has faded in once the service answered
            assertEquals(1f, page.findViewById(R.id.fragment_container).getAlpha(), 0f);
            pages.back();
        }

        pages.tap(R.string.hint_run_in_background);
        pages.tap(R.string.hint_show_alert_button);
        assertTrue(SettingsStore.isRunInBackground());
        assertTrue(SettingsStore.isSettingsShowAlertButton());
    }

    @Test
    public void aProfileChangePushedByTheServerShowsASnack() {
        // the encoder runs before the page opens: its profile is the one of the phone's network
        SettingsStore.setRunInBackground(true);
        pages.open(2);
        String name = pages.shown(R.string.hint_profile_name, R.id.description);

        ShadowEdgeVisEncoderSDKJNI.remoteProfileBandwidth(name, 50000, 300000);
        ShadowEdgeVisEncoderSDKJNI.idle();
        // the snack is short: it is looked at before time runs on
        ShadowLooper.idleMainLooper();
        assertTrue(pages.snack().contains(app.getString(R.string.snack_text_settings_update_remote)));

        pages.settle();
        assertEquals(DbCommonUtils.formatBitrate(300000), pages.shown(R.string.hint_profile_bandwidth, R.id.progress));
    }
}
