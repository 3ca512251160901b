/*
 * Single lifecycle tracker, created eagerly and registered by EncoderApplication, that controls
 * the screen timeout and the encoder service. On each resume it applies SettingsStore's timeout,
 * either as the keep-screen-on flag when the timeout is 0 or as the system timeout. When
 * MainActivity is destroyed, it clears the flag and sets the system timeout back to 60 seconds.
 * Five seconds after any activity starts, it starts the service if MainActivity is in front. Five
 * seconds after any activity stops, it stops the service if the app is in the background. Both
 * checks read the base class's state when the delayed task runs, not when the event happened.
 */
package com.lorrevel.androidencoder;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.lorrevel.androidencoder.activities.MainActivity;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.ActivityLifecycleTracker;
import com.lorrevel.androidstudiocommon.DbApplication;

public class ScreenLifecycleTracker extends ActivityLifecycleTracker {
    private static final ScreenLifecycleTracker instance = new ScreenLifecycleTracker();

    private ScreenLifecycleTracker() {
    }

    public static ScreenLifecycleTracker getInstance() {
        return instance;
    }

    private void startServiceForActivity(Activity activity) {
        // Only MainActivity starts the service, and only if the app is still in the foreground
        // when the delayed task runs.
        if ((activity instanceof MainActivity) && isForeground()) {
            ServiceCommandsKt.startEncoderService();
        }
    }

    final void stopServiceIfEnabled() {
        // The background state is read when this runs, five seconds after the stop, not at the
        // moment the activity stopped.
        if (isBackground()) {
            ServiceCommandsKt.stopEncoderService();
        }
    }

    @Override // com.lorrevel.androidstudiocommon.ActivityLifecycleTracker
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (activity instanceof MainActivity) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The permission check runs only on API 23 and above; below that the write is
            // attempted directly. screen_off_timeout is in milliseconds, so 60000 is one minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(DbApplication.getAppContext())) {
                Settings.System.putInt(EncoderApplication.getAppContext().getContentResolver(), "screen_off_timeout", 60000);
            }
        }
    }

    @Override // com.lorrevel.androidstudiocommon.ActivityLifecycleTracker
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // A timeout of 0 keeps the screen on, which needs no permission
        int settingsScreenTimeout = SettingsStore.getSettingsScreenTimeout();
        if (settingsScreenTimeout == 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        // Cleared so that a flag added while the setting was 0 does not carry over to a nonzero
        // setting.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without write-settings permission, the system timeout is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(EncoderApplication.getAppContext())) {
            Log.w(ScreenLifecycleTracker.class.getSimpleName(), "Does not have the permission to write on the system settings");
            return;
        }
        // The system reads this key as milliseconds, so SettingsStore's value is written unchanged
        // in that unit.
        Settings.System.putInt(EncoderApplication.getAppContext().getContentResolver(), "screen_off_timeout", settingsScreenTimeout);
    }

    @Override // com.lorrevel.androidstudiocommon.ActivityLifecycleTracker
    public void onActivityStarted(final Activity activity) {
        super.onActivityStarted(activity);
        // The runnable holds a reference to the activity for the whole five-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenLifecycleTracker.this.startServiceForActivity(activity);
            }
        }, 5000);
    }

    @Override // com.lorrevel.androidstudiocommon.ActivityLifecycleTracker
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenLifecycleTracker.this.stopServiceIfEnabled();
            }
        }, 5000);
    }
}
