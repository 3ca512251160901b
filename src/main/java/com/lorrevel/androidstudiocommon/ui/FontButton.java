/*
 * A button that keeps one background tint for the enabled state and one for the disabled state,
 * and swaps them each time setEnabled runs. Outside edit mode each constructor loads both tints
 * and then reapplies the current state. Tint writes and reads go to the framework on API 22 and up
 * and to the support library below that. Drawing goes through DrawHelper along with a callback
 * that reaches the superclass onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import com.lorrevel.androidstudiocommon.AppResources;

public class FontButton extends android.support.v7.widget.AppCompatButton {

    /**
     * An anonymous class can only reach AppCompatButton's onDraw through FontButton.super, so this
     * callback is how DrawHelper invokes it; the annotation silences lint's warning about calling
     * onDraw directly.
     */
    private final DrawHelper.DrawCallback superDrawer = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint("WrongCall")
        public void draw(Canvas canvas) {
            FontButton.super.onDraw(canvas);
        }
    };

    private ColorStateList enabledTintList;
    private ColorStateList disabledTintList;

    public FontButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadStyledAttributes(null, android.R.attr.buttonStyle);
        }
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadStyledAttributes(attrs, android.R.attr.buttonStyle);
        }
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadStyledAttributes(attrs, defStyle);
        }
    }

    /**
     * Loads the enabled and disabled background tints from the theme and applies the one
     * matching the current enabled state.
     */
    private void loadStyledAttributes(final AttributeSet attrs, final int defStyle) {

        // Only API 21 exactly takes this branch. The tint goes through the overridden setter, so
        // it lands in the support tint, which is also where the enabled tint is read back on that
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On lollipop, apply colorButtonNormal as the background tint when it is present
            final int[] attributes = { android.R.attr.colorButtonNormal };
            TypedArray ta = getContext().obtainStyledAttributes(attrs, attributes, defStyle, 0);

            try {
                // Make sure the value is loaded (i.e. not a default value)
                if (ta.hasValue(0)) {
                    this.setBackgroundTintList(ColorStateList.valueOf(ta.getColor(0, Color.BLACK)));
                }
            }
            finally {
                ta.recycle();
            }
        }

        // Captures whatever tint is in effect now as the enabled tint, whether it came from XML,
        // the theme or the branch above.
        enabledTintList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? getBackgroundTintList() : getSupportBackgroundTintList();

        final int[] buttonColorDisabled = new int[]{ AppResources.AttrResources.buttonColorDisabled };
        // Reads from the theme only, not from attrs or defStyle; if the theme lacks the attribute,
        // disabledTintList stays null and disabling applies a null tint.
        TypedArray ta = getContext().obtainStyledAttributes(buttonColorDisabled);

        try {
            // Make sure the value is loaded (i.e. not a default value)
            if (ta.hasValue(0)) {
                disabledTintList = ColorStateList.valueOf(ta.getColor(0, Color.BLACK));
            }
        }
        finally {
            ta.recycle();
        }

        // Runs only after both lists are known, so the tint that matches the current state is
        // applied at once.
        setEnabled(isEnabled());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawHelper.draw(canvas, this, superDrawer);
        super.onDraw(canvas);
    }

    // Use the framework background tint from API 22 and the support tint below it
    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.setBackgroundTintList(tint);
        }
        else {
            setSupportBackgroundTintList(tint);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundTintList(enabledTintList);
        }
        else {
            setBackgroundTintList(disabledTintList);
        }
    }
}
