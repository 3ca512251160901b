/*
 * Turns licensing outcomes into user-facing dialogs on an Activity. Each failure callback shows a
 * modal dialog, blocks the calling thread until it is acknowledged, then either forwards to an
 * optional delegate listener or sets the configured result code and finishes the activity.
 * onLicensed keeps per-licence flags in private SharedPreferences so the grace-period notice and
 * the near-expiry notice each appear once, until clearGracePeriod removes the flags.
 */
package com.lorrevel.androidstudiocommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

@SuppressWarnings({"unused", "FieldCanBeLocal", "ConstantConditions"})
public class LicenceHandler implements LicenceListener {

    private static final String LOG_TAG = "Licensing Response";
    private static final String PREFS_NAME = "licence_prefs";
    private static final String KEY_SECOND_WARNING = "second_warning";
    private Activity activity = null;
    private int resultCode;
    private LicenceListener listener = null;
    private AlertDialog dialog = null;
    // Monitor used to hand off between the UI thread, when OK is pressed or dismissDialog runs,
    // and the thread blocked in showDialog.
    private Object dialogLock = new Object();

    public LicenceHandler(Activity activity, int resultCode) {
        this(activity, resultCode, null);
    }

    public LicenceHandler(Activity activity, int resultCode, LicenceListener listener) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.listener = listener;
    }

    // Posts the dialog to the UI thread, then waits on dialogLock. Called on the UI thread it
    // would block the thread that has to process the OK click, so callers must be on another
    // thread.
    private void showDialog(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DBAlertDialogTheme_light);
                builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Wakes the thread waiting in showDialog.
                        synchronized (dialogLock) {
                            dialogLock.notify();
                        }
                        dialog.cancel();
                    }
                });
                // Only one dialog is kept; a previous one still on screen is dismissed first.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = builder.create();
                dialog.show();
            }
        });
        // Returns after OK, dismissDialog or an interrupt.
        synchronized (dialogLock) {
            try {
                dialogLock.wait();
            } catch (InterruptedException ignored) { }
        }
    }

    @Override
    public void onIncompatible() {
        showDialog(activity.getString(R.string.licence_title),
                activity.getString(R.string.licence_incompatible));
        // With a delegate the activity is left running and the delegate decides; otherwise the
        // activity closes with resultCode.
        if (listener != null) {
            listener.onIncompatible();
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    public void onNotAvailable(String msg) {
        showDialog(activity.getString(R.string.licence_title),
                activity.getString(R.string.licence_not_available));
        if (listener != null) {
            listener.onNotAvailable(msg);
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    public void onLicensed(String days, String licenceId) {
        // Mode 0 is a private preferences file.
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);

        // Has grace period warnings been shown?
        boolean graceShown = settings.getBoolean(licenceId, false);
        // The second-warning flag is the licence id with a fixed suffix, so both flags are per
        // licence.
        boolean secondWarningShown = settings.getBoolean(licenceId + KEY_SECOND_WARNING, false);

        // The days argument is parsed as a count of seconds; this fallback is used when it is not
        // a number, and then shows as 48 in the hours message.
        long seconds = 172800;
        try {
            seconds = Long.parseLong(days);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, e.getMessage());
        }

        if (!graceShown) {
            // Hours are rounded up: 5400 seconds gives (5400 + 3599) / 60 / 60 = 2.
            showDialog(activity.getString(R.string.licence_title),
                    activity.getString(R.string.licence_grace_period).
                            replace("EXPIRE_HOURS", "" + ((seconds + 3599) / 60 / 60)));
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(licenceId, true);
            editor.commit();
        } else if (!secondWarningShown && seconds < 7200) {
            showDialog(activity.getString(R.string.licence_title),
                    activity.getString(R.string.licence_grace_period_expiring) + " "
                            + ((seconds + 59) / 60) + " " + activity.getString(R.string.minutes));
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(licenceId + KEY_SECOND_WARNING, true);
            editor.commit();
        }
    }

    @Override
    public void dismissDialog() {
        // Releases any thread waiting in showDialog
        synchronized (dialogLock) {
            dialogLock.notify();
        }
        // Dismissing only after notify lets a waiting caller continue even if the dialog is
        // already gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDisabled(String msg) {
        showDialog(activity.getString(R.string.licence_title),
                activity.getString(R.string.licence_disabled));
        if (listener != null) {
            listener.onDisabled(msg);
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    public void onGraceExpired(String msg) {
        showDialog(activity.getString(R.string.licence_title),
                activity.getString(R.string.licence_grace_expired));
        if (listener != null) {
            listener.onGraceExpired(msg);
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    public void clearGracePeriod(String licenceId) {
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Removing both flags makes both notices show again for this licence id.
        editor.remove(licenceId);
        editor.remove(licenceId + KEY_SECOND_WARNING);
        editor.commit();
    }

    @Override
    public void onIncompatibleServer(String msg) {
        showDialog(activity.getString(R.string.licence_title),
                activity.getString(R.string.licence_incompatible_server));
        if (listener != null) {
            listener.onIncompatibleServer(msg);
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
