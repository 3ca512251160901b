/*
 * An AppCompat edit text that, outside edit mode, hands its attributes to DrawHelper.init at
 * construction. On each draw it passes DrawHelper a callback into the superclass onDraw and then
 * calls super.onDraw itself.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FontEditText extends android.support.v7.widget.AppCompatEditText {

    /**
     * Lets DrawHelper reach AppCompatEditText's onDraw, which an anonymous class can only call
     * through FontEditText.super.
     */
    private final DrawHelper.DrawCallback superDrawer = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint("WrongCall")
        public void draw(Canvas canvas) {
            FontEditText.super.onDraw(canvas);
        }
    };

    public FontEditText(Context context) {
        this(context, null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * The shorter constructors chain here, with editTextStyle as the default style attribute.
     */
    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, defStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawHelper.draw(canvas, this, superDrawer);
        super.onDraw(canvas);
    }
}
