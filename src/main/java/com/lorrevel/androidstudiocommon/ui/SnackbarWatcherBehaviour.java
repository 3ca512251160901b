/*
 * A CoordinatorLayout behavior that makes its child depend on any Snackbar layout. It forwards
 * each change of that Snackbar to a YWatcherBehaviour and returns whatever that watcher reports.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class SnackbarWatcherBehaviour extends CoordinatorLayout.Behavior<View> {

    private final YWatcherBehaviour watcher = new YWatcherBehaviour();

    /**
     * The context and attributes from XML are not used.
     */
    public SnackbarWatcherBehaviour(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return watcher.onDependencyChanged(parent, child, dependency);
    }
}
