/*
 * Tests several library services under Robolectric with DbApplication as the application: licence
 * grace dialogs, the viewer's initial-config file on external storage, Windows time-zone names,
 * the client summary, the Android ID filter and the crash handler. Each test sets up the shared
 * Android state it needs, such as storage state, permissions, the default time zone or static
 * fields. Tests that change JVM-wide state restore it in finally blocks so later tests start
 * clean. The licence test runs a blocking worker thread alongside the main looper through
 * licenceDialog.
 */
package com.lorrevel.androidstudiocommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.TimeZone;

/** Licence dialogs, InitialConfig, TimeZoneMapper, ClientInfo, crash report mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class LibraryServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs a licence outcome on a worker thread (the dialogs block it) and returns the dialog text. */
    private String licenceDialog(final LicenceHandler handler, final String seconds) throws Exception {
        // onLicensed blocks until its dialog is dismissed, so it runs on its own thread while this
        // thread keeps the main looper turning.
        Thread worker = new Thread(() -> handler.onLicensed(seconds, "lic-1"));
        worker.start();
        String message = null;
        while (worker.isAlive() && message == null) {
            // Running the queued main-looper tasks lets the dialog that the worker posted actually
            // show.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Waiting for the WAITING state means the worker is parked on this dialog and not
            // still on its way to it.
            if (dialog != null && dialog.isShowing() && worker.getState() == Thread.State.WAITING) {
                message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
                // Pressing the positive button releases the worker, and the second idle runs the
                // work that follows the click.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If the worker ends without showing a dialog, the loop exits with message still null,
            // which is how "no warning" is reported.
            Thread.sleep(5);
        }
        // The bounded join keeps a stuck worker from hanging the run.
        worker.join(5000);
        return message;
    }

    @Test
    public void graceWarningsShowOncePerLicenceAndStage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LicenceHandler handler = new LicenceHandler(activity, 3);

        // 5400 seconds is 90 minutes; the first call expects the grace-period text with
        // EXPIRE_HOURS replaced by 2.
        assertEquals(app.getString(R.string.licence_grace_period).replace("EXPIRE_HOURS", "2"), licenceDialog(handler, "5400"));
        // The same input again gives the next stage, the expiring text with 90 minutes (5400 /
        // 60), and a third time shows no dialog.
        assertEquals(app.getString(R.string.licence_grace_period_expiring) + " 90 " + app.getString(R.string.minutes),
                licenceDialog(handler, "5400"));
        assertNull(licenceDialog(handler, "5400"));
    }

    @Test
    public void initialConfigReadsTheViewerServersAndPreferredOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file only counts as present because external storage was marked mounted first.
        File file = new File(Environment.getExternalStorageDirectory(), "tvi-viewer/initial-config.ini");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            // Each server's keys carry its index as a suffix; encrypt1 belongs to the second
            // entry, which the assertions read at index 1.
            out.write("server_address0=10.0.0.1\nuser_name0=ann\nserver_address1=10.0.0.2\nuser_name1=bob\n"
                    + "encrypt1=true\npreferred_server=10.0.0.2\npreferred_user=bob\n");
        }
        InitialConfig config = new InitialConfig(InitialConfig.TYPE_VIEWER);

        assertEquals(2, config.getServers().size());
        assertTrue(config.getServers().get(1).encrypt);
        assertTrue(config.isConfigValid());
        assertTrue(config.deleteConfig());
    }

    @Test
    public void aViewerConfigThatCannotBeOpenedIsNotValid() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a folder in the config file's place: it exists, but opening it fails
        new File(Environment.getExternalStorageDirectory(), "tvi-viewer/initial-config.ini").mkdirs();
        assertFalse(new InitialConfig(InitialConfig.TYPE_VIEWER).isConfigValid());
    }

    @Test
    public void windowsZoneNamesComeFromTheZoneMap() {
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Berlin maps to its Windows name, the reverse lookup turns a Windows name into a Java
            // zone ID, and an unknown name falls back to Etc/GMT.
            assertEquals("W. Europe Standard Time", TimeZoneMapper.getWindowsZoneName(app));
            assertEquals("Asia/Tokyo", TimeZoneMapper.lookupJavaZoneId(app, "Tokyo Standard Time"));
            assertEquals("Etc/GMT", TimeZoneMapper.lookupJavaZoneId(app, "Nowhere Standard Time"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void clientSummaryAddsPhoneDetailsOnlyWithPermission() {
        ShadowTelephonyManager telephony = shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setLine1Number("5550100");
        // Taken before READ_PHONE_STATE is granted, so no phone details appear even though a line
        // number is set.
        String without = ClientInfo.getSummary();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The first comma-separated field is "model:" followed by manufacturer and model joined by
        // a hyphen.
        assertEquals("model:" + DeviceIds.getManufacturer() + "-" + DeviceIds.getModel(), without.split(",")[0]);
        assertTrue(!without.contains("tel:"));
        assertTrue(ClientInfo.getSummary().contains(",tel:5550100"));
    }

    @Test
    public void theAndroidIdSharedByManyDevicesIsNotTrusted() {
        // Clearing the cached value makes getAndroidId read the setting written on the next line.
        ReflectionHelpers.setStaticField(DeviceIds.class, "cachedAndroidId", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // For this specific stored value, the method is expected to return null instead of the
        // string.
        assertNull(DeviceIds.getAndroidId());
    }

    @Test
    public void crashClearsTheStatusNotificationAndOffersTheReportMail() {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The registered mail activity accepts SENDTO mailto intents, so the crash report intent
        // has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 77 is the one init is told about, and the crash is expected to cancel it.
        notifications.notify(77, new NotificationCompat.Builder(app).setSmallIcon(R.drawable.ic_log).build());
        final Throwable[] passedOn = new Throwable[1];
        // This handler is in place before init; it records the throwable so the test can check the
        // crash is passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        // Resetting the flag lets init install its handler even if an earlier test in the same JVM
        // already did.
        ReflectionHelpers.setStaticField(DbApplication.class, "crashHandlerInstalled", false);
        try {
            DbApplication.init(77);
            // Calling the installed handler directly simulates an uncaught exception without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // Clears the JVM-wide handler so the wrapper does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        // The report is a SENDTO intent whose text holds the exception's class and message.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("boom", passedOn[0].getMessage());
    }
}
