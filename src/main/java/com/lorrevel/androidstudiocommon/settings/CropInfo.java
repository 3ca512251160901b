package com.lorrevel.androidstudiocommon.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Small DTO for crop info (e.g. VPTZ)
 */
public class CropInfo implements Parcelable {

    /**
     * Values written under these keys are read back from parcels, so both ends must use the same
     * strings.
     */
    protected static final String KEY_X = "1";
    protected static final String KEY_WIDTH_SCALE = "2";
    protected static final String KEY_Y = "3";
    protected static final String KEY_HEIGHT_SCALE = "4";
    //  These keys cache the source frame size, as set by setFromPixels.
    static protected final String KEY_SOURCE_WIDTH = "5";
    static protected final String KEY_SOURCE_HEIGHT = "6";

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CropInfo createFromParcel(Parcel in) {
            return new CropInfo(in);
        }

        @Override
        public CropInfo[] newArray(int size) {
            return new CropInfo[size];
        }
    };
    /**
     * Not final, because the Parcel constructor replaces this default Bundle.
     */
    private Bundle bundle = new Bundle();

    public CropInfo() {
    }

    //  Create a crop with the specific factional values for the crop
    public CropInfo(float x, float widthScale, float y, float heightScale, float sourcePixelWidth) {
        setX(x);
        setWidthScale(widthScale);
        setY(y);
        setHeightScale(heightScale);
    }

    public CropInfo(Parcel in) {
        bundle = in.readBundle();
    }

    //  Create a crop with fixed pixel values crop region and the frame size.
    public CropInfo(short xPercentage, short widthPercentage,
                     short yPercentage, short heightPercentage,
                     short frameWidth, short frameHeight) {
        // The shorts widen to int, and the frame size is stored along with the fractions.
        setFromPixels(xPercentage, widthPercentage, yPercentage, heightPercentage, frameWidth, frameHeight);
    }

    //  Return the width for which the values in this class were calculated
    public float getSourceWidth() {
        // Bundle.getFloat returns 0 when setFromPixels was never called, for example after the
        // fractional constructor.
        return bundle.getFloat(KEY_SOURCE_WIDTH);
    }

    public void setX(float value) {
        bundle.putFloat(KEY_X, value);
    }

    //  Pixel width/height from a frame of pixel dimensions
    public void setFromPixels(int xPercentage, int widthPercentage, int yPercentage, int heightPercentage, int frameWidth, int frameHeight) {
        bundle.putFloat(KEY_SOURCE_WIDTH, (float) frameWidth);
        bundle.putFloat(KEY_SOURCE_HEIGHT, (float) frameHeight);

        setX((float) xPercentage / (float) frameHeight);
        setWidthScale((float) widthPercentage / (float) frameHeight);
        setY((float) yPercentage / (float) frameWidth);
        setHeightScale((float) heightPercentage / (float) frameWidth);
    }

    public float getSourceHeight() {
        return bundle.getFloat(KEY_SOURCE_HEIGHT);
    }

    public void setWidthScale(float value) {
        bundle.putFloat(KEY_WIDTH_SCALE, value);
    }

    /**
     * Unset values default to x and y of 0 and scales of 1, which covers the full frame, so an
     * empty CropInfo crops nothing.
     */
    public float getX() {
        return bundle.getFloat(KEY_X, 0.0F);
    }

    public void setY(float value) {
        bundle.putFloat(KEY_Y, value);
    }

    public float getWidthScale() {
        return bundle.getFloat(KEY_WIDTH_SCALE, 1.0F);
    }

    public void setHeightScale(float value) {
        bundle.putFloat(KEY_HEIGHT_SCALE, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getY() {
        return bundle.getFloat(KEY_Y, 0.0F);
    }

    public float getHeightScale() {
        return bundle.getFloat(KEY_HEIGHT_SCALE, 1.0F);
    }

    /** Edges of the crop as fractions of the frame: left = x, right = x + width scale. */
    public float getLeft() {
        return getX();
    }

    public float getRight() {
        return getX() + getWidthScale();
    }

    /** Top = y, bottom = y + height scale. */
    public float getTop() {
        return getY();
    }

    public float getBottom() {
        return getY() + getHeightScale();
    }

    @Override
    public String toString() {
        // Prints Y before X and height scale before width scale.
        StringBuilder sb = new StringBuilder("VPTZ: ");
        sb.append(getY());
        sb.append(" | ");
        sb.append(getX());
        sb.append(" | ");
        sb.append(getHeightScale());
        sb.append(" | ");
        sb.append(getWidthScale());
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

}
