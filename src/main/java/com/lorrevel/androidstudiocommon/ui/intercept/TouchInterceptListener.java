package com.lorrevel.androidstudiocommon.ui.intercept;

/**
 * Decides whether a touch that starts on the view gets intercepted.
 */
public interface TouchInterceptListener {
    /**
     * Return true to claim the gesture; asked on each down event.
     */
    boolean shouldIntercept();
}
