/*
 * Callbacks for licence check results: failure cases with a message, a licensed result with time
 * left and licence id, and dialog and grace-period housekeeping.
 */
package com.lorrevel.androidstudiocommon;

public interface LicenceListener {
    void onIncompatible();
    void onNotAvailable(String msg);
    void onLicensed(String days, String licenceId);
    void dismissDialog();
    void onDisabled(String msg);
    void onGraceExpired(String msg);
    void clearGracePeriod(String msg);
    void onIncompatibleServer(String msg);
}
