/*
 * A Switch that runs DrawHelper.init when built outside the layout editor. Each onDraw calls
 * DrawHelper.draw with a callback that can run the superclass drawing, and then calls
 * super.onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@SuppressWarnings({"UnusedDeclaration", "NullableProblems"})
public class CustomSwitch extends Switch {

    private final DrawHelper.DrawCallback drawCallback = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint({"WrongCall"})
        public void draw(Canvas canvas) {
            CustomSwitch.super.onDraw(canvas);
        }
    };

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        // Unlike the other constructors, this one calls the two-argument super directly, so the
        // platform picks the default style. DrawHelper is given 0 as the style.
        super(context, attrs);
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, 0);
        }
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, defStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // DrawHelper.draw runs first, and super.onDraw always follows it.
        DrawHelper.draw(canvas, this, drawCallback);
        super.onDraw(canvas);
    }

}
