/*
 * Shows one server error dialog at a time, found by the tag "ERROR_DIALOG". While that dialog is
 * up, any new error only changes its mode. While the shared cooldown flag is true, a repeat of the
 * last error shows nothing. Each time a new dialog opens, the cooldown is cleared 30 seconds
 * later.
 */
package com.lorrevel.androidencoder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.lorrevel.androidstudiocommon.ui.ServerErrorDialogFragment;

public class ErrorDialogHelper {
    /**
     * Static, so every helper shares it; it is set only through setDialogCooldown and cleared by
     * the delayed task below.
     */
    private static boolean dialogCooldown = false;
    /**
     * Updated on every call, even when nothing is shown.
     */
    private ServerErrorDialogFragment.ErrorMode lastError;

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog(Activity activity, ServerErrorDialogFragment.ErrorMode errorMode) {
        Fragment shownDialog = activity.getFragmentManager().findFragmentByTag("ERROR_DIALOG");
        // For example, with cooldown on, lastError X and no dialog up, error X shows nothing but
        // error Y opens a new dialog.
        if (shownDialog != null || (dialogCooldown && errorMode == this.lastError)) {
            if (shownDialog != null) {
                ((ServerErrorDialogFragment) shownDialog).setMode(errorMode);
            }
        } else {
            ServerErrorDialogFragment.newInstance(errorMode).show(activity.getFragmentManager(), "ERROR_DIALOG");
            // Added now, so an error reported right after this one finds the dialog.
            activity.getFragmentManager().executePendingTransactions();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ErrorDialogHelper.dialogCooldown = false;
                }
            }, 30000);
        }
        this.lastError = errorMode;
    }

    public void setDialogCooldown(boolean cooldown) {
        dialogCooldown = cooldown;
    }
}
