/*
 * Receives media key events, volume direction changes and volume button release durations from a
 * media session.
 */
package com.lorrevel.androidstudiocommon;

import android.view.KeyEvent;

public interface MediaKeyListener {
    void onVolumeButtonReleased(long duration);
    void onKeyEvent(KeyEvent key);
    void onVolumeAdjusted(int direction);
}
