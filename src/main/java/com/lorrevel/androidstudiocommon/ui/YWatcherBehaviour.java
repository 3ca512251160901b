package com.lorrevel.androidstudiocommon.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.j.af;
import android.view.View;

public class YWatcherBehaviour extends CoordinatorLayout.a_2<View> {

    private float lastOffset = 0;

    public boolean followDependency(CoordinatorLayout parent, View child, View dependency) {
        if (parent.a(child, dependency)) {
            // Capped at 0, so the child is only moved up or returned to rest, never down.
            float yOffset = Math.min(0f, af.n(dependency) - dependency.getHeight());

            // Skip only when the offset is zero and was already zero, so that a
            // previous offset is still reset correctly
            if (lastOffset != yOffset || yOffset != 0) {
                af.b(child, yOffset);
                lastOffset = yOffset;
                return true;
            }
        }
        return false;
    }
}
