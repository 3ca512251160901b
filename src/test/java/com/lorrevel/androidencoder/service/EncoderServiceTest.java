/*
 * Drives EncoderService end to end under Robolectric. Each test sends commands through
 * ServiceCommandsKt, and Robolectric records them as started-service intents. settle() builds the
 * service from the first such intent, passes every intent to onStartCommand, then idles the
 * service's handler looper, the ShadowEdgeVisEncoderSDKJNI thread and the main looper. Replies
 * broadcast by the service reach the anonymous EncoderResponseReceiver, which turns each callback
 * into a short string in replies, so tests assert with contains. Server behaviour is driven
 * through static calls on ShadowEdgeVisEncoderSDKJNI, and results are read back from
 * notifications, SettingsStore and the SDK's recorded event list.
 */
package com.lorrevel.androidencoder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Vibrator;

import com.google.gson.reflect.TypeToken;
import com.lorrevel.aidl.IEncoderServiceCallback;
import com.lorrevel.androidencoder.EncoderApplication;
import com.lorrevel.androidencoder.EncoderManager;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.camera.CameraManager2Test;
import com.lorrevel.androidencoder.control.EncoderController;
import com.lorrevel.androidencoder.telemetry.Telemetry;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.configuration.common.GsonProvider;
import com.lorrevel.configuration.common.events.EventsConfig;
import com.lorrevel.edgevisencodersdk.ServerLinkState;
import com.lorrevel.edgevisencodersdk.ShadowEdgeVisEncoderSDKJNI;
import com.redcare.viewcamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EncoderService run as the system runs it: commands go out as ServiceCommandsKt intents, the
 * test starts the service and hands them to onStartCommand, replies come back to an
 * EncoderResponseReceiver, and the SDK stand-in plays the video server.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderServiceTest {

    /**
     * Robolectric gives each test its own Application, and JUnit builds a new test instance per
     * test, so the receiver and the intent lookups below always use the current test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until settle() meets the first started-service intent, or until a test builds the
     * service itself. tearDown destroys it only if it was built.
     */
    private ServiceController<EncoderService> service;
    /**
     * A CopyOnWriteArrayList keeps adds from receiver callbacks and the test's contains checks
     * from clashing, whatever thread the callbacks run on. Tests check membership only, so order
     * and repeated replies do not matter.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();
    /**
     * Each override flattens one reply into a string holding only the fields the tests assert on.
     * For example, onRecordingStateResponse(false, ..., OVERWRITE_OLDEST) becomes "recording false
     * OVERWRITE_OLDEST", dropping the pre-recording and fullness flags.
     */
    private final EncoderResponseReceiver receiver = new EncoderResponseReceiver(app) {
        @Override
        public void onAudioEnabledResponse(boolean enabled) {
            replies.add("audio " + enabled);
        }

        @Override
        public void onRecordingStateResponse(boolean recording, boolean preRecording, boolean full, boolean almostFull, EncoderController.BufferPolicy mode) {
            replies.add("recording " + recording + " " + mode);
        }

        @Override
        public void onConnectionChanged(EncoderController.ConnectionState state, EncoderController.ServerState error) {
            // Only the state name, such as STATE_CONNECTED, is recorded; the ServerState error is
            // dropped.
            replies.add(state.toString());
        }

        @Override
        public void onEncoderStateResponse(EncoderController.ConnectionState state, EncoderController.ServerState error,
                                           EncoderController.AlertLevel level, int percent, boolean background) {
            // The "state" prefix and the background flag keep this reply apart from the bare state
            // names that onConnectionChanged adds.
            replies.add("state " + state + " background " + background);
        }

        @Override
        public void onCredentialsResponse(EncoderConfig config) {
            // With an empty encoder name this ends in a trailing space, which the provisioning
            // test without external apps relies on.
            replies.add("credentials " + config.getServerAddress() + " " + config.getEncoderName());
        }

        @Override
        public void onAudioEnabledChanged(boolean enabled) {
            // The "server audio" prefix separates a change pushed by the server from the "audio"
            // reply to requestAudioEnabled.
            replies.add("server audio " + enabled);
        }

        @Override
        public void onCurrentProfileResponse(EncoderProfileInfo info) {
            replies.add("profile " + info.getProfileName());
        }

        @Override
        public void onArchivePlaybackStateChanged(EncoderController.PlaybackState2 state) {
            replies.add("playback " + state);
        }
    };

    @Before
    public void setUp() {
        // each test runs a fresh app: no preferences or cameras held from an earlier one
        CameraManager2Test.freshSingletons();
        // a device always has the sticky battery state
        battery(80);
        // Registered before any command is sent, so no reply from the first settle() is missed;
        // tearDown unregisters it.
        receiver.registerGlobal();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so encoder1:secret would carry into later
        // tests if it were not cleared here.
        System.clearProperty("server.accounts");
        receiver.unregister();
        // Only tests that got the service started have one to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void commandsChangeTheServiceAndTheSdkAndTheirRepliesComeBack() {
        // Three commands are queued before a single settle(). Each becomes a started-service
        // intent, and settle() hands them on in the order they were sent.
        ServiceCommandsKt.setAudioEnabled(false);
        ServiceCommandsKt.requestAudioEnabled();
        ServiceCommandsKt.setArchiveRecordingEnabled(true);
        settle();
        assertTrue(replies.contains("audio false"));
        // the stand-in grants no archive licence
        assertTrue(replies.contains("recording false OVERWRITE_OLDEST"));

        // the encoder starts, then connects once it has a server; the server knows encoder1 by
        // another password: the login fails, and the notification says so
        System.setProperty("server.accounts", "encoder1:secret");
        ServiceCommandsKt.setRunInBackground(true);
        settle();
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "guess", false));
        settle();
        // text() reads EXTRA_TEXT of the notification posted under
        // EncoderApplication.errorStringRes as its id.
        assertEquals(app.getString(R.string.notification_invalid_credentials), text(EncoderApplication.errorStringRes));
        // The same address and name with the matching password are enough to log in; no other
        // command is needed between the two setCredentials calls.
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        settle();
        // The link state is read straight from the SDK shadow. STATE_CONNECTED comes through
        // onConnectionChanged, and the notification then names the server address.
        assertEquals(ServerLinkState.SL_Connected, ShadowEdgeVisEncoderSDKJNI.linkState());
        assertTrue(replies.contains("STATE_CONNECTED"));
        assertEquals("Connected to 127.0.0.1", text(EncoderApplication.errorStringRes));

        // no screen holds the service: its network stops, its encoder stays to answer
        ServiceCommandsKt.setRunInBackground(false);
        settle();
        // The state request is sent only after the background change has settled, so its reply
        // reports the stopped network: disconnected, background false.
        ServiceCommandsKt.requestEncoderState();
        settle();
        assertEquals(ServerLinkState.SL_Disconnected, ShadowEdgeVisEncoderSDKJNI.linkState());
        assertTrue(replies.contains("state STATE_DISCONNECTED background false"));

        // the server turns the audio back on
        ShadowEdgeVisEncoderSDKJNI.remoteAudioEnabled(true);
        // No command is sent here; the server-side change reaches the receiver only because
        // settle() idles the SDK thread and the loopers.
        settle();
        assertTrue(replies.contains("server audio true"));
    }

    @Test
    public void theNetworkPicksTheProfileAndAlertsLocationsAndPlaybackReachTheServer() {
        // The service is built by the settle() below. service.get() further down would fail on a
        // null service without that settle().
        ServiceCommandsKt.setRunInBackground(true);
        ServiceCommandsKt.setGpsEnabled(true);
        // The assertion at the end expects this single alert start to yield both
        // SendAlertStartEvent and SendExternalTriggerEvent 1 in the SDK's event list.
        ServiceCommandsKt.sendAlertStartEvent();
        settle();
        // The profile request waits unsettled while the location and playback are added, so one
        // settle() answers all three.
        ServiceCommandsKt.requestCurrentProfile();
        Location location = new Location("gps");
        location.setLatitude(51.5);
        location.setLongitude(-0.1);
        // onLocation is called directly on the service object rather than through a command
        // intent. The SDK records it as SetLocation 51.5,-0.1, with the two values not set here
        // showing as 0.0.
        service.get().onLocation(location);
        // Playback is started from the server side; with nothing recorded, the receiver gets
        // STATE_NO_FOOTAGE.
        ShadowEdgeVisEncoderSDKJNI.playArchive();
        settle();
        // Robolectric's network is a mobile EDGE one
        assertTrue(replies.contains("profile EDGE"));
        assertTrue(replies.contains("playback STATE_NO_FOOTAGE"));
        List<String> events = ShadowEdgeVisEncoderSDKJNI.events();
        // containsAll ignores order and any other events the SDK recorded.
        assertTrue(events.containsAll(Arrays.asList("SendAlertStartEvent", "SendExternalTriggerEvent 1", "SetLocation 51.5,-0.1,0.0,0.0")));
    }

    @Test
    public void aClientBoundToTheRemoteActionReceivesEncodedFrames() throws Exception {
        // a client resolves the remote action through the manifest; the service hands out its remote binder
        Intent remote = ServiceCommandsKt.createRemoteIntent();
        // Built directly from the remote intent instead of through settle(), since a bind arrives
        // through onBind, not as a started-service intent. Later settle() calls reuse this
        // controller because service is already set.
        service = Robolectric.buildService(EncoderService.class, remote).create();
        IBinder binder = service.get().onBind(remote);
        settle();

        final List<String> frames = new CopyOnWriteArrayList<>();
        // Only onDataEncoded is implemented; each frame becomes "length widthxheight format
        // keyFrame".
        IEncoderServiceCallback client = new IEncoderServiceCallback.Stub() {
            @Override
            public void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) {
                frames.add(length + " " + width + "x" + height + " " + format + " " + keyFrame);
            }
        };
        Parcel request = Parcel.obtain();
        // The request is built by hand as AIDL proxy code would build it: the interface token
        // first, then the callback binder. Code 1 is IBinder.FIRST_CALL_TRANSACTION, the
        // interface's first method, which here lets the service deliver frames to client.
        request.writeInterfaceToken("com.lorrevel.encoderservice.IEncoderService");
        request.writeStrongBinder(client.asBinder());
        // The reply Parcel is never read. Flags 0 make this a two-way call rather than
        // FLAG_ONEWAY.
        binder.transact(1, request, Parcel.obtain(), 0);

        // the archive encoder hands over a JPEG frame, as it does while recording (licence-gated)
        EncoderManager.getInstance().onFrame(new Nv21Frame(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}, 64, 48, 0, 1L, true, (short) 0));
        // Frames reach the callback asynchronously, so the test polls up to 50 times at 20 ms,
        // about one second, and stops as soon as one frame arrives.
        for (int i = 0; (i < 50) && frames.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Comparing the list's toString checks that exactly one frame arrived and checks all its
        // fields at once: 4 bytes, 64x48, keyFrame true.
        assertEquals("[4 64x48 17 true]", frames.toString());
        // The same frame is also counted once by the SDK's archive recorder.
        assertEquals(1, ShadowEdgeVisEncoderSDKJNI.archiveFramesRecorded());
    }

    @Test
    public void bootCompletedStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the app's manifest receiver.
        // Robolectric then records the service start rather than running it.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EncoderService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theProvisioningFileIsAppliedThenDeleted() throws Exception {
        // The file must exist before any command starts the encoder, because the service reads it
        // from the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "ev_config.json");
        FileWriter writer = new FileWriter(file);
        // Single quotes keep the JSON readable inside a Java string, and replace turns them into
        // double quotes before writing. A value containing an apostrophe would be changed too.
        writer.write(("{'deviceConfiguration': {'server_address': '127.0.0.1', 'run_in_background': true,"
                + " 'settings_password': 'pin', 'screen_timeout_milliseconds': 30000,"
                + " 'recording': {'archive_mode': 'STOP_ON_FULL', 'disk_quota': 500}},"
                + " 'appConfiguration': {'externalApps': [{'appName': 'TVI', 'username': 'encoder1', 'password': 'secret'}]}}")
                .replace('\'', '"'));
        writer.close();
        // Background mode is set straight in SettingsStore, not by command, so the two requests
        // below are the first intents and the encoder starts while handling them.
        SettingsStore.setRunInBackground(true);

        // the service reads the file as its encoder starts
        ServiceCommandsKt.requestCredentials();
        ServiceCommandsKt.requestRecordingState();
        settle();
        // After one settle() the file is gone. Its values appear both in replies and in
        // SettingsStore: the settings become locked and the password is stored as md5 of "pin".
        assertFalse(file.exists());
        assertTrue(replies.contains("credentials 127.0.0.1 encoder1"));
        // STOP_ON_FULL from the file replaces the OVERWRITE_OLDEST that the first test sees
        // without provisioning.
        assertTrue(replies.contains("recording false STOP_ON_FULL"));
        assertTrue(SettingsStore.isSettingsIsLocked());
        assertEquals(DbCommonUtils.md5("pin"), SettingsStore.getSettingsPassword());
        assertEquals(30000, SettingsStore.getSettingsScreenTimeout());
    }

    @Test
    public void aProvisioningFileWithoutExternalAppsIsStillAppliedThenDeleted() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ev_config.json");
        FileWriter writer = new FileWriter(file);
        // appConfiguration is an empty object here, so no external app supplies a username.
        writer.write(("{'deviceConfiguration': {'server_address': '127.0.0.1', 'run_in_background': true,"
                + " 'settings_password': 'pin', 'screen_timeout_milliseconds': 30000}, 'appConfiguration': {}}")
                .replace('\'', '"'));
        writer.close();
        SettingsStore.setRunInBackground(true);

        ServiceCommandsKt.requestCredentials();
        settle();
        assertFalse(file.exists());
        // The trailing space shows the encoder name is an empty string; a null name would append
        // "null".
        assertTrue(replies.contains("credentials 127.0.0.1 "));
        assertEquals(DbCommonUtils.md5("pin"), SettingsStore.getSettingsPassword());
    }

    @Test
    public void theCredentialsReplyIsSentToTheAppAlone() {
        // Both commands go through one settle(), and the credentials set first are the ones
        // requested back.
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        ServiceCommandsKt.requestCredentials();
        settle();
        assertTrue(replies.contains("credentials 127.0.0.1 encoder1"));
        // Every ACTION_GET_CREDENTIALS_RESPONSE broadcast must name the app's own package, so
        // other apps' receivers do not get it; other broadcasts are not checked.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_GET_CREDENTIALS_RESPONSE".equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void aConnectAStreamTheServerOpensAndALowBatteryReachTelemetryAndTheNotifications() {
        // Three event groups with different priorities and LED colours are loaded into Telemetry
        // before the encoder starts. The TypeToken keeps the map's value type, so Gson builds
        // EventsConfig objects.
        Map<String, EventsConfig> events = GsonProvider.getGson().fromJson(("{"
                + "'CONNECTION': {'priority': 2, 'led_color': 'GREEN', 'events': {'CONNECTED': {'led': {'state': 'ON'}, 'local': true}}},"
                + "'STREAMING': {'priority': 1, 'led_color': 'RED', 'events': {'STREAMING': {'led': {'state': 'FAST'}, 'sound': {}, 'remote': true}}},"
                + "'BATTERY': {'priority': 3, 'led_color': 'RED', 'events': {'BATTERY_LOW': {'vibration': {'duration': 300}, 'local': true}}}}")
                .replace('\'', '"'), new TypeToken<Map<String, EventsConfig>>() { }.getType());
        Telemetry.getInstance().applyEventConfig(events);
        ServiceCommandsKt.setRunInBackground(true);
        settle();
        ServiceCommandsKt.setCredentials(new EncoderConfig("127.0.0.1", "encoder1", "secret", false));
        settle();
        // After login the CONNECTED event is active, so the Telemetry notification's LED takes the
        // CONNECTION group's GREEN colour.
        assertEquals(0xFF00FF00, notification(Telemetry.NOTIFICATION_ID).ledARGB);

        // The stream is opened from the server side, and the test expects STREAMING's LED colour,
        // blink timing and sound to replace CONNECTION's.
        ShadowEdgeVisEncoderSDKJNI.openStream();
        settle();
        assertEquals("Streaming to 127.0.0.1", text(EncoderApplication.errorStringRes));
        Notification led = notification(Telemetry.NOTIFICATION_ID);
        assertEquals(0xFFFF0000, led.ledARGB);
        assertEquals(250, led.ledOffMS);
        assertNotNull(led.sound);

        // Re-sending the sticky battery broadcast at 10 of 100 makes the service report the level
        // to the SDK and run the BATTERY_LOW vibration of 300 ms.
        battery(10);
        settle();
        assertTrue(ShadowEdgeVisEncoderSDKJNI.events().contains("SendBatteryEvent 10"));
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private void battery(int percent) {
        // With EXTRA_SCALE 100 the level is already a percentage. Because the broadcast is sticky,
        // a receiver registered later still gets the last value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Does the system's part: starts the service for the intents sent to it and hands them on,
     * then lets the service's thread, the SDK's thread and the main thread run until done.
     */
    private void settle() {
        // Four passes because one part's work can queue more for another. A command may wake the
        // SDK thread, whose callbacks post to the main looper and may start the service again.
        for (int i = 0; i < 4; i++) {
            Intent intent;
            // Drains every recorded start, so each queued command is handled within the same pass.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // The first intent creates the service, as the system does on the first
                // startService; later intents go to the same instance.
                if (service == null) {
                    service = Robolectric.buildService(EncoderService.class, intent).create();
                }
                // Flags 0 and startId 1 are passed for every command; the tests don't depend on
                // the id.
                service.withIntent(intent).startCommand(0, 1);
            }
            if (service != null) {
                // The service's private handler field is read by reflection so its looper can be
                // idled; renaming that field breaks every test that uses settle().
                Handler handler = ReflectionHelpers.getField(service.get(), "handler");
                shadowOf(handler.getLooper()).idle();
            }
            // current() is null until an SDK instance exists, so idle() is called only once there
            // is one.
            if (ShadowEdgeVisEncoderSDKJNI.current() != null) {
                ShadowEdgeVisEncoderSDKJNI.idle();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String text(int id) {
        // String.valueOf turns a missing EXTRA_TEXT into "null" rather than throwing, so a failed
        // assertion still shows a readable value.
        return String.valueOf(notification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
