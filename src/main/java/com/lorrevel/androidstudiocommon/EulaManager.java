/*
 * Shows a license-agreement dialog whose text comes from an asset and records acceptance in the
 * activity's private "eula" shared preferences. showIfNeeded builds a non-cancelable dialog whose
 * two buttons lead to onAccept or onDecline; each dismisses it and calls back the activity, and
 * onAccept first stores the accepted flag, the current version field and the app's version name.
 * isAccepted, isAcceptedForVersion and getAcceptedAppVersion read those entries back. setVersion
 * takes effect only if called before the accept click, and setAssetName only if called before
 * showIfNeeded.
 */
package com.lorrevel.androidstudiocommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Class for displaying a Eula dialog and tracking its acceptance.
 *
 */
public class EulaManager<T extends Activity & EulaListener> {

    private static final String PREFS_NAME = "eula";
    private static final String KEY_ACCEPTED = "eula_accepted";
    private static final String KEY_VERSION = "eula_version";
    private static final String KEY_APP_VERSION = "eula_app_version";

    private static final String DEFAULT_ASSET = "eula.txt";

    /**
     * Held weakly so the manager does not keep the activity alive; each method that needs it
     * returns without effect once it has been collected.
     */
    private WeakReference<T> activityRef = null;
    private SharedPreferences prefs = null;
    /**
     * Defaults to 0, so without setVersion an acceptance is stored as version 0 and
     * isAcceptedForVersion(0) then matches.
     */
    private int version = 0;
    private String assetName = DEFAULT_ASSET;
    private AlertDialog dialog = null;

    public EulaManager(T activity) {
        this.activityRef = new WeakReference<T>(activity);
        prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    private void onAccept() {
        T activity = activityRef.get();
        if (activity != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(KEY_ACCEPTED, true);
            edit.putInt(KEY_VERSION, version);
            String appVersion = getAppVersionName();
            edit.putString(KEY_APP_VERSION, appVersion);
            // commit writes synchronously, so the entries are stored before the dialog closes and
            // onEulaAccepted runs.
            edit.commit();

            dismissDialog();

            activity.onEulaAccepted();
        }
    }

    private void onDecline() {
        T activity = activityRef.get();
        if (activity != null) {
            dismissDialog();
            activity.onEulaDeclined();
        }
    }

    private String getAppVersionName() {
        String versionName = null;

        T activity = activityRef.get();
        if (activity != null) {
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed lookup yields null rather than throwing, so acceptance is still
                // recorded.
                versionName = null;
            }
        }


        return versionName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public boolean isAccepted() {
        boolean accepted = false;
        // Nothing stored yet counts as not accepted.
        if (prefs.contains(KEY_ACCEPTED)) {
            accepted = prefs.getBoolean(KEY_ACCEPTED, false);
        }
        return accepted;
    }

    public boolean isAcceptedForVersion(int version) {
        boolean accepted = false;

        if (prefs.contains(KEY_VERSION)) {
            // Example: after accepting with version 2, isAcceptedForVersion(2) is true and
            // isAcceptedForVersion(3) is false.
            if (prefs.getInt(KEY_VERSION, 0) == version) {
                accepted = isAccepted();
            }
        }

        return accepted;
    }

    public String getAcceptedAppVersion() {
        String appVersion = "";

        // Answers an empty string unless an acceptance with an app version is stored.
        if (isAccepted()) {
            if (prefs.contains(KEY_APP_VERSION)) {
                appVersion = prefs.getString(KEY_APP_VERSION, "");
            }
        }

        return appVersion;
    }

    public void showIfNeeded() {
        T activity = activityRef.get();

        if(activity != null) {
            // A held dialog means one is already shown, so repeat calls do nothing until
            // dismissDialog clears it.
            if (dialog == null) {
                AssetManager assets = activity.getAssets();
                String eulaText = null;
                InputStream inputStream;

                try {
                    inputStream = assets.open(assetName);

                    // The buffer is sized from available() and the bytes decode with the platform
                    // default charset.
                    byte[] stringBytes = new byte[inputStream.available()];
                    inputStream.read(stringBytes);
                    inputStream.close();
                    eulaText = new String(stringBytes);
                    if (eulaText == null) {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Building the dialog in finally only when text was read means an IOException
                    // leaves no dialog shown and the dialog field stays null.
                    if (eulaText != null) {
                        DialogInterface.OnClickListener accept = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onAccept();
                            }
                        };
                        DialogInterface.OnClickListener decline = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDecline();
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppResources.StyleResources.DBAlertDialogTheme_light);
                        // Not cancelable, so only the two buttons can close it, and each close
                        // goes through onAccept or onDecline.
                        builder.setMessage(eulaText)
                                .setCancelable(false)
                                .setPositiveButton(AppResources.StringResources.eula_accept, accept)
                                .setNegativeButton(AppResources.StringResources.eula_decline, decline);
                        dialog = builder.show();
                    }
                }
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a later showIfNeeded builds a fresh dialog.
            dialog = null;
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
