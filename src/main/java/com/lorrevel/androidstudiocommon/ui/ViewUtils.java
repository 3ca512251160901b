package com.lorrevel.androidstudiocommon.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers: alpha fades, theme attribute lookup, RecyclerView item animations and
 * enlarged touch areas.
 */
public class ViewUtils {

    /** Duration of fadeIn(View) and fadeOut(View) in milliseconds. */
    private static final long FADE_DURATION = 200;

    /**
     * Makes the view visible and fades it from its current alpha to 1. Returns the started
     * animator.
     */
    public static Animator fadeIn(View view) {
        return fadeIn(view, FADE_DURATION);
    }

    public static Animator fadeIn(final View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Fades the view from its current alpha to 0 and sets it GONE at the end (not when the fade is
     * cancelled). Returns the started animator.
     */
    public static Animator fadeOut(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(FADE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
        return animator;
    }

    /**
     * The colour the context's theme gives the attribute (a colour or a colour state list's
     * default), 0 when the theme does not set it.
     */
    public static int resolveAttrValue(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** Turns the item animations (add, remove, change) of the list on or off. */
    public static void setItemAnimationEnabled(RecyclerView recyclerView, boolean enabled) {
        recyclerView.setItemAnimator(enabled ? new DefaultItemAnimator() : null);
    }

    /** Whether the event (in the view's own coordinates) lies inside the view. */
    public static boolean isTouchWithin(View view, MotionEvent event) {
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }

    /**
     * Lets the container pass its touches to the target: the target's area is widened to the
     * container's edges on the given sides, once both are laid out. On a widened axis the touch
     * is placed at the target's centre.
     */
    public static void expandTouchArea(final View target, final View container, final boolean left,
                                       final boolean top, final boolean right, final boolean bottom) {
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
                if (container instanceof ViewGroup) {
                    ((ViewGroup) container).offsetDescendantRectToMyCoords(target, bounds);
                }
                if (left) {
                    bounds.left = 0;
                }
                if (top) {
                    bounds.top = 0;
                }
                if (right) {
                    bounds.right = container.getWidth();
                }
                if (bottom) {
                    bounds.bottom = container.getHeight();
                }
                ExpandedTouchDelegate delegate = new ExpandedTouchDelegate(bounds, target, container);
                delegate.setCenterX(left || right);
                delegate.setCenterY(top || bottom);
                container.setTouchDelegate(delegate);
            }
        });
    }
}
