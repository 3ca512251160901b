/*
 * Walks the app's start-up chain under Robolectric: the splash with its Play-services toast, the
 * permission requests, the expiry notice and the EULA dialog. Two tests go end to end through
 * AppHost, launching by activity name. The other tests build PostSplashActivity with an
 * ActivityController, so they can answer a permission request or set a field before the lifecycle
 * goes on. The denial tests grant every other permission first, so the camera is the only request
 * left to answer. Accepting the EULA is stored in the "eula" preferences, which is what lets a
 * second launch in the same test skip the dialog.
 */
package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import android.widget.TextView;

import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** From the launcher through the splash, the permissions, the expiry check and the EULA. */
@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used here to launch an activity by name, tap a view by its text, settle queued work and read
     * the activity now in front.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // a phone with USB host support: the external camera defaults to USB, not the Wi-Fi hotspot
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
    }

    @Test
    public void theLauncherWalksSplashPermissionsAndTheAcceptedEulaToTheMainScreen() {
        // Credentials go in before the launch so the main screen opens with a configured encoder,
        // not the empty config that sends it to the server settings.
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        host.launch("MainActivity");
        // no Play services under Robolectric: the splash says so and goes on
        assertEquals(app.getString(R.string.gps_not_available), ShadowToast.getTextOfLatestToast());
        // Nothing has been accepted yet, so the chain stops at PostSplashActivity with the EULA
        // up.
        assertEquals(PostSplashActivity.class, host.current().getClass());

        host.tap(app.getString(R.string.eula_accept));
        // Lets the accepted EULA finish starting the main screen before it is read.
        host.settle();
        Activity main = host.current();
        assertEquals(MainActivity.class, main.getClass());
        // The launch class name travels as an intent extra and must reach MainActivity as its own
        // name.
        assertEquals(MainActivity.class.getName(), main.getIntent().getStringExtra("LAUNCH_ACTIVITY_CLASS_NAME"));
        // Mode 0 is MODE_PRIVATE; this flag is what the second launch below reads.
        assertTrue(app.getSharedPreferences("eula", 0).getBoolean("eula_accepted", false));

        // the next start asks no more
        host.launch("MainActivity");
        // No tap this time: the stored acceptance takes the launch straight through.
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void aDeclinedEulaEndsTheApp() {
        host.launch("MainActivity");
        host.tap(app.getString(R.string.eula_decline));
        host.settle();
        // After the decline nothing is left in front, so current() is null.
        assertNull(host.current());
    }

    @Test
    public void aDeniedPermissionIsShownThenTheAppQuits() {
        // With these four granted, the splash's only request is for the camera, which the
        // assertion below checks at index 0.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // setup() runs create, start and resume, which is where the request is made.
        Activity splash = Robolectric.buildActivity(PostSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // One DENIED result, matching the single requested permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        host.settle();
        // The denial dialog is a DialogFragment tagged FRAG_TAG; its btn_ok button carries the
        // quit label.
        TextView quit = (TextView) ((DialogFragment) splash.getFragmentManager().findFragmentByTag("FRAG_TAG")).getDialog().findViewById(R.id.btn_ok);
        assertEquals(app.getString(R.string.quit), quit.getText().toString());
        quit.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCameraGrantedInTheSystemSettingsAfterADenialLeadsOnToTheEula() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        ActivityController<PostSplashActivity> controller = Robolectric.buildActivity(PostSplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        host.settle();
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("FRAG_TAG"));

        // the user leaves for the system settings, grants the camera there and comes back (restart starts too)
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller.restart().resume();
        host.settle();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(eula);
        // The latest alert dialog is the EULA, recognised by its accept button.
        assertEquals(app.getString(R.string.eula_accept), eula.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void anExpiredBuildStopsAtTheExpiryNotice() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Only create() runs, so expiryTime can be changed before start and resume go on.
        ActivityController<PostSplashActivity> controller = Robolectric.buildActivity(PostSplashActivity.class).create();
        // An expiry time of 1 lies far before the current clock, so the build counts as expired.
        ReflectionHelpers.setField(controller.get(), "expiryTime", 1L);
        controller.start().resume();
        host.settle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // startsWith, because the notice may carry more text after the fixed message.
        assertTrue(shadowOf(notice).getMessage().toString().startsWith(app.getString(R.string.splash_expired_message)));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming the notice finishes the splash, so the chain goes no further.
        assertTrue(controller.get().isFinishing());
    }
}
