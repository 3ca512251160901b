/*
 * A FontTextView subclass with no behavior of its own, whose three constructors each pass their
 * arguments straight to the matching FontTextView constructor.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FontTextViewBase extends FontTextView
{
    private CharSequence text;

    public FontTextViewBase(Context context)
    {
        super(context);
    }

    public FontTextViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontTextViewBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
