/*
 * Application class that, at startup, registers ScreenLifecycleTracker for activity callbacks,
 * starts Telemetry, and turns on leak detection and remote logging only when the matching
 * DebugFlags are set. Before a crash report goes to DbApplication, it cancels the notification
 * whose id is errorStringRes.
 */
package com.lorrevel.androidencoder;

import a.a.a.a.c;

import com.lorrevel.androidencoder.telemetry.Telemetry;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.remotelog.RemoteLogConfig;

public class EncoderApplication extends DbApplication {
    public static int errorStringRes = 86773454;

    @Override // com.lorrevel.androidstudiocommon.DbApplication
    protected void sendCrashReport(Throwable e) {
        // The notification is cancelled first, and only then does the superclass send the report.
        cancelNotification(errorStringRes);
        super.sendCrashReport(e);
    }

    @Override // com.lorrevel.androidstudiocommon.DbApplication, android.app.Application
    public void onCreate() {
        super.onCreate();
        ScreenLifecycleTracker.getInstance().register(this);
        Telemetry.getInstance().start();
        // Both flags are false in DebugFlags, so by default neither branch runs.
        if (DebugFlags.enableLeakDetection.booleanValue()) {
            c.a(this, new com.b.a.a_2());
        }
        if (DebugFlags.enableRemoteLogging.booleanValue()) {
            RemoteLogConfig.init(this);
        }
    }
}
