/*
 * Wraps an app bar so the user cannot drag it and code can only expand or collapse it without
 * animation. Construction posts a task that runs once the view sits in a CoordinatorLayout. That
 * task fetches the layout's AppBarLayout.Behavior and installs a drag callback that refuses drags.
 * The expanded field mirrors the last state applied, and SavedState writes and reads it so the
 * state survives recreation.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 App bar that can be configured to fix the displayed bar length and disable scrolling
 as well as toggling bar length.
 */
// Uses LockedAppBarBehavior when the layout is declared in a CoordinatorLayout
@CoordinatorLayout.DefaultBehavior(LockedAppBarBehavior.class)
public class LockableAppBarLayout extends AppBarLayout
{
    /**
     * Null until the posted task in initBehavior runs with a CoordinatorLayout parent;
     * setDraggable relies on it being set.
     */
    private AppBarLayout.Behavior behavior;
    /**
     * Starts true; only setExpandedLocked and onRestoreInstanceState change it.
     */
    private Boolean expanded = true;


    private boolean initialized = false;

    public LockableAppBarLayout(Context context) {
        super(context);
        initBehavior();
    }

    public LockableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBehavior();
    }

    /**
     * The callback captures the flag, so every later drag check returns the value given here.
     */
    private void setDraggable(final boolean draggable) {
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return draggable;
            }
        });
    }

    // Once the view has been attached, take the behavior from a CoordinatorLayout parent
    // and disable dragging
    private void initBehavior() {
        if (!this.initialized) {
            this.initialized = true;
            // Deferred with post because the layout params and their behavior are only known once
            // the view is attached to its parent.
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (getParent() instanceof CoordinatorLayout) {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
                        behavior = (AppBarLayout.Behavior) params.getBehavior();
                        setDraggable(false);
                    }
                }
            });
        }
    }

    /**
     Toggle the expanded state of the view
     @return boolean The resulting expanded state
     */
    public boolean toggleExpanded() {
        // When the parent is not a CoordinatorLayout, setExpandedLocked changes nothing and the
        // unchanged state is returned.
        setExpandedLocked(!expanded);
        return expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            // The bar is moved first and the field is then set unconditionally, so outside a
            // CoordinatorLayout the field still takes the saved value even though the bar was not
            // moved.
            setExpandedLocked(ss.expanded);
            this.expanded = ss.expanded;
            super.onRestoreInstanceState(ss.getSuperState());
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.expanded = this.expanded;
        return ss;
    }

    /**
     * The parameter is the target expanded state. setExpanded runs without animation, and only
     * when the target differs from the field and the parent is a CoordinatorLayout; calling with
     * true while already expanded does nothing.
     */
    public void setExpandedLocked(boolean locked) {
        if (expanded != locked && getParent() instanceof CoordinatorLayout) {
            setExpanded(locked, false);
            expanded = locked;
        }
    }

    /**
     * Carries the expanded flag alongside the superclass state; the flag is written into the
     * parcel as an int after the super state.
     */
    public static class SavedState extends View.BaseSavedState {
        public boolean expanded;

        private SavedState(Parcel source) {
            super(source);
            // Read order must match writeToParcel: super state first, then 1 for expanded or 0 for
            // collapsed.
            expanded = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(expanded ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
