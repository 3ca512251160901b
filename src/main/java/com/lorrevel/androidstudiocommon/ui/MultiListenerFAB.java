package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiListenerFAB extends FloatingActionButton {

    private boolean listenerSet = false;
    /**
     * Keyed by hashCode, so two listeners with equal hash codes replace each other, and remove
     * drops whichever is stored. HashMap order means listeners do not run in the order they were
     * added.
     */
    private HashMap<Integer, WeakReference<OnClickListener>> listeners = new HashMap<>();

    public MultiListenerFAB(Context context) {
        super(context);
        // Each constructor installs the dispatcher through the first setOnClickListener call,
        // which makes every later call a no-op.
        installClickDispatcher();
    }

    public MultiListenerFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        installClickDispatcher();
    }

    public MultiListenerFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installClickDispatcher();
    }

    private void installClickDispatcher() {
        // Attaches the single onclick listener of this FAB, which forwards clicks to all
        // registered listeners. Later calls to setOnClickListener are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterate over the weakly referenced listeners and skip any that were
                // garbage collected.
                for (WeakReference<OnClickListener> r : new ArrayList<>(listeners.values())) {
                    // Entries for collected listeners stay in the map until removed or cleared.
                    OnClickListener l = r.get();
                    if (l != null) {
                        l.onClick(v);
                    }
                }
            }
        });
    }


    // Use these rather than setOnClickListener. Listeners are only weakly referenced,
    // so callers must keep their own reference to them.
    public void addClickListener(OnClickListener listener) {
        // check not null
        if (listener != null) {
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }
    public void removeClickListener(OnClickListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }
    public void clearClickListeners() {
        // Only registered listeners are dropped; the dispatcher stays installed.
        listeners.clear();
    }

    /**
     * Only the first call takes effect; it installs the dispatching listener.
     * Final so that subclasses cannot bypass this.
     */
    @Override
    public final void setOnClickListener(OnClickListener listener) {
        if (!listenerSet) {
            super.setOnClickListener(listener);
            listenerSet = true;
        }
    }
}
