/*
 * Holds an encoder's server address, name, password and encryption flag in a Bundle, filled from
 * arguments, SharedPreferences or a Parcel. Setters ignore null strings, so a field either stays
 * absent or keeps its previous value, and the string getters turn an absent field into an empty
 * string. isBlank and getSummary build on those getters to judge and describe the configuration.
 * writeTo copies all four values into a PreferencesMap under the same keys the SharedPreferences
 * constructor reads.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorrevel.androidstudiocommon.PreferencesMap;

public class EncoderConfig extends ConfigValue implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, as the Parcelable contract requires.
     */
    public static final Creator<EncoderConfig> CREATOR = new Creator<EncoderConfig>() {
        @Override
        public EncoderConfig createFromParcel(Parcel p) {
            return new EncoderConfig(p);
        }

        @Override
        public EncoderConfig[] newArray(int size) {
            return new EncoderConfig[size];
        }
    };
    public static final String KEY_SERVER_ADDRESS = "param_server_address";
    public static final String KEY_ENCODER_NAME = "param_encoder_name";
    public static final String KEY_ENCODER_PASSWORD = "param_encoder_password";
    public static final String KEY_ENABLE_ENCRYPTION = "param_enable_encryption";
    private final Bundle bundle;

    public EncoderConfig() {
        bundle = new Bundle();
    }

    public EncoderConfig(String serverAddress, String encoderName, String encoderPassword, boolean encryptionEnabled) {
        bundle = new Bundle();
        setServerAddress(serverAddress);
        setEncoderName(encoderName);
        setEncoderPassword(encoderPassword);
        setEncryptionEnabled(encryptionEnabled);
    }

    public EncoderConfig(SharedPreferences preferences) {
        bundle = new Bundle();
        // Missing preferences default to empty strings and false, all non-null, so the loaded
        // object holds all four keys.
        setServerAddress(preferences.getString(KEY_SERVER_ADDRESS, ""));
        setEncoderName(preferences.getString(KEY_ENCODER_NAME, ""));
        setEncoderPassword(preferences.getString(KEY_ENCODER_PASSWORD, ""));
        setEncryptionEnabled(preferences.getBoolean(KEY_ENABLE_ENCRYPTION, false));
    }

    protected EncoderConfig(Parcel in) {
        this.bundle = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(bundle);
    }

    public boolean isBlank() {
        // The empty-Bundle check covers the no-argument constructor; otherwise only the three
        // strings decide, so a config with only the encryption flag set, such as one loaded from
        // empty preferences, still counts as blank.
        return bundle.isEmpty() || (TextUtils.isEmpty(getServerAddress()) && TextUtils.isEmpty(getEncoderName()) && TextUtils.isEmpty(getEncoderPassword()));
    }

    @Override
    public void writeTo(PreferencesMap preferences) {
        putValue(preferences, KEY_SERVER_ADDRESS, getServerAddress());
        putValue(preferences, KEY_ENCODER_NAME, getEncoderName());
        putValue(preferences, KEY_ENCODER_PASSWORD, getEncoderPassword());
        // The flag is boxed to a non-null Boolean, so it is written whenever preferences is
        // non-null.
        putValue(preferences, KEY_ENABLE_ENCRYPTION, isEncryptionEnabled());
    }

    public String getServerAddress() {
        return bundle.getString(KEY_SERVER_ADDRESS, "");
    }

    public void setServerAddress(String address) {
        // A null address is ignored rather than stored, leaving any earlier value in place.
        if (address != null) {
            bundle.putString(KEY_SERVER_ADDRESS, address);
        }
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        bundle.putBoolean(KEY_ENABLE_ENCRYPTION, encryptionEnabled);
    }

    public String getEncoderName() {
        return bundle.getString(KEY_ENCODER_NAME, "");
    }

    public void setEncoderName(String name) {
        if (name != null) {
            bundle.putString(KEY_ENCODER_NAME, name);
        }
    }

    public String getEncoderPassword() {
        return bundle.getString(KEY_ENCODER_PASSWORD, "");
    }

    public void setEncoderPassword(String password) {
        if (password != null) {
            bundle.putString(KEY_ENCODER_PASSWORD, password);
        }
    }

    /** One line for settings summaries: "name @ address", or the address alone without a name. */
    public String getSummary() {
        // Example: name "enc" with address "srv" gives "enc @ srv"; an empty name gives "srv".
        return TextUtils.isEmpty(getEncoderName()) ? getServerAddress() : getEncoderName() + " @ " + getServerAddress();
    }

    public boolean isEncryptionEnabled() {
        // No default is passed, so an absent flag reads as false.
        return bundle.getBoolean(KEY_ENABLE_ENCRYPTION);
    }
}
