package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

// Class to keep track and output any system wide client attributes

public class ClientInfo {
    private static String appName = null;
    private static String appVersion = null;
    private static String encoderName = null;
    private static String userName = null;
    private static String phoneNumber = null;
    private static String subscriberId = null;
    private static String token = null;

    private ClientInfo() {
    }

    /**
     * Builds "key:value" pairs joined by commas, e.g. "model:M-X1,os:Android
     * 9,app:Viewer,user:op1". Unset fields are left out.
     */
    public static synchronized String getSummary() {
        // model - Model of the device (manufacturer-model)
        // os - Operating System of the device (e.g. Android 'version')
        // app - Application name
        // app_ver - Application version
        // encoder - Encoder name
        // user - The Operator using the client application
        // token - Access token
        // tel - Phone number, sub - Subscriber id (when READ_PHONE_STATE is granted)
        StringBuilder stringBuffer = new StringBuilder();

        // Model and OS are always present, so the result is never empty.
        stringBuffer.append("model:" + Build.MANUFACTURER + "-" + Build.MODEL);
        stringBuffer.append(",os:Android " + Build.VERSION.RELEASE);

        if (appName != null)
            stringBuffer.append(",app:" + appName);

        if (appVersion != null)
            stringBuffer.append(",app_ver:" + appVersion);

        if (encoderName != null)
            stringBuffer.append(",encoder:" + encoderName);

        if (userName != null)
            stringBuffer.append(",user:" + userName);

        if (token != null)
            stringBuffer.append(",token:" + token);

        // The number and subscriber id are refreshed only while the permission is granted.
        // Otherwise the values from the last granted call are still appended.
        if (ContextCompat.checkSelfPermission(DbApplication.getAppContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = ((TelephonyManager) DbApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                phoneNumber = telephonyManager.getLine1Number();
                subscriberId = telephonyManager.getSubscriberId();
            }
        }

        // Empty strings are skipped, as well as nulls.
        if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
            stringBuffer.append(",tel:" + phoneNumber);
        }
        if ((subscriberId != null) && (subscriberId.length() > 0)) {
            stringBuffer.append(",sub:" + subscriberId);
        }

        return stringBuffer.toString();
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setEncoderName(String name) {
        encoderName = name;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setToken(String tokenValue) {
        token = tokenValue;
    }

}
