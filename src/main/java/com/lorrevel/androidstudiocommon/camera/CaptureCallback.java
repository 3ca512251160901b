package com.lorrevel.androidstudiocommon.camera;

import com.lorrevel.androidstudiocommon.network.WifiApManager;

/**
 * Callback receiving status messages and results from a capture workflow.
 */
public interface CaptureCallback
{
    /**
     * A non-error status has been reported.
     * @param result The result message to send to the user.
     */
    void onMessage(String result);

    /**
     * A non-fatal error has occurred.
     * @param warning The warning message to send to the user.
     */
    void onWarning(String warning);

    /**
     * A fatal error has occurred.
     * @param failure The failure message to send to the user.
     */
    void onErrorMessage(String failure);

    /**
     * A debug status has been reported.
     * @param result The debug message.
     */
    void onDebugMessage(String result);

    /**
     * Delivers an access point state as the workflow result, separate from the string status
     * messages above.
     */
    void onResult(WifiApManager.ApState state);
}
