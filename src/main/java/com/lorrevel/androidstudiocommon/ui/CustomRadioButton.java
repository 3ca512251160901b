/*
 * A radio button that runs DrawHelper.init when built outside the layout editor. Each onDraw calls
 * DrawHelper.draw first, with a callback that can run the superclass drawing, and then calls
 * super.onDraw.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

@SuppressWarnings("UnusedDeclaration")
public class CustomRadioButton extends AppCompatRadioButton {

    private final DrawHelper.DrawCallback drawCallback = new DrawHelper.DrawCallback() {
        @Override
        @SuppressLint({"WrongCall"})
        public void draw(Canvas canvas) {
            CustomRadioButton.super.onDraw(canvas);
        }
    };

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        // The platform radioButtonStyle is the default style when the layout gives none.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout preview skips DrawHelper setup and shows the plain radio button.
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
