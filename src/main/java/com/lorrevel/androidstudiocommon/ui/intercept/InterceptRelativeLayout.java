/*
 * Routes the layout's onInterceptTouchEvent through a private GestureTouchInterceptor, so a true
 * answer on a down event lets the layout take the gesture from its children. The enable flag and
 * the listener setter forward to that interceptor. Interception stays off until
 * setInterceptEnabled(true) is called and a listener whose shouldIntercept answers true is set.
 */
package com.lorrevel.androidstudiocommon.ui.intercept;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can intercept touch events of its children.
 */
public class InterceptRelativeLayout extends RelativeLayout implements TouchInterceptable{

    /**
     * One interceptor per layout; it holds the enabled flag and the weak listener reference.
     */
    private GestureTouchInterceptor touchInterceptor = new GestureTouchInterceptor();

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setInterceptEnabled(boolean enabled){
        touchInterceptor.setInterceptEnabled( enabled );
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returns false whenever interception is disabled, so children receive events normally.
        return touchInterceptor.handleTouch( this, motionEvent );
    }

    @Override
    public void setOnTouchInterceptListener( final TouchInterceptListener listener ){
        touchInterceptor.setOnTouchInterceptListener(listener);
    }

}
