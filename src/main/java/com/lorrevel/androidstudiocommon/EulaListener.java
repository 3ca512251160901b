package com.lorrevel.androidstudiocommon;

/**
 * Interface for objects interested in callbacks from the Eula manager.
 *
 */
public interface EulaListener {
    /**
     * Called after acceptance is stored and the dialog dismissed.
     */
    void onEulaAccepted();
    /**
     * Called after the dialog is dismissed; nothing is stored.
     */
    void onEulaDeclined();
}
