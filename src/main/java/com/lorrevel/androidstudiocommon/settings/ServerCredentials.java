/*
 * Holds a server id, key and fingerprint as strings in a Bundle, built from arguments,
 * SharedPreferences or a Parcel. Setters skip null, so each value is either a string or absent.
 * writeTo copies the values that are present into a PreferencesMap under the keys the
 * SharedPreferences constructor reads.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevel.androidstudiocommon.PreferencesMap;

public class ServerCredentials extends ConfigValue implements Parcelable {

    /**
     * Parcelable CREATOR; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ServerCredentials> CREATOR = new Creator<ServerCredentials>() {
        @Override
        public ServerCredentials createFromParcel(Parcel p) {
            return new ServerCredentials(p);
        }

        @Override
        public ServerCredentials[] newArray(int size) {
            return new ServerCredentials[size];
        }
    };
    public static final String KEY_SERVER_ID = "param_server_id";
    public static final String KEY_SERVER_KEY = "param_server_key";
    public static final String KEY_SERVER_FINGERPRINT = "param_server_fingerprint";
    private final Bundle bundle;

    /**
     * Null arguments leave their keys unset; getServerId then returns an empty string, while the
     * key and fingerprint getters return null.
     */
    public ServerCredentials(String serverId, String serverKey, String fingerprint) {
        bundle = new Bundle();
        setServerId(serverId);
        setServerKey(serverKey);
        setServerFingerprint(fingerprint);
    }

    public ServerCredentials(SharedPreferences preferences) {
        bundle = new Bundle();
        // The empty-string defaults are non-null, so all three keys are stored after loading.
        setServerId(preferences.getString(KEY_SERVER_ID, ""));
        setServerKey(preferences.getString(KEY_SERVER_KEY, ""));
        setServerFingerprint(preferences.getString(KEY_SERVER_FINGERPRINT, ""));
    }

    protected ServerCredentials(Parcel in) {
        // Restores the Bundle written by writeToParcel; the three strings travel inside it.
        bundle = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    @Override
    public void writeTo(PreferencesMap preferences) {
        putValue(preferences, KEY_SERVER_ID, getServerId());
        putValue(preferences, KEY_SERVER_KEY, getServerKey());
        putValue(preferences, KEY_SERVER_FINGERPRINT, getServerFingerprint());
    }

    public String getServerId() {
        return bundle.getString(KEY_SERVER_ID, "");
    }

    public void setServerId(String id) {
        if (id != null) {
            bundle.putString(KEY_SERVER_ID, id);
        }
    }

    public String getServerKey() {
        // Unlike getServerId, no default is given, so an absent key yields null and writeTo skips
        // it through putValue.
        return bundle.getString(KEY_SERVER_KEY);
    }

    public void setServerKey(String key) {
        if (key != null) {
            bundle.putString(KEY_SERVER_KEY, key);
        }
    }

    public String getServerFingerprint() {
        // Also returns null when absent, so an unset fingerprint is not written out.
        return bundle.getString(KEY_SERVER_FINGERPRINT);
    }

    public void setServerFingerprint(String fingerprint) {
        if (fingerprint != null) {
            bundle.putString(KEY_SERVER_FINGERPRINT, fingerprint);
        }
    }
}
