/*
 * Holds a camera source's settings (id, name, type, optical zoom, open flag) as entries in one
 * Bundle, so each getter returns a fixed default when its setter was never called. Instances move
 * between Android components through Parcelable, which writes and reads that Bundle whole. The
 * copy constructor builds a second Bundle from the first, so each instance owns its own entries.
 */
package com.lorrevel.androidstudiocommon.settings;

import android.os.Bundle;
import android.os.Parcel;

import com.lorrevel.androidstudiocommon.PreferencesMap;

public class CameraSource extends ConfigValue {
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<CameraSource> CREATOR = new Creator<CameraSource>() {
        @Override
        public CameraSource createFromParcel(Parcel p) {
            return new CameraSource(p);
        }

        @Override
        public CameraSource[] newArray(int size) {
            return new CameraSource[size];
        }
    };

    public enum SourceType {
        UNKNOWN,
        INTERNAL,
        EXTERNAL_RTSP,
        EXTERNAL_USB
    }

    /**
     * Returned by getId until setId stores a value.
     */
    private static final int DEFAULT_ID = -1;
    /**
     * Returned by getName when no name was set.
     */
    private static final String NOT_SET_MARKER = "NOT_SET";
    private static final String KEY_ID = "param_ID";
    private static final String KEY_NAME = "param_NAME";
    private static final String KEY_TYPE = "param_TYPE";
    private static final String KEY_OPTICAL_ZOOM = "param_OPTICALZOOM";
    private static final String KEY_OPEN = "param_OPEN";
    private final Bundle bundle;

    public CameraSource() {
        bundle = new Bundle();
    }


    protected CameraSource(Parcel parcel) {
        // Reads back the single Bundle that writeToParcel wrote, so both sides must keep to one
        // writeBundle and readBundle pair.
        bundle = parcel.readBundle();
    }

    public CameraSource(CameraSource other) {
        // Copies the source's entries into a new Bundle, so setters called on the copy do not
        // change the original.
        bundle = new Bundle(other.bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(bundle);
    }

    @Override
    public void writeTo(PreferencesMap preferences) {
    }

    public String getName() {
        return bundle.getString(KEY_NAME, NOT_SET_MARKER);
    }

    public void setName(String name) {
        bundle.putString(KEY_NAME, name);
    }

    public void setId(int id) {
        bundle.putInt(KEY_ID, id);
    }

    public void setType(SourceType type) {
        // Stores the constant's name, which getType parses back with valueOf; type must not be
        // null.
        bundle.putString(KEY_TYPE, type.toString());
    }

    public void setOpticalZoom(boolean opticalZoom) {
        bundle.putBoolean(KEY_OPTICAL_ZOOM, opticalZoom);
    }

    public int getId() {
        return bundle.getInt(KEY_ID, DEFAULT_ID);
    }

    public void setOpen(boolean open) {
        bundle.putBoolean(KEY_OPEN, open);
    }

    public SourceType getType() {
        // With no type stored, the default string is the name of UNKNOWN, so valueOf returns
        // UNKNOWN; names written by setType parse back to the same constant.
        return SourceType.valueOf(bundle.getString(KEY_TYPE, SourceType.UNKNOWN.toString()));
    }

    public boolean isOpticalZoom() {
        return bundle.getBoolean(KEY_OPTICAL_ZOOM, false);
    }

    public boolean isOpen() {
        return bundle.getBoolean(KEY_OPEN, false);
    }
}
