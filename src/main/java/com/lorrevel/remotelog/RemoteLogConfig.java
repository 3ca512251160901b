/*
 * Keeps the remote log host and port in the private "remote_log" preferences and pushes them into
 * RemoteLog. init() must run first: it stores the context, sets the enabled flag that every other
 * method checks, configures RemoteLog from stored or default values, and posts a notification.
 * Tapping the notification opens RemoteLogActionsActivity, whose save comes back through save() to
 * reconfigure, persist and refresh the notification.
 */
package com.lorrevel.remotelog;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

public class RemoteLogConfig {

    private static Context context;
    /**
     * Stays false until init() receives a non-null context; every method that touches context
     * checks it first.
     */
    private static boolean enabled;

    protected static String getHost() {
        if (!enabled) {
            return "";
        }

        SharedPreferences prefs = context.getSharedPreferences("remote_log", Context.MODE_PRIVATE);
        return prefs.getString("PREFERENCE_HOST_ADDRESS", "");
    }

    public static void init(Context context) {
        if (context != null) {
            RemoteLogConfig.context = context;
            enabled = true;
            // Stored values take precedence; these defaults apply only to keys that were never
            // saved.
            loadConfig("192.168.2.9", "45100");
            showNotification(RemoteLogConfig.context);
        }
    }

    protected static void save(String ipAddress, String port) {
        if (enabled) {
            // Reconfiguring before showNotification lets the notification reflect the new
            // RemoteLog.enabled state; empty input disables logging but is still saved.
            RemoteLog.configure(ipAddress, port);
            SharedPreferences.Editor editor = context.getSharedPreferences("remote_log", Context.MODE_PRIVATE).edit();
            editor.putString("PREFERENCE_HOST_ADDRESS", ipAddress);
            editor.putString("PREFERENCE_HOST_PORT", port);
            // commit() writes synchronously, so getHost and getPort see the new values as soon as
            // this returns.
            editor.commit();
            showNotification(context);
        }
    }

    protected static String getPort() {
        if (!enabled) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("remote_log", Context.MODE_PRIVATE);
        return prefs.getString("PREFERENCE_HOST_PORT", "");
    }

    private static void showNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification builder: icon, title, text, priority, ongoing, auto cancel
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_log)
                        .setContentTitle(RemoteLog.enabled ? "Remote Log: Configured" : "Remote Log: Not Configured")
                        .setContentText(RemoteLog.enabled ? "Tap to re-configure" : "Tap to configure it")
                        .setPriority(RemoteLog.enabled ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_HIGH)
                        .setOngoing(false)
                        .setAutoCancel(true);

        Intent logConfig = new Intent(context, RemoteLogActionsActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
        // replaces any existing task for it.
        logConfig.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final int SETTINGS_ID = 98765;
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, and notify
        // with the same id replaces the shown notification instead of adding another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, SETTINGS_ID, logConfig, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(SETTINGS_ID, mBuilder.build());
    }

    private static void loadConfig(String defaultIpAddress, String defaultPort) {
        SharedPreferences prefs = context.getSharedPreferences("remote_log", Context.MODE_PRIVATE);
        String ipAddress = prefs.getString("PREFERENCE_HOST_ADDRESS", defaultIpAddress);
        String port = prefs.getString("PREFERENCE_HOST_PORT", defaultPort);
        RemoteLog.configure(ipAddress, port);
    }
}
