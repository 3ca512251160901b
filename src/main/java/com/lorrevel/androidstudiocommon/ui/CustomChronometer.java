/*
 * A chronometer that runs DrawHelper.init when built outside the layout editor. Each onDraw first
 * calls DrawHelper.draw, with a callback that can run the superclass drawing, and then calls
 * super.onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A Chronometer whose drawing goes through DrawHelper.
 * Other features are same with the super class.
 */
@SuppressWarnings("UnusedDeclaration")
public class CustomChronometer extends Chronometer {

    private final DrawHelper.DrawCallback drawCallback = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint({"WrongCall"})
        public void draw(Canvas canvas) {
            CustomChronometer.super.onDraw(canvas);
        }
    };

    public CustomChronometer(Context context) {
        this(context, null);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme style is looked up by default.
        this(context, attrs, 0);
    }

    public CustomChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout preview skips DrawHelper setup, so it shows the plain chronometer.
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, defStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawHelper.draw(canvas, this, drawCallback);
        super.onDraw(canvas);
    }

}
