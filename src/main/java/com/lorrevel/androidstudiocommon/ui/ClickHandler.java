/*
 * Turns a view's click, long-click and touch events into callbacks that also get an item held by a
 * weak reference. Subclasses override the no-op hooks, and the final listener methods look up the
 * bound item with getItem and pass it on. Touch events go straight to onTouchItem, or, once
 * gestures are enabled, through a GestureDetector whose listener reads the view that onTouch
 * recorded just before feeding it the event. Calling suppressClick skips one click; the flag is
 * cleared by that skipped click or by the next setItem.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorrevel.androidstudiocommon.ContextProvider;

import java.lang.ref.WeakReference;

/**
 * Helper to give clickable list items.
 */
public abstract class ClickHandler<E> implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener
{
    /**
     * Weak, so the handler does not keep its item alive; getItem returns null before setItem or
     * after the item has been collected.
     */
    private WeakReference<E> itemRef;
    private boolean gesturesEnabled = false;
    private GestureDetector gestureDetector = null;
    /**
     * View from the latest onTouch call, read by the gesture callbacks; it holds nothing until the
     * first touch.
     */
    private WeakReference<View> touchedView = new WeakReference<>(null);
    private boolean clickSuppressed = false;

    public ClickHandler()
    {
        // usesGestures runs before the subclass's field initializers, so an override should not
        // depend on the subclass's own fields.
        if (usesGestures())
        {
            setGesturesEnabled(true);
        }
    }

    /**
     * Called on a click, unless the click was suppressed.
     *
     * @param v     The view clicked
     * @param item  the item bound to this handler
     */
    public void onItemClicked(View v, E item)
    {

    }

    /**
     * Binds the item passed to the callbacks and clears a pending click suppression.
     * @param item      instance of a cell item model
     */
    public void setItem(E item)
    {
        itemRef = new WeakReference<>(item);
        clickSuppressed = false;
    }

    public void setGesturesEnabled(boolean enabled)
    {
        gesturesEnabled = enabled;

        // Disabling only clears the flag; the old detector stays, but onTouch bypasses it.
        if (gesturesEnabled)
        {
            // Built from the application context returned by ContextProvider.
            gestureDetector = new GestureDetector(ContextProvider.getAppContext(),
                    new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDown(MotionEvent e)
                {
                    View view = touchedView.get();
                    if (view != null)
                    {
                        return onDownItem(view, e, getItem());
                    }
                    else
                    {
                        return super.onDown(e);
                    }
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    View view = touchedView.get();
                    if (view != null)
                    {
                        // The boolean from onLongPressItem is discarded because GestureDetector's
                        // onLongPress returns nothing.
                        onLongPressItem(view, e, getItem());
                    }
                    else
                    {
                        super.onLongPress(e);
                    }
                }

                @Override
                public void onShowPress(MotionEvent e)
                {
                    super.onShowPress(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    View view = touchedView.get();
                    if (view != null)
                    {
                        return onSingleTap(view, e, getItem());
                    }
                    else
                    {
                        return super.onSingleTapUp(e);
                    }
                }
            });
        }
    }

    protected boolean usesGestures()
    {
        return false;
    }

    protected boolean onSingleTap(View view, MotionEvent e, E item)
    {
        return false;
    }

    public E getItem()
    {
        return itemRef != null ? itemRef.get() : null;
    }

    public boolean onTouchItem(View view, MotionEvent motionEvent, E item)
    {
        return false;
    }

    protected boolean onLongClickItem(View v, E item)
    {
        return false;
    }

    public void suppressClick()
    {
        clickSuppressed = true;
    }

    protected boolean onLongPressItem(View view, MotionEvent e, E item)
    {
        return false;
    }

    /**
     * Its result becomes onDown's result, which GestureDetector returns for the down event, so the
     * default false leaves that event unhandled in onTouch.
     */
    protected boolean onDownItem(View view, MotionEvent e, E item)
    {
        return false;
    }

    @Override
    public final void onClick(View v)
    {
        // A suppressed click is skipped once and the flag is reset, so only the next click is
        // affected.
        if (!clickSuppressed)
        {
            onItemClicked(v, getItem());
        }
        else
        {
            clickSuppressed = false;
        }
    }

    @Override
    public final boolean onLongClick(View v)
    {
        return onLongClickItem(v, getItem());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (!gesturesEnabled || gestureDetector == null)
        {
            return onTouchItem(v, event, getItem());
        }
        else
        {
            // Set before the event reaches the detector so that its callbacks see this view.
            touchedView = new WeakReference<>(v);
            return gestureDetector.onTouchEvent(event);
        }
    }
}
