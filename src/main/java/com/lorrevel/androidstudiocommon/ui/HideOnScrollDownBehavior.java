/*
 * A CoordinatorLayout behavior that slides its child down out of view when nested vertical
 * scrolling passes a threshold, and slides it back when scrolling reverses or stops.
 * onNestedScroll sums the enabled scroll deltas and picks hide or show. Each direction has its own
 * animator, and starting one cancels the other. The canHide and canShow flags block restarts while
 * an animation runs. When a scroll ends the child is always shown again, after a delay if a fling
 * took place.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorrevel.androidstudiocommon.AppResources;

import java.util.ArrayList;

public class HideOnScrollDownBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Delay in milliseconds before the child reappears after a fling; it is not read from
     * attributes.
     */
    private long delayMillis = 700;
    private int animDuration = 150;
    /**
     * A summed delta above hideThreshold hides the child, and one below showThreshold shows it;
     * between them nothing happens.
     */
    private int hideThreshold = 2;
    private int showThreshold = -2;
    private boolean hideWithYConsumed = false;
    private boolean hideWithYUnconsumed = true;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private boolean flinging = false;
    private boolean canShow = true;
    private boolean canHide = true;


    public HideOnScrollDownBehavior(Context context, AttributeSet attrs) {
        // Each value read here falls back to the field's initializer when the attribute is absent.
        final TypedArray ta = context.obtainStyledAttributes(
                attrs, AppResources.AttrIndices.HideOnScrollDownBehavior, 0, 0);

        hideWithYConsumed = ta.getBoolean(AppResources.AttrIndices.HideOnScrollDownBehavior_hide_with_y_consumed, this.hideWithYConsumed);
        hideWithYUnconsumed = ta.getBoolean(AppResources.AttrIndices.HideOnScrollDownBehavior_hide_with_y_unconsumed, this.hideWithYUnconsumed);
        hideThreshold = ta.getInteger(AppResources.AttrIndices.HideOnScrollDownBehavior_y_threshold_hide, this.hideThreshold);
        showThreshold = ta.getInteger(AppResources.AttrIndices.HideOnScrollDownBehavior_y_threshold_show, this.showThreshold);
        animDuration = ta.getInteger(AppResources.AttrIndices.HideOnScrollDownBehavior_anim_duration, this.animDuration);

        ta.recycle();
    }

    private void animateHide(final View view) {
        if (showAnimator != null && showAnimator.isRunning()) {
            // cancel this animation first
            showAnimator.cancel();
        }

        // A new animator starts from the current translation, so a hide that interrupts a show
        // continues from where the show stopped.
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            hideAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getHeight());
            hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimator.setDuration(animDuration);

            final ArrayList<Animator.AnimatorListener> listeners = hideAnimator.getListeners();
            // A newly created animator has no listeners yet, so the listener is attached to each
            // new animator.
            if (listeners == null || listeners.size() == 0) {
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        canHide = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The child is set to GONE only when the slide completes; a cancelled hide
                        // leaves it visible at its partial offset.
                        view.setVisibility(View.GONE);
                        canHide = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        canHide = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            }

            hideAnimator.start();
        }
    }

    private void animateShow(final View view) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            // cancel this animation first
            hideAnimator.cancel();
        }

        if (showAnimator == null || !showAnimator.isRunning()) {
            // Animates back to a translation of 0, and the listener makes the child VISIBLE again
            // when the animation starts.
            showAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
            showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimator.setDuration(animDuration);

            final ArrayList<Animator.AnimatorListener> listeners = showAnimator.getListeners();
            if (listeners == null || listeners.size() == 0) {
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        canShow = false;
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        canShow = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        canShow = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            }

            showAnimator.setTarget(view);
            showAnimator.start();
        }
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, View target) {
        // After a fling the show is posted with delayMillis, 700 ms by default; otherwise it runs
        // at once. The flag is then cleared for the next scroll.
        if (flinging) {
            child.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateShow(child);
                }
            }, delayMillis);
        } else {
            animateShow(child);
        }
        flinging = false;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // doesn't apply a debounce to show or hide
        int total = 0;
        // With the defaults only unconsumed delta counts. For example, dyUnconsumed 5 gives 5 > 2,
        // which hides; dyUnconsumed -3 gives -3 < -2, which shows, but only if the child is
        // offset.
        total += hideWithYConsumed ? dyConsumed : 0;
        total += hideWithYUnconsumed ? dyUnconsumed : 0;

        if (canHide && total > hideThreshold) {
            animateHide(child);
        } else if (canShow && child.getTranslationY() != 0 && total < showThreshold) {
            animateShow(child);
        }
    }

    /**
     * Accepts the scroll when the axes equal SCROLL_AXIS_VERTICAL alone; any other value is left
     * to the superclass.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                    View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
                             float velocityX, float velocityY, boolean consumed) {
        // Records the fling for onStopNestedScroll, which then delays the show.
        flinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
