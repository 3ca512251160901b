/*
 * Simulates a single tap on a view by dispatching a synthetic down event and then an up event at
 * one point, given in the view's own coordinates.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchUtils
{
    public static void clickCenter(View view)
    {
        // Integer division puts the point at the truncated center; for example, a 101×51 view is
        // tapped at (50, 25).
        clickAt(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    public static void clickAt(View view, float x, float y)
    {
        // Obtain MotionEvent object
        long downTime = SystemClock.uptimeMillis();
        long eventTime = downTime;
        // Zero means no modifier keys are held during the tap.
        int metaState = 0;

        MotionEvent motionDownEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                metaState
        );

        // Dispatch touch events to view
        view.dispatchTouchEvent(motionDownEvent);

        // Reusing downTime marks this up event as the end of the same gesture, while the current
        // uptime serves as its event time.
        MotionEvent motionUpEvent = MotionEvent.obtain(
                downTime,
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                x,
                y,
                metaState
        );

        view.dispatchTouchEvent(motionUpEvent);
    }
}
