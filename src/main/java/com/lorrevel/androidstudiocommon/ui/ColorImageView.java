/*
 * ImageView that tints its image through a color filter taken from a color resource, and hides
 * itself when that color is fully transparent or cannot be resolved.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Simple class that applies a color filter to an image.
 */
public class ColorImageView extends ImageView {
    @SuppressWarnings("unused")
    public ColorImageView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColorFromResource(int colorResId) {
        // Skipped in the layout editor and for resource id 0, which names no resource.
        if (isInEditMode() || colorResId == 0) {
            return;
        }

        try {
            int fromColor = ContextCompat.getColor(getContext(), colorResId);

            // Alpha 0 would tint to nothing visible, so the view is made invisible instead, which
            // keeps its layout space.
            if (Color.alpha(fromColor) == 0) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                setColorFilter(fromColor);
            }
        } catch (Exception e) {
            // An id that cannot be resolved also hides the view rather than letting the exception
            // escape.
            setVisibility(View.INVISIBLE);
        }
    }
}
