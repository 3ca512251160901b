/*
 * A ProgressBar that can move to a new progress value by animation rather than jumping there. The
 * duration and the easing curve are read once from styled attributes at construction.
 * setProgressSmooth builds an ObjectAnimator on the progress property and starts it. The view
 * listens to its own animator so the field is cleared when a run ends or is cancelled, and a new
 * call first cancels any run still in flight.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import com.lorrevel.androidstudiocommon.AppResources;

public class SmoothProgressBar extends ProgressBar implements Animator.AnimatorListener
{
    /**
     * These codes match the integer values of the interpolator attribute and are compared in
     * readAttributes.
     */
    private static final int INTERPOLATOR_DECELERATE = 0;
    private static final int INTERPOLATOR_ACCELERATE = 1;
    private static final int INTERPOLATOR_ACCELERATE_DECELERATE = 2;
    private static final int INTERPOLATOR_ANTICIPATE_OVERSHOOT = 3;
    private static final int INTERPOLATOR_BOUNCE = 4;

    private static final int DEFAULT_STYLE = AppResources.StyleResources.SmoothProgressBarStyle_Default;

    /**
     * Set in readAttributes from the interpolator attribute, and shared by every animator that
     * setProgressSmooth creates.
     */
    private TimeInterpolator interpolator = null;
    /**
     * In milliseconds; 200 is kept when the style and the attributes give no duration.
     */
    private int animationDuration = 200;
    /**
     * Holds the running animation, or null when none is active; the listener callbacks reset it.
     */
    private ObjectAnimator animator = null;
    /**
     * Guards readAttributes so the attributes are applied at most once per instance.
     */
    private boolean initialized = false;

    public SmoothProgressBar(Context context)
    {
        super(context);
        readAttributes(null, AppResources.AttrResources.smoothProgressBarStyle, DEFAULT_STYLE);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs, AppResources.AttrResources.smoothProgressBarStyle, DEFAULT_STYLE);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Here defStyle is treated as the default style attribute, and DEFAULT_STYLE is the
        // fallback style resource.
        readAttributes(attrs, defStyle, DEFAULT_STYLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        if (!initialized)
        {
            initialized = true;
            Resources.Theme theme = getContext().getTheme();

            // Values resolve in the usual order: explicit XML attributes, then the defStyleAttr
            // theme attribute, then the defStyleRes style.
            TypedArray a = theme.obtainStyledAttributes(attrs, AppResources.AttrIndices.SmoothProgressBar, defStyleAttr, defStyleRes);

            this.animationDuration = a.getInt(AppResources.AttrIndices.SmoothProgressBar_progress_animation_duration, animationDuration);

            // Any value outside 0..4 falls through to the decelerate curve, the same as when the
            // attribute is absent.
            switch (a.getInt(AppResources.AttrIndices.SmoothProgressBar_interpolator, INTERPOLATOR_DECELERATE))
            {
                case INTERPOLATOR_BOUNCE:
                    this.interpolator = new BounceInterpolator();
                    break;
                case INTERPOLATOR_ACCELERATE_DECELERATE:
                    this.interpolator = new AccelerateDecelerateInterpolator();
                    break;
                case INTERPOLATOR_ACCELERATE:
                    this.interpolator = new AccelerateInterpolator();
                    break;
                case INTERPOLATOR_ANTICIPATE_OVERSHOOT:
                    this.interpolator = new AnticipateOvershootInterpolator();
                    break;
                case INTERPOLATOR_DECELERATE:
                default:
                    this.interpolator = new DecelerateInterpolator();
                    break;
            }
            // The TypedArray must be returned to the pool after its values are read.
            a.recycle();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        // Cancelling also ends the animation, so onAnimationEnd clears this field as well.
        animator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        animator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
    }

    public void setProgressSmooth(int progress)
    {
        // Stopping the old run prevents two animators from writing progress at once. The cancel
        // callbacks null the field before it is reassigned below.
        if (animator != null)
            animator.cancel();
        // ObjectAnimator finds the setProgress setter through the "Progress" name. It animates
        // from the current progress to the target; for example, going from 20 to 80 over 200 ms
        // follows the chosen curve.
        animator = ObjectAnimator.ofInt(this, "Progress", getProgress(), progress);
        animator.addListener(this);
        animator.setInterpolator(interpolator);
        animator.setDuration(animationDuration);
        animator.start();
    }
}
