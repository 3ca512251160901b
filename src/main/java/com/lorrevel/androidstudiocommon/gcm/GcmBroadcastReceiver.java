/*
 * Receives GCM broadcasts and hands each intent to GcmIntentService, holding a wake lock until
 * that service calls completeWakefulIntent.
 */
package com.lorrevel.androidstudiocommon.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Retargets the incoming intent at GcmIntentService in this app's own package.
    ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());

    // Start the service with the received intent.
    startWakefulService(context, (intent.setComponent(comp)));
    setResultCode(Activity.RESULT_OK);
  }
}
