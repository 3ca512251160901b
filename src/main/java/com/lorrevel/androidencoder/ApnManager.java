package com.lorrevel.androidencoder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.configuration.common.ApnConfig;
import com.lorrevel.remotelog.RemoteLog;

public class ApnManager {

    static private final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    static private final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Add a new APN to the current carriers list. If anything is empty or fails, return <code>false</code>.
     * @param apnConfig The name, APN, username and password of the new carrier
     * @param preferred Whether to set the new carrier as preferred.
     * @return Whether the operation was successful or not.
     */
    public static boolean addApn(ApnConfig apnConfig, boolean preferred) {
        // All four fields must be non-empty. An APN without username or password is rejected
        // without touching the provider.
        if ( (!TextUtils.isEmpty(apnConfig.apn )) &&
             (!TextUtils.isEmpty(apnConfig.name)) &&
             (!TextUtils.isEmpty(apnConfig.username)) &&
             (!TextUtils.isEmpty(apnConfig.password) ) )
        {

            ContentResolver cr = DbApplication.getAppContext().getContentResolver();
            ContentValues cv = new ContentValues();

            // Add the APN set to the ContentValues
            cv.put(Telephony.Carriers.NAME, apnConfig.name);
            cv.put(Telephony.Carriers.APN, apnConfig.apn);
            cv.put(Telephony.Carriers.USER, apnConfig.username);
            cv.put(Telephony.Carriers.PASSWORD, apnConfig.password);

            // Get the telephony manager
            TelephonyManager tm = (TelephonyManager) DbApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is MCC followed by MNC, e.g. "23410" gives mcc 234 and mnc 10.
            // The MCC is always the first three digits. parseInt drops leading zeros, so an MNC of
            // "01" is stored as 1. With no registered network the string is empty: mcc and mnc
            // stay 0 and an empty numeric is written.
            String numeric = tm.getNetworkOperator();
            int mcc = 0;
            int mnc = 0;

            if ((numeric != null) && (!numeric.isEmpty())) {
                // Set the values of mcc and mnc for the carrier
                mcc = Integer.parseInt(numeric.substring(0, 3));
                mnc = Integer.parseInt(numeric.substring(3));
            }

            // Add the missing MCC and MNC values to the ContentValues
            cv.put(Telephony.Carriers.MCC, mcc);
            cv.put(Telephony.Carriers.MNC, mnc);
            cv.put(Telephony.Carriers.NUMERIC, numeric);

            // -1 marks "not inserted". Both the preferred step and the return value depend on it.
            short newCarrierId = -1;
            try {
                // Any provider failure, including a missing permission to write APNs, is caught
                // below and logged. The result is then false.
                Uri newCarrier = cr.insert(CARRIERS_URI, cv);
                if ( newCarrier != null ) {
                    // Get the ID of the new APN
                    Cursor c = cr.query(newCarrier, null, null, null, null);
                    final int idIndex = c.getColumnIndex("_id");
                    c.moveToFirst();
                    newCarrierId = c.getShort(idIndex);
                    c.close();
                }
            }
            catch (Exception e) {
                RemoteLog.error("APN", "Exception adding APN: " + e.getMessage());
            }


            if ( preferred && (newCarrierId != -1) ) {
                // Only attempted after a successful insert. Its own result does not change what
                // this method returns.
                setPreferredApn(apnConfig.name);
            }

            return (newCarrierId != -1);
        }
        else {
            return false;
        }
    }

    /**
     * Finds carriers whose name column equals carrierName and makes the first row returned the
     * preferred APN. Returns true only when exactly one preferapn row is updated. No match, a null
     * cursor or an exception all give false.
     */
    static public boolean setPreferredApn(String carrierName) {

        boolean result = false;
        Cursor c = null;
        String[] selectionFields = new String[]{"_id", "name"};
        String[] selectionName = new String[]{carrierName};

        try {

            ContentResolver cr = DbApplication.getAppContext().getContentResolver();

            String whereClause = "name" + " = ?";

            // Perform the lookup
            c = cr.query(CARRIERS_URI, selectionFields, whereClause, selectionName, null);

            if (c != null) {
                // We found some matching carriers...
                if (c.moveToFirst()) {
                    // ...and it moved, which makes the first one the "best match" for the supplied values
                    // Now let's get the _ID field of the carrier
                    long id = c.getLong(0);
                    // Create a ContentValues object
                    ContentValues values = new ContentValues(1);
                    // Add the ID to the ContentValues as the set value
                    values.put("apn_id", id);
                    // Make the change via an update() call
                    if (DbApplication.getAppContext().getContentResolver().update(PREFER_APN_URI, values, null, null) == 1) {
                        // The update() call will return how many rows were updated (1 in this case), so check the call was successful
                        result = true;
                    }
                } else {
                    result = false;
                }

                // Remember to close the cursor
                c.close();
            }
            else {
                // an error occurred
                result = false;
            }
        }
        catch (Exception e) {
            RemoteLog.error("APN", "Exception setting preferred APN: " + carrierName);
            if (c != null) {
                c.close();
            }
        }

        return (result);
    }
}
