package com.lorrevel.androidencoder.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * <p>
 * Receives a device boot complete message and starts up the encoder service.
 */

public class BootReceiver extends WakefulBroadcastReceiver
{

	/**
	 * Starts the encoder service on every broadcast this receiver gets; the intent's action is
	 * never checked.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent svc = new Intent(context, EncoderService.class);
		context.startService(svc);
	}
}
