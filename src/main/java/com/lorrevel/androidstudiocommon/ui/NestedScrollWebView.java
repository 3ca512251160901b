/*
 * Lets a WebView take part in nested scrolling, so a CoordinatorLayout parent such as a collapsing
 * app bar can react to its vertical drags. Every NestedScrollingChild call is passed to a
 * NestedScrollingChildHelper that init creates and each constructor runs. onTouchEvent drives the
 * protocol: down starts a vertical nested scroll, and each move offers the drag to the parent
 * before and after the WebView scrolls. Up or cancel stops the nested scroll. nestedOffsetY and
 * lastTouchY carry the touch position between events.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 A WebView that implements NestedScrollingChild to allow scrolling within a CoordinatorLayout
 */
@CoordinatorLayout.DefaultBehavior(AppBarLayout.ScrollingViewBehavior.class)
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Reports the view to the input method framework as a text editor.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Created in init; every delegating method below depends on it being set.
     */
    private NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Reused output arrays for the helper: index 1 holds the vertical distance the parent consumed
     * and this view's vertical shift in the window.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Total vertical shift of the view in the window during the current gesture. It is added back
     * to each event so WebView sees coordinates as if the view had not moved.
     */
    private int nestedOffsetY;
    private int lastTouchY;

    private boolean initialized = false;

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy is adjusted so the caller's event keeps its original coordinates.
        MotionEvent returnEvent = MotionEvent.obtain(event);
        boolean result = false;

        final int action = android.support.v4.view.MotionEventCompat.getActionMasked(returnEvent);

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated shift.
            nestedOffsetY = 0;
        }

        // Raw y, taken before the offset below, is the unit lastTouchY and deltaY are measured in.
        final int y = (int) returnEvent.getY();

        returnEvent.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(returnEvent);
                // Runs after WebView handles the release so the nested scroll ends with the
                // gesture.
                stopNestedScroll();
                break;

            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(returnEvent);
                lastTouchY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; for example, lastTouchY 500 and y 480 give
                // deltaY 20.
                int deltaY = lastTouchY - y;

                // The parent gets the first chance at the drag. If it consumes 15 and the view
                // moves 15 up in the window (offset -15), deltaY drops to 5 and lastTouchY becomes
                // 495, so the next move is measured from the shifted position.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    lastTouchY = y - scrollOffset[1];

                    returnEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // WebView scrolls its own content from the shifted event.
                result = super.onTouchEvent(returnEvent);

                // The remaining deltaY is reported as unconsumed so the parent can take what is
                // left. Any further window shift is folded into the event, nestedOffsetY and
                // lastTouchY.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    returnEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
        }
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll();
    }
}
