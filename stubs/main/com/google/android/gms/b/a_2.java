package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging (play-services-gcm, not served), under the name the code
 * uses: getInstance as a(Context) and getMessageType as a(Intent). It reads the message type of a
 * received GCM intent the way the library does; it registers with no server.
 */
public class a_2 {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static a_2 instance;

    /** getInstance */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * getMessageType: "send_error", "deleted_messages" or "gcm" (the default) for a received GCM
     * intent, null for any other intent.
     */
    public String a(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
