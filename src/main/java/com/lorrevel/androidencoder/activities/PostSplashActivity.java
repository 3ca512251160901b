/*
 * Second startup screen that lets the user into the app only after permissions, an optional expiry
 * date and the EULA, then starts the chosen activity. When onPermissionsChecked reports success,
 * it requests five permissions. onPermissionsComplete continues only if storage, location, camera
 * and audio are all granted. It then goes through checkExpiryThenStart, then the EULA step in
 * startPermissionCheck, and finally launchTargetActivity from onEulaAccepted. If a step fails, the
 * user stays on the splash layout or the activity finishes.
 */
package com.lorrevel.androidencoder.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorrevel.androidstudiocommon.ClientInfo;
import com.lorrevel.androidstudiocommon.EulaListener;
import com.lorrevel.androidstudiocommon.EulaManager;
import com.lorrevel.androidstudiocommon.ui.PermissionRequestActivity;
import com.redcare.viewcamera.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PostSplashActivity extends PermissionRequestActivity implements EulaListener {
    /**
     * Milliseconds since the epoch. 0 (or any negative value) switches the expiry check off.
     */
    private long expiryTime = 0;
    /**
     * Resolved in onCreate; it falls back to MainActivity, so it is set before any launch can
     * happen.
     */
    private Class launchClass;
    /**
     * Created lazily. Once it is non-null, the EULA step has already started for this instance.
     */
    private EulaManager<PostSplashActivity> permissionHelper;

    private void checkExpiryThenStart() {
        if (expiryTime > 0) {
            long currentDate = System.currentTimeMillis();

            if (currentDate >= expiryTime) {
                // Formats the expiry as day, short month name and four-digit year for the message
                // below.
                String expiryDate = new SimpleDateFormat("dd MMM yyyy").format(new Date(expiryTime));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.splash_expired_title);
                builder.setMessage(getString(R.string.splash_expired_message) + " "
                        + expiryDate + getString(R.string.splash_expired_message_2));
                // Not cancelable, so the only way out is OK, which finishes the activity; an
                // expired build never reaches the EULA.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.splash_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PostSplashActivity.this.finish();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                startPermissionCheck();
            }
        } else {
            startPermissionCheck();
        }
    }

    private void startPermissionCheck() {
        // The null guard makes the EULA step run at most once per instance, even if the permission
        // results arrive again.
        if (permissionHelper == null) {
            permissionHelper = new EulaManager<>(this);
            permissionHelper.setVersion(1);
            // A user who already accepted version 1 is launched straight away, with no dialog.
            if (permissionHelper.isAcceptedForVersion(1)) {
                onEulaAccepted();
            } else {
                permissionHelper.showIfNeeded();
            }
        }
    }

    @Override
    protected void onPermissionsChecked(boolean allGranted) {
        // When the result is false, nothing is requested and the screen just stays up.
        if (allGranted) {
            checkPermissions(new PermissionRequestActivity.PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, true, true),
                    new PermissionRequestActivity.PermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION, true, true),
                    new PermissionRequestActivity.PermissionRequest(Manifest.permission.READ_PHONE_STATE, true, true),
                    new PermissionRequestActivity.PermissionRequest(Manifest.permission.RECORD_AUDIO, true, true),
                    new PermissionRequestActivity.PermissionRequest(Manifest.permission.CAMERA, true, true)
            );
        }
    }

    @Override
    protected void onPermissionsComplete(HashMap<String, PermissionRequestActivity.PermissionRequest> results) {
        boolean doStart = true;

        PermissionRequestActivity.PermissionRequest esPermission = results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionRequestActivity.PermissionRequest lcPermission = results.get(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionRequestActivity.PermissionRequest radPermission = results.get(Manifest.permission.READ_PHONE_STATE);
        PermissionRequestActivity.PermissionRequest audioPermission = results.get(Manifest.permission.RECORD_AUDIO);
        PermissionRequestActivity.PermissionRequest cameraPermission = results.get(Manifest.permission.CAMERA);

        // Phone state is optional. Granting it only triggers ClientInfo.getSummary and does not
        // affect whether startup continues.
        if (radPermission != null && radPermission.isGranted()) {
            ClientInfo.getSummary();
        }

        // Needs all four of storage, location, camera and audio. A permission missing from the
        // results map counts the same as a denied one.
        if (esPermission != null && esPermission.isGranted()
                && lcPermission != null && lcPermission.isGranted()
                && cameraPermission != null && cameraPermission.isGranted()
                && audioPermission != null && audioPermission.isGranted()) {
            // We are good - move along
        } else {
            // Do nothing - just stay on the splash
            doStart = false;
        }

        if (doStart) {
            checkExpiryThenStart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        Intent intent = getIntent();

        if (intent.hasExtra("LAUNCH_ACTIVITY_CLASS_NAME")) {
            String classPath = intent.getStringExtra("LAUNCH_ACTIVITY_CLASS_NAME");
            try {
                // An unknown class name in the extra is logged and replaced by MainActivity, so a
                // bad extra still opens the app.
                launchClass = Class.forName(classPath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                launchClass = MainActivity.class;
            }
        } else {
            launchClass = MainActivity.class;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any EULA dialog so it is not left attached to a destroyed activity.
        if (permissionHelper != null) {
            permissionHelper.dismissDialog();
        }
    }

    private void launchTargetActivity() {
        Intent intent = new Intent(PostSplashActivity.this, launchClass);

        Bundle extras = new Bundle();

        // Passes the resolved class name on, so the target sees the same extra this screen was
        // given.
        extras.putString("LAUNCH_ACTIVITY_CLASS_NAME", launchClass.getName());

        intent.putExtras(extras);

        startActivity(intent);
        // Finishing here means back from the target does not return to the splash.
        finish();
    }

    @Override
    public void onEulaAccepted() {
        launchTargetActivity();
    }

    @Override
    public void onEulaDeclined() {
        // Declining the EULA closes the screen without launching anything.
        finish();
    }
}
