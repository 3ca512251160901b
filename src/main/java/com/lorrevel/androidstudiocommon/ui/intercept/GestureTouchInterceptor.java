/*
 * Decides, on each touch-down, whether a container takes the touch stream away from its children.
 * handleTouch passes events to a GestureDetector only while enabled, and its onDown asks the
 * listener. If the listener is unset or has been cleared, interception switches itself off until
 * setInterceptEnabled(true) is called again.
 */
package com.lorrevel.androidstudiocommon.ui.intercept;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorrevel.androidstudiocommon.DbApplication;

import java.lang.ref.WeakReference;

class GestureTouchInterceptor implements TouchInterceptable {

    private boolean enabled = false;
    /**
     * Held weakly, so the caller must keep its own reference; otherwise the listener can vanish
     * and interception turns off.
     */
    private WeakReference<TouchInterceptListener> listener = new WeakReference<>(null);
    private final GestureDetector gestureDetector = new GestureDetector(DbApplication.getAppContext(), new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent motionEvent)
        {
            TouchInterceptListener touchInterceptListener = listener.get();
            if( touchInterceptListener != null ){
                return touchInterceptListener.shouldIntercept();
            } else {
                // Without a listener, interception is switched off
                return (enabled = false);
            }
        }

    });

    public GestureTouchInterceptor() {}

    @Override
    public void setInterceptEnabled( boolean enabled ){
        this.enabled = enabled;
    }

    public boolean handleTouch( View view, MotionEvent ev ){
        // While disabled, no event reaches the detector and the answer is always false.
        return enabled ? gestureDetector.onTouchEvent( ev ) : false;
    }

    @Override
    public void setOnTouchInterceptListener( final TouchInterceptListener listener ){
        this.listener = new WeakReference<>(listener);
    }

}
