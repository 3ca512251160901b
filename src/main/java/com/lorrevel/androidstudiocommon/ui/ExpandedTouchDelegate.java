/*
 * Forwards touches that start inside a fixed rectangle of the host to a delegate view, and keeps
 * the press alive within a slop-enlarged rectangle. A press begins only on ACTION_DOWN inside
 * bounds. While pressed, MOVE and UP are forwarded, with hit decided by slopBounds, and CANCEL is
 * forwarded once and clears the press. Hits are rewritten to the touch point, or to the delegate's
 * centre on each axis chosen by setCenterX and setCenterY; misses are moved to (-2·slop, -2·slop),
 * outside the delegate.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public class ExpandedTouchDelegate extends TouchDelegate {

    // Slop
    private int touchSlop;
    /**
     * Cleared only by the next ACTION_DOWN or by ACTION_CANCEL, so it stays true after ACTION_UP.
     */
    private boolean pressed;

    private Rect bounds;
    private Rect slopBounds;
    private final WeakReference<View> delegateView;
    private final WeakReference<View> secondaryView;

    private boolean centerX = false;
    private boolean centerY = false;

    public final static int FLAG_BIT_1 = 0x0001;

    public final static int FLAG_BIT_2 = 0x0002;

    public final static int FLAG_BIT_4 = 0x0004;

    public final static int FLAG_BIT_8 = 0x0008;

    public ExpandedTouchDelegate(Rect bounds, View delegateView, View secondaryView) {
        super(bounds, delegateView);
        this.bounds = bounds;
        this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        this.slopBounds = new Rect(bounds);
        // A negative inset grows the rectangle on every side, e.g. bounds (0,0,100,50) with a slop
        // of 8 gives (-8,-8,108,58).
        this.slopBounds.inset(-touchSlop, -touchSlop);
        this.delegateView = new WeakReference<>(delegateView);
        this.secondaryView = new WeakReference<>(secondaryView);
    }

    public void setCenterX(boolean centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(boolean centerY) {
        this.centerY = centerY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        boolean sendToDelegate = false;
        boolean hit = true;

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Actions other than these four, such as pointer actions, leave sendToDelegate false, so
        // the event is not forwarded and false is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hit = true;
                pressed = false;
                if (bounds.contains(x, y)) {
                    pressed = true;
                    sendToDelegate = true;
                }
                break;
            // pass through to next
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    sendToDelegate = true;
                    hit = slopBounds.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = pressed;
                pressed = false;
                break;
        }

        if (sendToDelegate) {
            // If the delegate has been collected, nothing is dispatched and false is returned.
            View delegateView = this.delegateView.get();
            if (delegateView != null) {
                if (hit) {
                    // With centerX on a delegate 48 px wide, x becomes 24 whatever the touch point
                    // was.
                    event.setLocation(
                            centerX ? delegateView.getWidth() / 2 : x,
                            centerY ? delegateView.getHeight() / 2 : y);
                } else {
                    // Offset event coordinates to be outside the target view
                    event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
                }
                result = delegateView.dispatchTouchEvent(event);
            }
        }
        return result;
    }
}
