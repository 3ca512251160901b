/*
 * Base for settings objects that are Parcelable and copy themselves into a PreferencesMap; it
 * supplies a null-skipping write helper and read helpers that tell absent keys apart.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorrevel.androidstudiocommon.PreferencesMap;

public abstract class ConfigValue implements Parcelable {
    public static final int INVALID_VALUE = -200;

    public abstract void writeTo(PreferencesMap preferences);

    protected void putValue(PreferencesMap preferences, String name, Object value) {
        // Any null argument turns the write into a no-op, so nothing is put for absent values.
        if (preferences != null && name != null && value != null) {
            preferences.put(name, value);
        }
    }

    protected Boolean readBoolean(Bundle bundle, String key) {
        return bundle.containsKey(key) ? bundle.getBoolean(key) : null;
    }

    protected Integer readInteger(Bundle bundle, String key) {
        return bundle.containsKey(key) ? bundle.getInt(key) : null;
    }
}
