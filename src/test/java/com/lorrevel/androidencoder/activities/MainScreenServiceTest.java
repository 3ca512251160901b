/*
 * Runs MainActivity with the real encoder service behind it and the shadowed EdgeVis SDK acting as
 * the server, then checks what reaches the screen and the system. Streaming follows the activity's
 * life, the preview takes the picture's shape, a new server key is kept, a too-old server gives
 * one error dialog and a zero screen timeout sets keep-screen-on. setUp resets the singletons and
 * sets up a back camera, USB host support and credentials before any test opens the screen. The
 * static settle helper is shared with other tests in the package; it alternates the host's work
 * with the SDK thread's queued calls.
 */
package com.lorrevel.androidencoder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.lorrevel.androidencoder.EncoderApplication;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.camera.CameraManager2Test;
import com.lorrevel.androidencoder.camera.LocalCamera;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.edgevisencodersdk.ServerLinkState;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;
import com.redcare.viewcamera.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


/** The main screen with the real service behind it and the SDK stand-in as the server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Goes first, so no earlier test's camera manager state survives into this one.
        CameraManager2Test.freshSingletons();
        // a phone with a back camera and USB host support (the external camera defaults to USB)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // The only camera ShadowCamera reports here: id 0, back-facing, mounted at 90 degrees.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        settle(host);
    }

    @After
    public void tearDown() {
        // Undoes the addCameraInfo from setUp.
        ShadowCamera.clearCameraInfo();
    }

    /** Runs the app, the service and the SDK's thread until all have done their part. */
    static void settle(AppHost host) {
        // Three rounds, because each side's work can queue more on the other: a main-thread step
        // may call into the SDK, whose callbacks post back. current() stays null until an SDK
        // instance exists, and idle is skipped until then.
        for (int i = 0; i < 3; i++) {
            host.settle();
            if (ShadowEdgeVisEncoderSDKJNI.current() != null) {
                ShadowEdgeVisEncoderSDKJNI.idle();
            }
        }
        // One last round for whatever the final SDK idle posted.
        host.settle();
    }

    private Activity openMain() {
        // The new-task flag is needed to start an activity from the application context; the
        // class-name extra is the one the launch chain passes.
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("LAUNCH_ACTIVITY_CLASS_NAME", MainActivity.class.getName()));
        settle(host);
        return host.current();
    }

    @Test
    public void streamingFollowsTheScreen() {
        Activity main = openMain();
        // Opening the screen alone is enough for the service to connect.
        assertEquals(ServerLinkState.SL_Connected, ShadowEdgeVisEncoderSDKJNI.linkState());

        // Closing the screen drops the link too.
        main.finish();
        settle(host);
        assertEquals(ServerLinkState.SL_Disconnected, ShadowEdgeVisEncoderSDKJNI.linkState());
    }

    @Test
    public void thePreviewShowsTheCameraInItsShape() throws Exception {
        MainActivity main = (MainActivity) openMain();
        View preview = main.findViewById(R.id.preview_holder);
        View container = (View) preview.getParent();

        // The SDK's private Camera, read so its preview callback can be driven by hand.
        Camera camera = ReflectionHelpers.getField(LocalCamera.getInstance().getDevice(), "camera");
        int[] size = {camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height};
        // A height of -1 (MATCH_PARENT) means the preview has not yet been sized to the picture.
        // Each round feeds one frame of width*height*3/2 bytes, the 4:2:0 size (640 by 480 gives
        // 460800), waits 20 ms and runs the main looper, for at most 50 rounds.
        for (int i = 0; i < 50 && preview.getLayoutParams().height == -1; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size[0] * size[1] * 3 / 2]);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // one side fills the screen, the other follows the picture's proportion
        float width = preview.getLayoutParams().width == -1 ? container.getWidth() : preview.getLayoutParams().width;
        float height = preview.getLayoutParams().height == -1 ? container.getHeight() : preview.getLayoutParams().height;
        assertTrue(preview.getLayoutParams().width == -1 || preview.getLayoutParams().height == -1);
        // The shown width over height must match the video's ratio to within 0.01.
        assertEquals((float) main.videoWidth / main.videoHeight, width / height, 0.01f);
    }

    @Test
    public void aNewServerKeyIsAcceptedForGood() {
        openMain();
        // A server named server1 offers key1, which the encoder has not seen before.
        ShadowEdgeVisEncoderSDKJNI.verifyNewServerKey("server1", "key1", "ab:cd");
        settle(host);
        host.tap(app.getString(R.string.button_server_key_allow));
        settle(host);
        // Allowing the key stores it in the crypto store, not just for this session.
        assertEquals("key1", SettingsStore.getCryptoStore().getServerKey());
    }

    @Test
    public void aServerTooOldForTheSdkRefusesTheEncoderWithOneDialogThatOkCloses() {
        // The SDK shadow reports this as the server's version; it is cleared in finally so it
        // cannot reach later tests in the same JVM.
        System.setProperty("server.version", "5.0.0");
        try {
            Activity main = openMain();
            // Every fragment with the tag is counted, since findFragmentByTag would hide a second
            // copy.
            int dialogs = 0;
            for (Fragment fragment : main.getFragmentManager().getFragments()) {
                dialogs += "ERROR_DIALOG".equals(fragment.getTag()) ? 1 : 0;
            }
            assertEquals(1, dialogs);
            host.tap(app.getString(R.string.ok));
            settle(host);
            // OK removes the dialog fragment, not just its window.
            assertNull(main.getFragmentManager().findFragmentByTag("ERROR_DIALOG"));
        } finally {
            System.clearProperty("server.version");
        }
    }

    @Test
    public void aZeroScreenTimeoutKeepsTheScreenOnAndTheNotificationOpensTheApp() {
        // Written before the screen opens, since the screen reads it as it starts.
        SettingsStore.setSettingsScreenTimeout(0);
        Activity main = openMain();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // connected, not streaming: the service's notification says so and a tap on it opens the main screen
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(EncoderApplication.errorStringRes);
        assertEquals(String.format(app.getString(R.string.notification_connected_to), "127.0.0.1"),
                shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aZeroScreenTimeoutKeepsTheScreenOnWithoutTheRightToWriteSystemSettings() {
        // MODE_ERRORED takes away the right to write system settings; the keep-screen-on window
        // flag must still be set.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingsStore.setSettingsScreenTimeout(0);
        Activity main = openMain();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
