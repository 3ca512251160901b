/*
 * Builds one comma-separated string of device identifiers, each tagged with a prefix, in a fixed
 * order: IMEI, Wi-Fi MAC, Android ID, build serial, Bluetooth MAC. Each private or public getter
 * reads its source, rejects values that fail its checks by returning null, and stores only
 * accepted values in a static cache field. A rejected source is therefore queried again on every
 * call. getDeviceIdentifiers is synchronized, but the getters it calls also run unsynchronized
 * when called directly, as getAndroidId can be.
 */
package com.lorrevel.androidstudiocommon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

// Generates a string of all found identifiers of the device, prefixed with identifier
public class DeviceIds {
    /**
     * The prefixes let a consumer of the combined string tell which source each value came from,
     * for example "imei:<value>,androidid:<value>".
     */
    private static class IdPrefixes {
        public static final String PREFIX_IMEI = "imei:";
        public static final String PREFIX_WIFI_MAC = "wmac:";
        public static final String PREFIX_BT_MAC = "btmac:";
        public static final String PREFIX_ANDROID_ID = "androidid:";
        public static final String PREFIX_SERIAL = "buildserial:";
    }

    /**
     * Length limits are inclusive: an IMEI must have 8 to 15 characters, an Android ID at least 12
     * and a serial at least 6.
     */
    private static final int MIN_IMEI_LENGTH = 8;
    private static final int MAX_IMEI_LENGTH = 15;
    private static final int MIN_ANDROID_ID_LENGTH = 12;
    private static final int MIN_SERIAL_LENGTH = 6;

    // MAC address length including delimiters
    private static final int MAC_LENGTH = 17;

    // Match six two-character alphanumeric groups separated by '-' or ':'
    private static final String MAC_PATTERN = "^([0-9A-Za-z][0-9A-Za-z][-:]){5}[0-9A-Za-z][0-9A-Za-z]$";

    /**
     * Set before the first Wi-Fi toggle so that getWifiMac switches the radio on at most once per
     * process, even if that attempt yields no address.
     */
    private static boolean wifiEnableAttempted = false;
    /**
     * Each cache holds a value only after it passed validation; null means not yet read or last
     * read rejected.
     */
    private static String cachedImei = null;
    private static String cachedWifiMac = null;
    private static String cachedBtMac = null;
    private static String cachedAndroidId = null;
    private static String cachedSerial = null;

    private DeviceIds() {
    }

    // Format all the available identifiers as a comma separated list
    // Result string will be null if no identifiers available
    public static synchronized String getDeviceIdentifiers() {
        // Each later entry gets a comma only when something is already in the buffer, so there is
        // never a leading comma, even when the IMEI is missing.
        StringBuffer deviceIdentifiers = new StringBuffer();

        String deviceId = getImei();
        if (deviceId != null)
            deviceIdentifiers.append(IdPrefixes.PREFIX_IMEI + deviceId);

        String wifiMacAddress = getWifiMac();
        if (wifiMacAddress != null) {
            if (deviceIdentifiers.length() > 0)
                deviceIdentifiers.append(",");
            deviceIdentifiers.append(IdPrefixes.PREFIX_WIFI_MAC + wifiMacAddress);
        }

        String androidId = getAndroidId();
        if (androidId != null) {
            if (deviceIdentifiers.length() > 0)
                deviceIdentifiers.append(",");
            deviceIdentifiers.append(IdPrefixes.PREFIX_ANDROID_ID + androidId);
        }

        String serial = getSerial();
        if (serial != null) {
            if (deviceIdentifiers.length() > 0)
                deviceIdentifiers.append(",");
            deviceIdentifiers.append(IdPrefixes.PREFIX_SERIAL + serial);
        }

        String btMac = getBluetoothMac();
        if (btMac != null) {
            if (deviceIdentifiers.length() > 0)
                deviceIdentifiers.append(",");
            deviceIdentifiers.append(IdPrefixes.PREFIX_BT_MAC + btMac);
        }


        // Callers get null rather than an empty string when no source produced an accepted value.
        if (deviceIdentifiers.length() > 0)
            return deviceIdentifiers.toString();
        else
            return null;
    }

    // returns null if the found ANDROID_ID isn't trusted
    public static String getAndroidId() {
        String androidId;

        // A cached value is returned without touching Settings again.
        if (cachedAndroidId != null)
            return cachedAndroidId;

        androidId = Settings.Secure.getString(DbApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Rejects null, one specific known value, anything shorter than 12 characters, and strings
        // made of one character repeated.
        if (androidId == null || androidId.equalsIgnoreCase("9774d56d682e549c") || (androidId.length() < MIN_ANDROID_ID_LENGTH) || isRepeatedChars(androidId)) {
            androidId = null;
        }
        if (androidId != null) {
            cachedAndroidId = androidId;
        }
        return androidId;
    }

    /**
     * Compares every character with the first; "aaaa" gives true and "aaab" gives false. Strings
     * of length 0 or 1 also give true, so such ids are always rejected.
     */
    private static boolean isRepeatedChars(String id) {
        if (id.length() > 1)
            for (int i = 1; i < id.length(); i++)
                if (id.charAt(i) != id.charAt(0))
                    return false;

        return true;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Accepts six two-character groups of letters or digits joined by ':' or '-', for example
     * "0A:1B:2C:3D:4E:5F"; the length-17 form is implied by the pattern.
     */
    private static boolean isValidMac(String mac) {
        if (mac.matches(MAC_PATTERN))
            return true;
        else
            return false;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // Get the device IMEI number
    // Returns null if the found IMEI isn't trusted
    private static String getImei() {
        String imei = null;

        if (cachedImei != null)
            return cachedImei;

        TelephonyManager telephonyManager = ((TelephonyManager) DbApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));

        if (telephonyManager != null) {
            // The TelephonyManager value is kept only if it passes the length and
            // repeated-character checks below; with no TelephonyManager the result stays null.
            imei = telephonyManager.getDeviceId();
            if (imei == null || imei.length() < MIN_IMEI_LENGTH || imei.length() > MAX_IMEI_LENGTH || isRepeatedChars(imei)) {
                imei = null;
            }
        }
        if (imei != null)
            cachedImei = imei;
        return imei;
    }

    // Returns null if the found serial isn't trusted
    @SuppressLint("NewApi")
    private static String getSerial() {
        String serial = null;

        if (cachedSerial != null)
            return cachedSerial;

        // Before Gingerbread serial stays null and is rejected below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            serial = android.os.Build.SERIAL;

        // Build.UNKNOWN is the placeholder Android reports when no serial is available, so it is
        // treated like a missing value.
        if (serial == null || serial.equals(Build.UNKNOWN) || (serial.length() < MIN_SERIAL_LENGTH) || isRepeatedChars(serial)) {
            serial = null;
        }

        if (serial != null) {
            cachedSerial = serial;
        }

        return serial;
    }

    // Returns null if no mac could be read or if the found mac isn't trusted
    private static String getWifiMac() {
        String macAddress = null;

        if (cachedWifiMac != null)
            return cachedWifiMac;

        WifiManager wifiManager = (WifiManager) DbApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        macAddress = wifiManager.getConnectionInfo().getMacAddress();
        // An empty string is handled the same as null, which is what triggers the one-time Wi-Fi
        // enable attempt.
        if ((macAddress == null) || (macAddress.compareToIgnoreCase("") == 0)) {
            // Temporarily enable Wi-Fi (once only) to read the mac address
            if ((!wifiEnableAttempted) && (!wifiManager.isWifiEnabled())) {
                wifiEnableAttempted = true;
                wifiManager.setWifiEnabled(true);
                wifiManager.getConfiguredNetworks();
                macAddress = wifiManager.getConnectionInfo().getMacAddress();
                wifiManager.setWifiEnabled(false);
            }
        }
        // Whatever was read, including an address obtained after toggling, must still match
        // MAC_PATTERN.
        if ((macAddress == null) || (!isValidMac(macAddress)))
            macAddress = null;

        if (macAddress != null)
            cachedWifiMac = macAddress;
        return macAddress;
    }

    // Returns null if no Bluetooth adapter is found or the found mac isn't trusted
    private static String getBluetoothMac() {
        if (cachedBtMac != null)
            return cachedBtMac;

        // The address is read on a separate thread with its own looper
        final Object lock = new Object();
        // A one-element array lets the inner thread set the flag; it is written and read only
        // while holding lock.
        final boolean[] done = new boolean[1];
        // The shared static result is cleared before the worker starts, so a value from an earlier
        // call cannot leak into this one.
        btMacResult = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper before the adapter is queried.
                Looper.prepare();

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null)
                    btMacResult = bluetoothAdapter.getAddress();

                // Setting done before notify under the same lock means the waiting thread sees the
                // flag even if the worker finishes before wait is reached.
                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }
        }).start();
        synchronized (lock) {
            try {
                // Looping on the flag guards against spurious wakeups; an interrupt leaves the
                // loop early with whatever result is present.
                while (!done[0])
                    lock.wait();
            } catch (InterruptedException ignored) {
            }
        }

        // A missing adapter or an address not matching MAC_PATTERN yields null and leaves the
        // cache empty.
        if (btMacResult == null || !isValidMac(btMacResult)) {
            btMacResult = null;
        }

        if (btMacResult != null)
            cachedBtMac = btMacResult;

        return btMacResult;
    }

    private static String btMacResult = null;
}
