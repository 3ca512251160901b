/*
 * Holds a capture width and height in a Bundle, built from explicit numbers, from
 * SharedPreferences or from a Parcel. writeTo copies both values into a PreferencesMap under the
 * same keys the SharedPreferences constructor reads, so a saved size loads back unchanged.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;

import com.lorrevel.androidstudiocommon.PreferencesMap;

public class CaptureSize extends ConfigValue {
    public static final Creator<CaptureSize> CREATOR = new Creator<CaptureSize>() {
        @Override
        public CaptureSize createFromParcel(Parcel p) {
            return new CaptureSize(p);
        }

        @Override
        public CaptureSize[] newArray(int size) {
            return new CaptureSize[size];
        }
    };
    static final String KEY_WIDTH = "CAPTURE_width";
    static final String KEY_HEIGHT = "CAPTURE_height";
    private final Bundle bundle;

    public CaptureSize(int width, int height) {
        bundle = new Bundle();

        setWidth(width);
        setHeight(height);
    }

    /**
     * Reads the same keys writeTo emits; missing keys fall back to 1280 and 720.
     */
    public CaptureSize(SharedPreferences preferences) {
        bundle = new Bundle();

        setWidth(preferences.getInt(KEY_WIDTH, 1280));
        setHeight(preferences.getInt(KEY_HEIGHT, 720));
    }

    protected CaptureSize(Parcel parcel) {
        // Restores the Bundle written by writeToParcel; if that Bundle lacks either key, the
        // matching getter returns null.
        bundle = parcel.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(bundle);
    }

    public Integer getWidth() {
        // Returns null rather than 0 when the key is absent, and putValue then skips it in
        // writeTo.
        return readInteger(bundle, KEY_WIDTH);
    }

    public void setWidth(int width) {
        bundle.putInt(KEY_WIDTH, width);
    }

    @Override
    public void writeTo(PreferencesMap preferences) {
        // Example: a 1920 by 1080 size puts 1920 under CAPTURE_width and 1080 under
        // CAPTURE_height.
        putValue(preferences, KEY_WIDTH, getWidth());
        putValue(preferences, KEY_HEIGHT, getHeight());
    }

    public Integer getHeight() {
        return readInteger(bundle, KEY_HEIGHT);
    }

    public void setHeight(int height) {
        bundle.putInt(KEY_HEIGHT, height);
    }
}
