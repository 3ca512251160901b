/*
 * An ExtractEditText that runs DrawHelper.init when built outside the layout editor. On each draw
 * it first calls DrawHelper.draw, with a callback that can run the superclass onDraw, and then
 * calls super.onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.ExtractEditText;
import android.os.Build;
import android.util.AttributeSet;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
@SuppressWarnings("UnusedDeclaration")
public class CustomEditText extends ExtractEditText {

    private final DrawHelper.DrawCallback drawCallback = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint({"WrongCall"})
        public void draw(Canvas canvas) {
            CustomEditText.super.onDraw(canvas);
        }
    };

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // The platform editTextStyle supplies the default styling when the layout gives none.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, defStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // DrawHelper.draw runs before the superclass draw, and the callback lets it draw the
        // superclass text view as well.
        DrawHelper.draw(canvas, this, drawCallback);
        super.onDraw(canvas);
    }

}
