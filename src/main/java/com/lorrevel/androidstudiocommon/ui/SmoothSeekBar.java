/*
 * A seek bar that can animate its progress to a new value. The duration and one of five
 * interpolators come from styled attributes when the bar is built. setProgressSmooth runs an
 * ObjectAnimator on the "Progress" property, which drives setProgress each frame. The bar listens
 * to its own animator so that the animator reference is cleared when the animation ends or is
 * cancelled.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lorrevel.androidstudiocommon.AppResources;

public class SmoothSeekBar extends android.support.v7.widget.AppCompatSeekBar implements Animator.AnimatorListener {

    private static final int INTERPOLATOR_DECELERATE = 0;
    private static final int INTERPOLATOR_ACCELERATE = 1;
    private static final int INTERPOLATOR_ACCELERATE_DECELERATE = 2;
    private static final int INTERPOLATOR_ANTICIPATE_OVERSHOOT = 3;
    private static final int INTERPOLATOR_BOUNCE = 4;
    /**
     * Used as the default style resource by every constructor, so the attribute values resolve
     * even when neither the XML nor the theme sets them.
     */
    private static final int DEFAULT_STYLE = AppResources.StyleResources.SmoothSeekBarStyle_Default;

    private BaseInterpolator interpolator = null;
    private int animDuration = 200;
    private ObjectAnimator progressAnimator = null;
    private boolean styleApplied = false;

    public SmoothSeekBar(Context context) {
        super(context);
        applyStyle(null, AppResources.AttrResources.smoothSeekBarStyle, DEFAULT_STYLE);
    }

    public SmoothSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs, AppResources.AttrResources.smoothSeekBarStyle, DEFAULT_STYLE);
    }

    public SmoothSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(attrs, defStyleAttr, DEFAULT_STYLE);
    }

    private void applyStyle(AttributeSet attrs, int defAttr, int defStyleRes) {
        // A guard so the style is loaded once per instance.
        if (styleApplied) {
            return;
        }
        styleApplied = true;
        // Load attributes
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, AppResources.AttrIndices.SmoothSeekBar, defAttr, defStyleRes);
        animDuration = ta.getInt(AppResources.AttrIndices.SmoothSeekBar_progress_animation_duration, this.animDuration);
        // Maps the attribute's integer to an interpolator. For example, 4 gives
        // BounceInterpolator, and 0 or any value outside 1 to 4 gives DecelerateInterpolator.
        switch (ta.getInt(AppResources.AttrIndices.SmoothSeekBar_interpolator, INTERPOLATOR_DECELERATE)) {
            case INTERPOLATOR_ACCELERATE: {
                interpolator = new AccelerateInterpolator();
                break;
            }
            case INTERPOLATOR_ACCELERATE_DECELERATE: {
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            }
            case INTERPOLATOR_ANTICIPATE_OVERSHOOT: {
                interpolator = new AnticipateOvershootInterpolator();
                break;
            }
            case INTERPOLATOR_BOUNCE: {
                interpolator = new BounceInterpolator();
                break;
            }
            case INTERPOLATOR_DECELERATE: default: {
                interpolator = new DecelerateInterpolator();
            }
        }
        ta.recycle();
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) { progressAnimator = null; }

    @Override
    public void onAnimationEnd(Animator animation) { progressAnimator = null; }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setProgressSmooth(int progress) {
        // Cancelling fires the listener, which nulls the field before it is replaced below. The
        // new animation starts from the current, possibly mid-animation, progress.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // For example, going from 10 to 80 steps setProgress through the values in between over
        // animDuration, 200 ms by default, shaped by the chosen interpolator.
        progressAnimator = ObjectAnimator.ofInt(this, "Progress", getProgress(), progress);
        progressAnimator.addListener(this);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setDuration(animDuration);
        progressAnimator.start();
    }
}
