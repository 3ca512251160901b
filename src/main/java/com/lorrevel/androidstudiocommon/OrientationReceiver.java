/*
 * Listens for configuration-change broadcasts and turns each one into a call to onRotationChanged
 * with the default display's current rotation. The constructor only builds the filter and passes
 * it to setIntentFilter.
 */
package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.WindowManager;

public abstract class OrientationReceiver extends RegisteredReceiver {

    public OrientationReceiver(final Context context) {
        super(context);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        setIntentFilter(filter);
    }

    /**
     * Receive the results of any Intent broadcasts we have
     * subscribed to.
     */
    @Override
    public void onReceive(final Context context, final Intent Intent) {
        // Any configuration change passes this check, not only a rotation, so subclasses can be
        // called several times with an unchanged rotation value.
        if (Intent.getAction().equals(android.content.Intent.ACTION_CONFIGURATION_CHANGED)) {
            WindowManager windowManager = (WindowManager) ContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display                                 display  = windowManager.getDefaultDisplay();
            onRotationChanged(display.getRotation());
        }
    }

    protected abstract void onRotationChanged(final int rotation);


}
