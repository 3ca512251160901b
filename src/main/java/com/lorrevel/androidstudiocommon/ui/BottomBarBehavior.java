/*
 * Moves a LinearLayout child of a CoordinatorLayout against an AppBarLayout's movement. The
 * child's Y translation is the app bar's first recorded top minus its current top, so as the bar
 * scrolls up the child slides down by the same amount.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Custom AppBarLayout behavior to move view by the AppBarLayout when scrolling
 */
@SuppressWarnings("unused")
public class BottomBarBehavior extends CoordinatorLayout.Behavior {
    /**
     * -1 means no starting top has been captured yet; the first dependency change records it.
     */
    private int initialTop = -1;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarDependency(
        CoordinatorLayout parent,
        LinearLayout child,
        View dependency
    ) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behavior must only be attached to a LinearLayout.
        return isAppBarDependency(parent, (LinearLayout) child, dependency);
    }

    public boolean translateWithView(
        CoordinatorLayout parent,
        LinearLayout child,
        View dependency
    ) {
        if (initialTop == -1) {
            initialTop = dependency.getTop();
        }
        // Move with the dependency by using the difference from the start
        // position.
        child.setTranslationY(-dependency.getTop() + initialTop);
        // For example, with an initial top of 0 and an app bar top of -60, the translation is 60,
        // pushing the child 60 px down. Returning true tells CoordinatorLayout the child's
        // position changed.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateWithView(parent, (LinearLayout) child, dependency);
    }
}
