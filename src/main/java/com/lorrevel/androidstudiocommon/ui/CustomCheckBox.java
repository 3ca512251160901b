/*
 * A checkbox that passes its view and attributes to DrawHelper.init when it is built outside the
 * layout editor. In onDraw it calls DrawHelper.draw with a callback that runs the superclass
 * onDraw, and after that it calls super.onDraw itself.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

@SuppressWarnings("UnusedDeclaration")
public class CustomCheckBox extends AppCompatCheckBox {

    /**
     * Gives DrawHelper a way to run the superclass drawing, which it could not reach from outside
     * this class.
     */
    private final DrawHelper.DrawCallback drawCallback = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint({"WrongCall"})
        public void draw(Canvas canvas) {
            CustomCheckBox.super.onDraw(canvas);
        }
    };

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        // Falls back to the platform checkbox style when no default style is given.
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Edit mode is the layout preview, where DrawHelper setup is skipped.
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
