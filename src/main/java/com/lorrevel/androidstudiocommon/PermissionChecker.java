package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission test usable without an activity (services, the location classes).
 */
public class PermissionChecker {

    /** Whether the app holds the permission (e.g. "android.permission.CAMERA"). */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
