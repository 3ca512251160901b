/*
 * Animates a view's layout width and/or height by rewriting its LayoutParams on each animation
 * frame and then requesting layout. The sizes and the view come from the constructor or from
 * setSizes; until one of them runs, frames do nothing.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An {@link Animation} which animates the height and/or width of a view.
 */
public class ViewSizeAnimation extends Animation {
    /**
     * A dimension animates only when both its from and to values are non-null; otherwise it keeps
     * its current size.
     */
    private Integer toHeight;
    private Integer toWidth;
    private Integer fromHeight;
    private Integer fromWidth;
    private View view;
    /**
     * The no-argument constructor leaves this false, so applyTransformation skips every frame
     * until setSizes is called.
     */
    private boolean configured = false;

    public ViewSizeAnimation() {
    }

    public ViewSizeAnimation(View v, Integer fromWidth, Integer fromHeight, Integer toWidth, Integer toHeight) {
        setSizes(v, fromWidth, fromHeight, toWidth, toHeight);
    }

    public void setSizes(View v, Integer fromWidth, Integer fromHeight, Integer toWidth, Integer toHeight) {
        this.toHeight = toHeight;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.fromWidth = fromWidth;
        this.view = v;
        this.configured = true;
    }

    public boolean isConfigured() {
        return configured;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Check that we've been configured first
        if (configured) {
            super.applyTransformation(interpolatedTime, t);
            ViewGroup.LayoutParams p = view.getLayoutParams();
            if (fromHeight != null && toHeight != null) {
                // Linear interpolation; for example, from 100 to 300 at interpolatedTime 0.25
                // gives 200*0.25+100 = 150.
                p.height = (int) ((toHeight - fromHeight) * interpolatedTime + fromHeight);
            }
            if (fromWidth != null && toWidth != null) {
                p.width = (int) ((toWidth - fromWidth) * interpolatedTime + fromWidth);
            }
            // Changing the LayoutParams alone does not re-measure the view; requestLayout applies
            // the new size.
            view.requestLayout();
        }
    }
}
