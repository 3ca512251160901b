/*
 * A LinearLayoutManager whose child layout pass swallows IndexOutOfBoundsException instead of
 * letting it propagate. All constructors pass straight through to the superclass.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager that ignores IndexOutOfBoundsException thrown while laying out children.
 */
public class PatchLinearLayoutManager extends LinearLayoutManager {
    public PatchLinearLayoutManager(Context context) {
        super(context);
    }

    public PatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PatchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // On the exception the method returns normally and the RecyclerView gets no error, so a
        // layout pass can end early without any signal.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // ignored
        }
    }
}
