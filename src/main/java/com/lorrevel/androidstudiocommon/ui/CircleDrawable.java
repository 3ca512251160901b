/*
 * Draws a two-layer circle whose top layer grows out from the centre while fading out.
 * setProgress, setScale and setFade store a scale and an alpha, and applyInsets turns them into
 * insets on layer 1 and then redraws. Both animators drive setProgress through the "progress"
 * property, from 0 to 1.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;

public class CircleDrawable extends LayerDrawable {

    /**
     * Starting progress for both animators, so the top layer starts collapsed to its centre and
     * fully opaque.
     */
    private static final float MIN_SCALE = 0;

    /**
     * Layer 0; it is never resized or faded.
     */
    Drawable baseCircle;
    /**
     * Layer 1; it is the only layer that is inset and given an alpha.
     */
    Drawable fadedCircle;
    /**
     * Fraction in [0,1] of the bounds that layer 1 keeps in each dimension.
     */
    private float scale = MIN_SCALE;
    /**
     * Alpha in [0,255] that applyInsets applies to fadedCircle.
     */
    private int alpha = 0;

    public CircleDrawable(Drawable baseCircle, Drawable fadedCircle) {
        super(new Drawable[]{baseCircle, fadedCircle});
        this.baseCircle = baseCircle;
        this.fadedCircle = fadedCircle;
    }

    /**
     * Inset for each side that leaves width*scale in the middle; for example, width 100 and scale
     * 0.25 give (100-25)/2 = 37.5, truncated to 37.
     */
    private int horizontalInset(Rect bounds) {
        int width = (bounds.right - bounds.left);
        return (int) ((width - width * scale) / 2);
    }

    /**
     * Method to create CircleDrawable from context(application) rather than by using the constructor.
     *
     * @return CircleDrawable.
     */
    public static CircleDrawable create() {

        int baseCircleId = AppResources.Drawable2.alarm_circle_faded;
        int fadedCircleId = AppResources.Drawable2.alarm_circle;

        Drawable baseCircle;
        Drawable fadedCircle;

        final Resources resources = DbApplication.getAppContext().getResources();
        // getDrawable(int, Theme) exists only from API 21; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            baseCircle = resources.getDrawable(baseCircleId, null);
            fadedCircle = resources.getDrawable(fadedCircleId, null);
        } else {
            baseCircle = resources.getDrawable(baseCircleId);
            fadedCircle = resources.getDrawable(fadedCircleId);
        }
        return new CircleDrawable(baseCircle, fadedCircle);
    }

    private int verticalInset(Rect bounds) {
        int height = (bounds.bottom - bounds.top);

        return (int) ((height - height * scale) / 2);
    }

    /**
     * All three setters end here, so the stored scale and alpha are always applied together, even
     * when only one of them changed.
     */
    private void applyInsets() {
        fadedCircle.setAlpha(alpha);
        Rect bounds = getBounds();
        int hInset = horizontalInset(bounds);
        int vInset = verticalInset(bounds);
        // Equal insets on opposite sides keep layer 1 centred within the bounds.
        setLayerInset(1, hInset, vInset, hInset, vInset);
        // Re-runs the layer layout with the unchanged bounds so the new insets take effect now,
        // not at the next bounds change.
        onBoundsChange(bounds);
        invalidateSelf();
    }

    /**
     * One value drives both size and fade; for example, 0.5 gives scale 0.5 and alpha 127. Values
     * outside [0,1] change nothing and skip the redraw.
     */
    public void setProgress(float progress) {
        boolean fail = true;
        if (progress >= 0 && progress <= 1) {
            scale = progress;
            fail = false;
        }
        if (progress >= 0 && progress <= 1) {
            alpha = (int) (255 * (1 - progress));
            fail = false;
        }

        if (!fail) {
            applyInsets();
        }
    }

    /**
     * ObjectAnimator finds setProgress through the "progress" name; the animator restarts every
     * second until the caller cancels it.
     */
    public ObjectAnimator createRepeatingAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", MIN_SCALE, 1.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Changes only the size; the current alpha is applied again unchanged.
     */
    public void setScale(float scale) {
        if (scale >= 0 && scale <= 1) {
            this.scale = scale;
            applyInsets();
        }
    }

    /**
     * A single 1000 ms pass from collapsed and opaque to full size and transparent.
     */
    public ObjectAnimator createAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", MIN_SCALE, 1.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        return animator;
    }

    /**
     * Fade 0 makes the layer opaque and fade 1 makes it transparent; its size is left unchanged.
     */
    public void setFade(float fade) {
        if (fade >= 0 && fade <= 1) {
            alpha = (int) (255 * (1 - fade));
            applyInsets();
        }
    }
}
