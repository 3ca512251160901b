/*
 * A ViewPager whose touch swiping and arrow-key paging can each be switched off, either by XML
 * attributes read at construction or later through setters. When swiping is disabled, both
 * intercepting and handling touches return false, so the pager neither claims nor consumes drag
 * gestures. When arrow scrolling is disabled, arrowScroll reports that no move happened.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.Logger;

public class SwipeToggleViewPager extends ViewPager
{
    private boolean swipeEnabled = true;
    private boolean arrowScrollEnabled = true;
    private boolean dragEnabled = false;


    public SwipeToggleViewPager(Context context)
    {
        super(context);
        readAttributes(context, null);
    }

    public SwipeToggleViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        Logger.debug(this.getClass().getSimpleName(), "init: ", this.hashCode());

        // With null attrs, as from the one-argument constructor, the field defaults above are
        // kept, since each getBoolean falls back to the current value.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.AttrIndices.SwipeToggleViewPager, 0, 0);

        try {
            swipeEnabled = a.getBoolean(AppResources.AttrIndices.SwipeToggleViewPager_swipe_enabled, swipeEnabled);
            arrowScrollEnabled = a.getBoolean(AppResources.AttrIndices.SwipeToggleViewPager_arrow_scroll_enabled, arrowScrollEnabled);
        }
        finally {
            // The finally block returns the array to the pool even if reading a value throws.
            a.recycle();
        }
    }

    public void setSwipeEnabled(boolean enabled)
    {
        this.swipeEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled)
    {
        this.dragEnabled = enabled;
    }

    public void setArrowScrollEnabled(boolean enabled)
    {
        this.arrowScrollEnabled = enabled;
    }

    @Override
    public boolean arrowScroll(int direction)
    {
        // Returning false tells the caller the focus or page did not move.
        return arrowScrollEnabled ? super.arrowScroll(direction) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The && short-circuits, so when swiping is off the superclass never sees the event and
        // cannot start a drag.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
