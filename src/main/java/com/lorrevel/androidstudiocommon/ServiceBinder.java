package com.lorrevel.androidstudiocommon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

public abstract class ServiceBinder implements ServiceConnection {

    /**
     * Held weakly so this binder does not keep the context alive. Once the context is collected,
     * bind and unbind do nothing.
     */
    private final WeakReference<Context> contextRef;
    private final Class<? extends Service> serviceClass;
    /**
     * binding covers the gap between bindService and onServiceConnected. bound is only set by the
     * connection callback.
     */
    private boolean binding = false;
    private boolean bound = false;

    public ServiceBinder(Context context, Class<? extends Service> serviceClass) {
        this.contextRef = new WeakReference<Context>(context);
        this.serviceClass = serviceClass;
    }

    /**
     * Gets called once we have a connection to the service and provides
     * a valid binder object, allowing us to have interaction with the service.
     * @param className the name of the service.
     * @param service the service binder.
     */
    protected abstract void onConnected(ComponentName className, IBinder service);

    /**
     * Gets called if we loose connection to the service (ie. if the service
     * crashed).
     * @param className the name of the service.
     */
    protected abstract void onDisconnected(ComponentName className);

    /**
     * Call this to bind to a service. This will kick off the process of
     * actually binding, after which onConnected is called.
     * @param intent Null to bind to the service specified in the constructor
     * or pass an intent.
     */
    public void bind(Intent intent) {
        Context context = this.contextRef.get();

        // don't attempt to bind multiple times or if we don't have a context
        if ( !this.binding && null != context ) {
            // Set before the call, so a second bind made before the callback returns early.
            this.binding = true;
            if ( null == intent ) {
                intent = new Intent ( context, this.serviceClass );
            }

            Logger.debug ( getClass ().getSimpleName (), "binding to service" );
            // BIND_AUTO_CREATE starts the service if it is not running. The result is not checked,
            // so binding stays true until unbind or a connection.
            context.bindService ( intent, this, Context.BIND_AUTO_CREATE );
        }
    }

    public boolean isBound() {
        return ( this.bound );
    }

    public void unbind() {
        Context context = this.contextRef.get();

        // Always want the binding to be false once this is called
        boolean wasBinding = this.binding;
        this.binding = false;

        // If bound or a bind is still pending, Unbind from the service.
        if ( ( this.bound || wasBinding ) && null != context ) {
            Logger.debug ( "MYTAG", "unbinding from service" );
            context.unbindService ( this );
            // Cleared here because onServiceDisconnected is not called for an explicit unbind.
            this.bound = false;
        } else if ( !this.bound && !wasBinding ) {
            Logger.debug ( "MYTAG", "m_bound is false!!" );
        }
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(
     * android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // bound is set before the subclass callback, so isBound is already true inside
        // onConnected.
        this.binding = false;
        this.bound = true;
        this.onConnected(className, service);
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(
     * android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // binding is set true here, as the connection stays registered. Android may reconnect
        // later and call onServiceConnected again.
        this.binding = true;
        this.bound = false;
        this.onDisconnected(className);
    }
}
