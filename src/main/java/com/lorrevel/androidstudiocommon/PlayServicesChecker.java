/*
 * Checks Google Play Services availability for an activity: on success it returns true; otherwise
 * it shows the system resolution dialog when the error is user-resolvable, or a toast and finishes
 * the activity when it is not, and returns false.
 */
package com.lorrevel.androidstudiocommon;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesChecker {
    private static final String unsupportedDeviceMessage = "Current version only supports devices with Google Play Services";

    // Shows the message and finishes the activity
    private static void finishWithMessage(Activity activity, String message) {
        DbCommonUtils.showToast(message, activity);
        activity.finish();
    }

    /**
     * The request code is handed to the error dialog, so the activity can recognise the result of
     * the user's resolution attempt.
     */
    public static boolean checkPlayServices(Activity activity, int playServicesErrorRequestCode) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(result)) {
                googleApiAvailability.getErrorDialog(activity, result, playServicesErrorRequestCode).show();
            } else {
                finishWithMessage(activity, unsupportedDeviceMessage);
            }
            return false;
        }
        return true;
    }
}
