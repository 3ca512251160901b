/*
 * Entry screen that checks Google Play services and OpenGL ES 2.0 support at creation. After the
 * permission check it waits 1.2 s and hands off to PostSplashActivity with the extras it was
 * started with. An update-required result sends the user to the Play Store and closes the screen.
 * Lacking GLES 2.0 closes the screen at creation and also blocks the hand-off.
 */
package com.lorrevel.androidencoder.activities;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lorrevel.androidstudiocommon.ui.PermissionRequestActivity;
import com.redcare.viewcamera.R;

import java.util.HashMap;

public class SplashActivity extends PermissionRequestActivity {
    /**
     * The extras this screen was started with, possibly null. They are forwarded unchanged, which
     * is how LAUNCH_ACTIVITY_CLASS_NAME reaches PostSplashActivity.
     */
    private Bundle launchExtras;

    private boolean isGles20Supported() {
        boolean reqFeature = true;
        // Builds whose fingerprint starts with "generic" skip the query and count as supported.
        if (!Build.FINGERPRINT.startsWith("generic")) {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            // reqGlEsVersion keeps the major version in its upper 16 bits, so ES 2.0 is 0x20000
            // and ES 3.0, at 0x30000, also passes.
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // Check if OpenGL ES 2.0 is supported on the device
            reqFeature = info.reqGlEsVersion >= 0x20000;
        }
        return reqFeature;
    }

    private void launchPostSplash() {
        // Checked again here, so the delayed hand-off never starts PostSplashActivity on an
        // unsupported device.
        if (!isGles20Supported()) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this, PostSplashActivity.class);

        if (launchExtras != null) {
            intent.putExtras(launchExtras);
        }

        startActivity(intent);
        // Finishing means back from the next screen does not return here.
        finish();
    }

    @Override
    protected void onPermissionsChecked(boolean allGranted) {
        // The same fixed 1200 ms delay applies whether or not allGranted is true.
        int delay = 1200;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchPostSplash();
            }
        }, delay);
    }

    @Override
    protected void onPermissionsComplete(HashMap<String, PermissionRequestActivity.PermissionRequest> results) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        Intent intent = getIntent();
        launchExtras = intent.getExtras();

        int code = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getApplicationContext());
        // Codes 1, 3 and 9 only warn, and startup continues. Code 2 warns, opens the Play services
        // store page and finishes. Any other code, including 0 for success, passes without a
        // message.
        switch (code) {
            case 1:
                Toast.makeText(SplashActivity.this.getApplicationContext(), getString(R.string.gps_not_available), Toast.LENGTH_LONG).show();
                break;

            case 2:
                Toast.makeText(SplashActivity.this.getApplicationContext(), getString(R.string.gps_version_update_required), Toast.LENGTH_LONG).show();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.gms")));
                } catch (ActivityNotFoundException anfe) {
                    // Used when no app can open market: links; the store page is opened in the
                    // browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")));
                }
                finish();
                break;

            case 3:
                Toast.makeText(SplashActivity.this.getApplicationContext(), getString(R.string.gps_not_available), Toast.LENGTH_LONG).show();
                break;

            case 9:
                Toast.makeText(SplashActivity.this.getApplicationContext(), getString(R.string.gps_not_available), Toast.LENGTH_LONG).show();
                break;
        }


        // The exception is created only to log a stack trace. Finishing here ends the screen
        // before the delayed hand-off can do anything useful.
        if (!isGles20Supported()) {
            try {
                throw new Exception("Requires GLES20");
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            finish();
        }
    }
}
