/*
 * Base for broadcast receivers that register and unregister themselves on a stored Context, either
 * through LocalBroadcastManager or globally. A subclass sets its IntentFilter first; the register
 * methods do nothing while registered is true, and unregister uses the same channel the last
 * registration chose.
 */
package com.lorrevel.androidstudiocommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public abstract class RegisteredReceiver extends BroadcastReceiver {
    /**
     * Held weakly, so the receiver does not keep the Context alive; once it is collected, the
     * register and unregister calls skip their Context work.
     */
    private WeakReference<Context> contextRef;
    private IntentFilter intentFilter;
    private boolean useLocalBroadcast = true;
    private boolean registered = false;

    public RegisteredReceiver(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Must be set before any register call; with no filter nothing is registered.
     */
    protected void setIntentFilter(IntentFilter intentFilter) {
        this.intentFilter = intentFilter;
    }

    /**
     * Global registration where onReceive runs on the given Handler's thread. Like registerGlobal
     * and unlike registerLocal, this marks the receiver registered only when the Context call was
     * actually made.
     */
    public void register(Handler handler) {
        if (!registered) {
            useLocalBroadcast = false;
            Context context = contextRef.get();
            if (context != null && intentFilter != null) {
                context.registerReceiver(this, intentFilter, null, handler);
                registered = true;
            }
        }
    }

    /**
     * Marks itself registered even when the filter or Context is missing.
     */
    public void registerLocal() {
        if (!registered) {
            useLocalBroadcast = true;
            Context context = contextRef.get();
            if (intentFilter != null && context != null) {
                LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
            }
            registered = true;
        }
    }

    public void registerGlobal() {
        if (!registered) {
            useLocalBroadcast = false;
            Context context = contextRef.get();
            if (intentFilter != null && context != null) {
                context.registerReceiver(this, intentFilter);
                registered = true;
            }
        }
    }

    /**
     * If the Context has been collected, registered stays true and later register calls are
     * ignored.
     */
    public void unregister() {
        if (registered) {
            Context context = contextRef.get();
            if (context != null) {
                if (useLocalBroadcast) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    context.unregisterReceiver(this);
                }
                registered = false;
            }
        }
    }

    /**
     * Reports the flag, which after registerLocal can be true without an actual registration.
     */
    public boolean isRegistered() {
        return registered;
    }
}
