/*
 * Checks that a push intent becomes a notification. The broadcast receiver starts
 * GcmIntentService, and the service's onHandleIntent turns the encoder and alert extras into a
 * notification that opens the app on the named server and stream. Messages with another scheme, a
 * short alert or a message type are expected to produce nothing.
 */
package com.lorrevel.androidstudiocommon.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrevel.androidstudiocommon.DbApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** A GCM push message becomes a notification (GcmBroadcastReceiver, GcmIntentService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class GcmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Builds a push intent the way the receiver gets it; encoder holds the target and alert holds
     * the text.
     */
    private static Intent message(String encoder, String alert) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("encoder", encoder).putExtra("alert", alert);
    }

    private void handle(Intent intent) {
        // Calls onHandleIntent directly on a created service, so the work is done before the
        // assertions run.
        Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        app.sendBroadcast(message("evs://server1/cam7", "Motion at the gate"));
        // Lets the receiver run; it is expected to start the service, not to post the notification
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        handle(started);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("TVI Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion at the gate", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("server1", opened.getStringExtra(GcmIntentService.SERVER_NAME_EXTRA));
        assertEquals("cam7", opened.getStringExtra(GcmIntentService.STREAM_NAME_EXTRA));
        // Auto-cancel means tapping the notification also dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void malformedOrOtherMessagesShowNothing() {
        // Each message differs from the valid one in a single respect: an rtsp scheme, the alert
        // "short", or a deleted_messages type.
        handle(message("rtsp://server1/cam7", "Motion at the gate"));
        handle(message("evs://server1/cam7", "short"));
        handle(message("evs://server1/cam7", "Motion at the gate").putExtra("message_type", "deleted_messages"));

        assertEquals(0, notifications.size());
    }
}
