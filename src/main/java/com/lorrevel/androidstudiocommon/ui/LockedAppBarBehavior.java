/*
 * An AppBarLayout behavior that also reacts when a Snackbar's layout changes. While the bar is
 * expanded, each change is passed to a YWatcherBehaviour. While it is collapsed, the change is
 * ignored and no layout change is reported.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class LockedAppBarBehavior extends AppBarLayout.Behavior {

    private final YWatcherBehaviour watcher = new YWatcherBehaviour();

    public LockedAppBarBehavior() {
        super();
    }

    /**
     * The XML constructor ignores its context and attributes.
     */
    public LockedAppBarBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        super.onDependentViewChanged(parent, child, dependency);

        // The child must be a LockableAppBarLayout, or this cast throws ClassCastException. The
        // superclass handling above runs even when the method returns false here.
        if (!((LockableAppBarLayout) child).isExpanded()) {
            return false;
        }

        return watcher.onDependencyChanged(parent, child, dependency);
    }
}
