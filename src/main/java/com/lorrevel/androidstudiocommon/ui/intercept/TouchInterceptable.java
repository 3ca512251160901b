package com.lorrevel.androidstudiocommon.ui.intercept;

/**
 * A view whose touch events can be intercepted on request of a listener.
 */
public interface TouchInterceptable {
    void setInterceptEnabled( boolean enabled );

    /**
     * The shown implementation holds the listener weakly.
     */
    void setOnTouchInterceptListener( final TouchInterceptListener listener );

}
