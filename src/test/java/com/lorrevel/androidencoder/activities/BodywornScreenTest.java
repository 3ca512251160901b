/*
 * Starts BodywornStatusActivity under Robolectric and plays the service's side by sending, through
 * MainScreenTest.reply, the broadcasts the screen listens for. The body-worn state is built by
 * unparceling a bundle, so it passes through the same CREATOR as a real one. After each reply, the
 * titles of the rows the recycler view shows are compared with the expected strings. The three
 * tests cover the readiness rows, opening the settings when the server address is empty, and the
 * server key dialog.
 */
package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidencoder.service.EncoderState;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;
import com.lorrevel.androidstudiocommon.ui.ServerKeyDialogFragment;
import com.redcare.viewcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The body-worn screen's readiness rows follow the service's answers (broadcast as
 * EncoderService sends them), an unset server opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BodywornScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BodywornStatusActivity screen;

    /** The body-worn state as the service parcels it. */
    private static EncoderState state(boolean enabled, String wifi, boolean discovery) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_boolean_ENABLED", enabled);
        bundle.putString("PARAM_WifiState", wifi);
        bundle.putBoolean("PARAM_boolean_DISCOVERY_ENABLED", discovery);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The parcel must be rewound to its start before CREATOR reads it back.
        parcel.setDataPosition(0);
        return EncoderState.CREATOR.createFromParcel(parcel);
    }

    private void status(EncoderState state, String... cameras) {
        // The camera names travel as an ArrayList, which is Serializable; with no names given the
        // list is empty.
        MainScreenTest.reply(new Intent("ACTION_BODYWORN_STATUS_UPDATED").putExtra("EXTRA_Parcelable", state)
                .putExtra("EXTRA_Serializable_ArrayList", new ArrayList<>(Arrays.asList(cameras))));
    }

    static List<String> rows(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, which here covers all three
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theReadinessRowsFollowTheService() {
        // System properties stay set for the whole JVM, so a value left by another test is removed
        // before the screen starts.
        System.clearProperty("robolectric.bindRealServices");
        Intent intent = new Intent(app, BodywornStatusActivity.class).putExtra("LAUNCH_ACTIVITY_CLASS_NAME", BodywornStatusActivity.class.getName());
        screen = Robolectric.buildActivity(BodywornStatusActivity.class, intent).setup().visible().get();
        MainScreenTest.idle();
        // body-worn mode is off: the start button shows
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_start).getVisibility());
        // as each time the screen comes back, it asks for the link as well as the body-worn status
        List<String> asked = new ArrayList<>();
        // Every started service intent is drained; the check looks only for the state request
        // among them, not at their order.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            asked.add(command.getAction());
        }
        assertTrue(asked.toString().contains("ACTION_GET_ENCODER_STATE"));

        // Wi-Fi ENABLING with discovery off puts all three rows in their trying state.
        status(state(true, "ENABLING", false));
        assertEquals(Arrays.asList(app.getString(R.string.title_bodyworn_trying_wifi), app.getString(R.string.title_bodyworn_trying_camera),
                app.getString(R.string.title_bodyworn_trying_server)), rows(screen));

        status(state(true, "ENABLED", true));
        // With Wi-Fi ENABLED but no camera name in the list, the camera row shows its error title.
        assertEquals(app.getString(R.string.title_bodyworn_on_wifi), rows(screen).get(0));
        assertEquals(app.getString(R.string.title_bodyworn_error_camera), rows(screen).get(1));
        status(state(true, "ENABLED", true), "Edesix VB-300");
        assertEquals(app.getString(R.string.title_bodyworn_on_camera), rows(screen).get(1));
        // A connected link with no error completes the server row, and with all three rows good
        // the completion text becomes visible.
        MainScreenTest.reply(new Intent("ACTION_ENCODER_CALLBACK_ON_STATE_CHANGED").putExtra("EXTRA_string_LinkState", "STATE_CONNECTED")
                .putExtra("EXTRA_string_ErrorState", "STATE_NONE"));
        assertEquals(app.getString(R.string.title_bodyworn_on_server), rows(screen).get(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_complete).getVisibility());

        // the hotspot goes down: no longer complete
        status(state(true, "FAILED", true), "Edesix VB-300");
        assertEquals(app.getString(R.string.title_bodyworn_error_wifi), rows(screen).get(0));
        // INVISIBLE rather than GONE, so the text keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_complete).getVisibility());
    }

    @Test
    public void withNoServerAddressTheServerSettingsOpen() {
        System.clearProperty("robolectric.bindRealServices");
        Intent intent = new Intent(app, BodywornStatusActivity.class).putExtra("LAUNCH_ACTIVITY_CLASS_NAME", BodywornStatusActivity.class.getName());
        screen = Robolectric.buildActivity(BodywornStatusActivity.class, intent).setup().visible().get();
        MainScreenTest.idle();
        // The empty first EncoderConfig value stands for the missing server address; the screen
        // answers by opening SettingsActivity.
        MainScreenTest.reply(new Intent("ACTION_GET_CREDENTIALS_RESPONSE").putExtra("EXTRA_Parcelable", new EncoderConfig("", "encoder1", "secret", false)));
        Intent settings;
        do {
            settings = shadowOf(app).getNextStartedActivity();
        } while (settings != null && !SettingsActivity.class.getName().equals(settings.getComponent().getClassName()));
        // Opened on its own, the settings come in mode 3, while the settings button opens them in
        // mode 1.
        assertEquals(3, settings.getIntExtra("MODE", 0));

        screen.findViewById(R.id.btn_settings).performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("MODE", 0));
    }

    @Test
    public void aServerKeyToVerifyShowsTheKeyDialogWithNoServerNameAndRejectClosesIt() {
        System.clearProperty("robolectric.bindRealServices");
        Intent intent = new Intent(app, BodywornStatusActivity.class).putExtra("LAUNCH_ACTIVITY_CLASS_NAME", BodywornStatusActivity.class.getName());
        screen = Robolectric.buildActivity(BodywornStatusActivity.class, intent).setup().visible().get();
        MainScreenTest.idle();
        // this screen never binds the service locally, so it has no server name to show
        MainScreenTest.reply(new Intent("ACTION_ENCODER_CALLBACK_ON_CRYPTO_VERIFY_NEW_KEY")
                .putExtra("EXTRA_Parcelable", new ServerCredentials("server1", "key1", "ab:cd")));
        String tag = ServerKeyDialogFragment.class.getSimpleName();
        // The dialog fragment is found under its simple class name, which serves as its tag.
        Dialog dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_server_name)).getText().toString());
        // The key row shows the third ServerCredentials value.
        assertEquals("ab:cd", ((TextView) dialog.findViewById(R.id.tv_server_key)).getText().toString());

        dialog.findViewById(R.id.btn_reject).performClick();
        // Idling lets the fragment's removal run before the check.
        MainScreenTest.idle();
        assertNull(screen.getFragmentManager().findFragmentByTag(tag));
    }
}
