/*
 * Tests MainActivity with no service behind it. The screen's commands are read back from
 * Robolectric's record of started services, and the service's answers are faked by broadcasting
 * hand-built intents. Helpers open the screen visible and advance the main looper by 500 ms of
 * virtual time. Other helpers send an answer both globally and through LocalBroadcastManager,
 * drain the started services into short action names, tap with real touch events and map an
 * indicator's colour filter back to a colour resource. Each test opens the screen itself, so
 * settings written before open() are the ones the screen reads as it starts.
 */
package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.input.SwitchInputDialogFragment;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.ui.ServerErrorDialogFragment;
import com.lorrevel.androidstudiocommon.ui.VptzOverlay;
import com.redcare.viewcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On the main screen, the service's answers arrive as the broadcasts EncoderService
 * sends, the screen's commands leave as ServiceCommandsKt's service intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); each test calls open() before touching it.
     */
    private MainActivity main;

    private void open() {
        // no service behind the screen here (a start harness used before turns real bindings on)
        System.clearProperty("robolectric.bindRealServices");
        // Carries the class-name extra the launch chain passes, as a real start would.
        Intent intent = new Intent(app, MainActivity.class).putExtra("LAUNCH_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
        // setup() runs create, start and resume; visible() attaches the window so views get sizes
        // and touches reach them.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by 500 ms, running everything due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The service's answer, as EncoderService broadcasts it: to the system and within the app. */
    static void reply(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Sent both ways so the screen receives it however its receivers are registered; idle()
        // then delivers it.
        app.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    private static Intent state(String link, String error) {
        // Link and error states travel as strings, such as "STATE_CONNECTED" and "STATE_NONE".
        return new Intent("ACTION_ENCODER_CALLBACK_ON_STATE_CHANGED")
                .putExtra("EXTRA_string_LinkState", link).putExtra("EXTRA_string_ErrorState", error);
    }

    /** The commands the screen sent to the service since the last call (actions without prefix). */
    private List<String> commands() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Each call returns the oldest service start not yet read, so this drains only what came
        // since the last drain; intents without an action are skipped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getAction() != null) {
                // Drops everything up to the last dot, so "a.b.ACTION_X" becomes "ACTION_X"; with
                // no dot, lastIndexOf gives -1 and the whole action is kept.
                actions.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }
        return actions;
    }

    /**
     * Real down and up events at the centre, so the view's own touch handling runs instead of
     * performClick; 50 ms between them stays well short of a long press.
     */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int color(int indicator) {
        ImageView view = (ImageView) main.findViewById(indicator);
        for (int color : new int[] {R.color.indicator_green, R.color.indicator_orange, R.color.indicator_red, R.color.indicator_grey, R.color.indicator_blue}) {
            // Relies on PorterDuffColorFilter equality: the same colour with SRC_ATOP counts as a
            // match.
            if (new PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_ATOP).equals(view.getColorFilter())) {
                return color;
            }
        }
        // 0 means no candidate matched, for example when no filter is set at all.
        return 0;
    }

    private Intent nextActivity() {
        // Pops the oldest recorded activity start; calling it once before an action discards the
        // starts made while opening.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theIndicatorsFollowTheServiceAnswers() {
        open();
        // containsAll, so extra commands or a different order still pass; only these six queries
        // must go out on opening.
        assertTrue(commands().containsAll(java.util.Arrays.asList("ACTION_GET_ENCODER_STATE", "ACTION_GET_STREAMING_STATE",
                "ACTION_GET_RECORDING_STATE", "ACTION_GET_CREDENTIALS", "ACTION_GET_CURRENT_PROFILE", "ACTION_GET_VPTZ_DATA")));

        reply(state("STATE_CONNECTING", "STATE_NONE"));
        // Connecting shows orange, connected shows green.
        assertEquals(R.color.indicator_orange, color(R.id.indicator_server));
        reply(state("STATE_CONNECTED", "STATE_NONE"));
        assertEquals(R.color.indicator_green, color(R.id.indicator_server));
        assertEquals(main.getString(R.string.connection_info_server_connected), text(R.id.tv_connection_info_server_state));

        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_STREAMING_STATE_CHANGED").putExtra("EXTRA_string_StreamingState", "STATE_STREAMING"));
        assertEquals(R.color.indicator_green, color(R.id.indicator_streaming));
        // RED gives a red performance indicator; the int extra is the figure the state line shows
        // while streaming.
        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_PERFORMANCE_UPDATED").putExtra("EXTRA_string_PerformanceState", "RED").putExtra("EXTRA_int", 512));
        assertEquals(R.color.indicator_red, color(R.id.indicator_performance));
        assertEquals(String.format(main.getString(R.string.connection_info_server_streaming_at), 512), text(R.id.tv_connection_info_server_state));
        // the viewer leaves: connected, no longer streaming
        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_STREAMING_STATE_CHANGED").putExtra("EXTRA_string_StreamingState", "STATE_NOT_STREAMING"));
        assertEquals(R.color.indicator_grey, color(R.id.indicator_streaming));
        assertEquals(main.getString(R.string.connection_info_server_connected), text(R.id.tv_connection_info_server_state));

        reply(new Intent("ACTION_GET_RECORDING_STATE_RESPONSE").putExtra("EXTRA_boolean_archive_recording", true)
                .putExtra("EXTRA_boolean_archive_disk_almost_full", true).putExtra("EXTRA_parcelable_archive_mode", "OVERWRITE_OLDEST"));
        // Recording with the disk almost full shows orange, not green.
        assertEquals(R.color.indicator_orange, color(R.id.indicator__archive));

        // the link drops with the server refusing the encoder's login
        reply(state("STATE_DISCONNECTED", "STATE_LOGIN_FAILURE"));
        // The login failure turns the server red and also resets streaming to grey.
        assertEquals(R.color.indicator_red, color(R.id.indicator_server));
        assertEquals(R.color.indicator_grey, color(R.id.indicator_streaming));
    }

    @Test
    public void theInfoCardShowsTheDetailsAndItsRowsOpenTheSettingsPages() {
        open();
        // The info button reveals the connection card.
        tap(main.findViewById(R.id.btn_info));
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_connection_info).getVisibility());

        reply(new Intent("ACTION_GET_CREDENTIALS_RESPONSE").putExtra("EXTRA_Parcelable", new EncoderConfig("127.0.0.1", "encoder1", "secret", false)));
        assertEquals("127.0.0.1", text(R.id.tv_connection_info_server_name));
        assertEquals(String.format(main.getString(R.string.connection_info_encoder_settings), "encoder1"), text(R.id.tv_connection_info_encoder_name));
        reply(new Intent("ACTION_GET_GPS_ENABLED_RESPONSE").putExtra("EXTRA_boolean", true));
        assertEquals(main.getString(R.string.gps_enabled), text(R.id.tv_connection_info_gps_state));
        reply(new Intent("ACTION_GET_RUN_IN_BACKGROUND_RESPONSE").putExtra("EXTRA_boolean", true));
        assertEquals(main.getString(R.string.connection_info_background_enabled), text(R.id.tv_connection_info_run_in_background));

        // Discards starts from opening, so the next call returns the one made by the archive row.
        nextActivity();
        tap(main.findViewById(R.id.cv_connection_info_archive));
        Intent settings = nextActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The archive row opens SettingsActivity with MODE 6, while an empty config leads to MODE
        // 3 in the last test.
        assertEquals(6, settings.getIntExtra("MODE", 0));

        // a tap outside the card closes it
        main.findViewById(R.id.touch_swallower).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.touch_swallower).getVisibility());
        // Closing the card also unchecks the info toggle.
        assertFalse(((android.widget.Checkable) main.findViewById(R.id.btn_info)).isChecked());
    }

    @Test
    public void theInputSwitchListsTheServiceCamerasAndSelectsTheTappedOne() {
        open();
        tap(main.findViewById(R.id.btn_switch_input));
        SwitchInputDialogFragment dialog = (SwitchInputDialogFragment) main.getFragmentManager().findFragmentByTag(SwitchInputDialogFragment.TAG);
        assertNotNull(dialog);
        // Opening the dialog asks the service for its camera list.
        assertTrue(commands().contains("ACTION_GET_CAMERA_DESCRIPTORS"));

        ArrayList<CameraSource> cameras = new ArrayList<>();
        for (String name : new String[] {"Back", "Front"}) {
            CameraSource camera = new CameraSource();
            camera.setId(cameras.size());
            camera.setName(name);
            // True only for the first entry: Back is id 0 and open, Front is id 1 and closed.
            camera.setOpen(cameras.isEmpty());
            cameras.add(camera);
        }
        reply(new Intent("ACTION_GET_CAMERA_DESCRIPTORS_RESPONSE").putParcelableArrayListExtra("EXTRA_Parcelable_ArrayList", cameras));
        RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.recyclerview);
        // Measured and laid out by hand so the RecyclerView builds its rows; 600 by 600 holds
        // both.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(2, list.getChildCount());
        View front = list.getChildAt(1);
        assertEquals("Front", ((TextView) front.findViewById(R.id.tv_input_name)).getText().toString());

        // the finger lands on the dialog's window, which hands the touch down to the row
        View window = dialog.getDialog().getWindow().getDecorView();
        int[] at = new int[2];
        // The row's top-left corner in the dialog window; the touch lands 10 pixels inside it.
        front.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        idle();
        // The commands() drain above leaves the selection as the next started service.
        Intent selected = shadowOf(app).getNextStartedService();
        assertTrue(selected.getAction().endsWith("ACTION_SET_CURRENT_CAMERA"));
        assertEquals("Front", ((CameraSource) selected.getParcelableExtra("EXTRA_Parcelable")).getName());
        // Picking a camera dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theRotationLockWritesTheSystemSetting() {
        // Auto-rotate starts on (1); the first tap locks it to 0 and the second restores 1, and -1
        // would mean the setting is unset.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        open();
        tap(main.findViewById(R.id.btn_rotation_lock));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        tap(main.findViewById(R.id.btn_rotation_lock));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void theAlertIsSentOnASecondTapOnly() {
        // Written before open() so the screen shows the alert button.
        SettingsStore.setSettingsShowAlertButton(true);
        open();
        TextView alert = (TextView) main.findViewById(R.id.btn_alert);
        // Discards the queries sent on opening.
        commands();
        tap(alert);
        // The first tap only arms the button: its label changes and no command goes out.
        assertEquals(main.getString(R.string.alert_click_event_2), alert.getText().toString());
        assertTrue(commands().isEmpty());
        tap(alert);
        assertEquals(main.getString(R.string.alert_event_sent), ShadowToast.getTextOfLatestToast());
        // The second tap sends exactly one command and confirms with a toast.
        assertEquals("[ACTION_SEND_ALERT_START_EVENT]", commands().toString());
    }

    @Test
    public void theCropOverlayAndThePlaybackBannerFollowTheServer() {
        open();
        CropInfo crop = new CropInfo(0.25f, 0.5f, 0.25f, 0.5f, 640f);
        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_VPTZ_DATA").putExtra("EXTRA_Parcelable", crop));
        VptzOverlay overlay = (VptzOverlay) main.findViewById(R.id.vptz_overlay_view);
        // The overlay keeps the received crop in its cropInfo field.
        assertEquals(0.25f, ((CropInfo) ReflectionHelpers.getField(overlay, "cropInfo")).getX(), 0.001f);

        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_PLAYBACK_STATE_CHANGED").putExtra("EXTRA_String", "STATE_PLAYING"));
        // The banner shows while playing and hides again when stopped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_archive_playing).getVisibility());
        reply(new Intent("ACTION_ENCODER_CALLBACK_ON_ARCHIVE_PLAYBACK_STATE_CHANGED").putExtra("EXTRA_String", "STATE_STOPPED"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_archive_playing).getVisibility());
    }

    @Test
    public void aServerErrorShowsItsDialogAndOkAsksTheServiceAgain() {
        open();
        reply(state("STATE_DISCONNECTED", "STATE_NAME_IN_USE"));
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("ERROR_DIALOG");
        // NAME_IN_USE opens ServerErrorDialogFragment in its matching mode under the tag
        // ERROR_DIALOG.
        assertSame(ServerErrorDialogFragment.ErrorMode.NAME_IN_USE, ReflectionHelpers.getField(dialog, "mode"));
        // Drained first, so the check below sees only what OK sends.
        commands();
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("ERROR_DIALOG"));
        // OK closes the dialog and asks the service for the encoder state exactly once.
        assertEquals("[ACTION_GET_ENCODER_STATE]", commands().toString());

        // the same error again within the cooldown shows nothing
        reply(state("STATE_DISCONNECTED", "STATE_NAME_IN_USE"));
        assertNull(main.getFragmentManager().findFragmentByTag("ERROR_DIALOG"));
    }

    @Test
    public void withNothingConfiguredTheServerSettingsOpen() {
        open();
        // Discards starts from opening, so the next call returns the settings start.
        nextActivity();
        reply(new Intent("ACTION_GET_CREDENTIALS_RESPONSE").putExtra("EXTRA_Parcelable", new EncoderConfig()));
        Intent settings = nextActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // An empty EncoderConfig opens the settings in MODE 3.
        assertEquals(3, settings.getIntExtra("MODE", 0));
    }
}
