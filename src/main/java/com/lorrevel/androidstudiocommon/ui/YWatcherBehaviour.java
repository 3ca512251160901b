package com.lorrevel.androidstudiocommon.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class YWatcherBehaviour extends CoordinatorLayout.Behavior<View> {

    private float lastOffset = 0;

    public boolean onDependencyChanged(CoordinatorLayout parent, View child, View dependency) {
        if (parent.doViewsOverlap(child, dependency)) {
            // Capped at 0, so the child is only moved up or returned to rest, never down.
            float yOffset = Math.min(0f, ViewCompat.getTranslationY(dependency) - dependency.getHeight());

            // Skip only when the offset is zero and was already zero, so that a
            // previous offset is still reset correctly
            if (lastOffset != yOffset || yOffset != 0) {
                ViewCompat.setTranslationY(child, yOffset);
                lastOffset = yOffset;
                return true;
            }
        }
        return false;
    }
}
