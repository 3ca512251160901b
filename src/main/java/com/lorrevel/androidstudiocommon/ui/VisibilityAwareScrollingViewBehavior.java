package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link AppBarLayout.ScrollingViewBehavior} behaviour which also takes into account the
 * visibility of the dependency view.
 */
public class VisibilityAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * The view on which the ScrollingViewBehavior depends
     */
    private View dependencyView;

    public VisibilityAwareScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When we lay out the child with the ScrollingViewBehavior we need to be sure
     * that we only do it if the dependency view is visible, otherwise it will
     * make your view scroll up and down a bit
     *
     * @param parent    The parent layout
     * @param child     The view this is a behavior to
     * @param layoutDir The direction that the layout should be in
     * @return Whether the child was laid out
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDir) {
        // Without a visible dependency the super behaviour is skipped and parent.a places the
        // child instead. This path always returns true.
        if (dependencyView != null && dependencyView.getVisibility() == View.VISIBLE) {
            return super.onLayoutChild(parent, child, layoutDir);
        } else {
            parent.onLayoutChild(child, layoutDir);
            return true;
        }
    }

    /**
     * See {@link #onLayoutChild(CoordinatorLayout, View, int)}
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent,
                     View child,
                     int parentWidthMeasureSpec,
                     int widthUsed,
                     int parentHeightMeasureSpec,
                     int heightUsed) {

        // Same visibility gate as above, applied to this overload.
        if (dependencyView != null && dependencyView.getVisibility() == View.VISIBLE) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            return true;
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Keeps the dependency only when super accepts it. The last accepted view is the one later
        // checked for visibility.
        boolean value = super.layoutDependsOn(parent, child, dependency);
        if (value) {
            this.dependencyView = dependency;
        }
        return value;
    }

    /**
     * See {@link #onLayoutChild(CoordinatorLayout, View, int)}
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A missing or hidden dependency reports false without calling super.
        if (dependencyView != null && dependencyView.getVisibility() == View.VISIBLE) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        return false;
    }
}
