package com.lorrevel.androidstudiocommon.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrevel.androidstudiocommon.AppResources;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService
{
  public static final String STREAM_NAME_EXTRA = "GCM_NOTIFICATION_STREAM_NAME";
  public static final String SERVER_NAME_EXTRA = "GCM_NOTIFICATION_SERVER_NAME";
  public static final String ID_EXTRA = "GCM_NOTIFICATION_ID";
  public static final String LOG_TAG = "GCM Demo";

  private NotificationManager notificationManager;
  NotificationCompat.Builder builder;

  public GcmIntentService()
  {
    super("GcmIntentService");
  }

  private void showNotification(String serverName, String streamName, String alert)
  {
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    Context context = getApplicationContext();
    PackageManager pm = context.getPackageManager();
    // Launch intent for this app's own package; the extras added below tell the opened activity
    // which server and stream the alert concerns.
    Intent notificationIntent = pm.getLaunchIntentForPackage(getApplicationInfo().packageName);
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    notificationIntent.putExtra(SERVER_NAME_EXTRA, serverName);
    notificationIntent.putExtra(STREAM_NAME_EXTRA, streamName);
    // A new id per notification serves as both request code and notification id, so successive
    // alerts do not replace one another.
    int id = NotificationIdGenerator.next();
    notificationIntent.putExtra(ID_EXTRA, id);

    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this intent and request code
    // (the notification id), then creates one with the new extras.
    PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    // Construct the notification.
    NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(this))
            .setSmallIcon(AppResources.Drawable2.alert_icon)
            .setContentTitle("TVI Notification")
            .setPriority(1)
            .setDefaults(2)
            .setOngoing(true)
            .setStyle((new NotificationCompat.BigTextStyle()).bigText(alert))
            .setContentText(alert);

    notificationBuilder.setContentIntent(contentIntent);

    Notification n = notificationBuilder.build();

    // Added to the built flags so tapping the notification dismisses it even though it is ongoing.
    n.flags |= Notification.FLAG_AUTO_CANCEL;

    notificationManager.notify(id, n);
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    if (!extras.isEmpty())  // has effect of unparcelling Bundle
    {
      /**
       * Filter messages based on message type and ignore any message types
       * that are not of interest.
       **/
      if ("send_error".equals(messageType))
      {
      }
      else
        if ("deleted_messages".equals(messageType))
        {
        }
        else if ("gcm".equals(messageType))
        {
          String encoder = (String) extras.get("encoder");
          String alert = (String) extras.get("alert");
          if (encoder != null && alert != null && encoder.matches("evs://.*/.*") && alert.length() >= 8)
          {
            int streamDelimPos = encoder.indexOf("//") + 2;
            encoder = encoder.substring(streamDelimPos);
            String[] parts = encoder.split("/");

            if (parts.length >= 2)
            {
              String serverName = parts[0];
              String streamName = parts[1];

              showNotification(serverName, streamName, alert);
              Log.i(LOG_TAG, "Received: " + extras.toString());
            }
          }
        }
    }
    // Mark the intent handed over by GcmBroadcastReceiver as handled.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
