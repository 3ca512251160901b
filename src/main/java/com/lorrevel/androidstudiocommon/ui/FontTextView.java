/*
 * An AppCompat text view that, outside edit mode, passes its attributes to DrawHelper.init and
 * builds a callback into the superclass onDraw. On each draw it hands that callback to DrawHelper,
 * then calls super.onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FontTextView extends android.support.v7.widget.AppCompatTextView {

    private DrawHelper.DrawCallback superDrawer;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initAttributes(attrs, defStyle);
        }
    }

    /**
     * Reads the styled attributes and creates the callback that draws through the superclass.
     */
    private void initAttributes(final AttributeSet attrs, final int defStyle) {
        DrawHelper.init(this, attrs, defStyle);

        // Assigned only here, so in edit mode the field stays null.
        superDrawer = new DrawHelper.DrawCallback() {
            @Override
            @SuppressLint("WrongCall")
            public void draw(Canvas canvas) {
                FontTextView.super.onDraw(canvas);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mirrors the constructor's edit-mode check, so the null callback from a preview is never
        // handed to DrawHelper.
        if (!isInEditMode()) {
            DrawHelper.draw(canvas, this, superDrawer);
        }
        super.onDraw(canvas);
    }
}
