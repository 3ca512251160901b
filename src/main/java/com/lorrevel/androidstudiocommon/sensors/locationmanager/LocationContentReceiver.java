package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.lorrevel.androidstudiocommon.DbApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives notifications when the device Gps/Network status changes.
 */
public class LocationContentReceiver extends BroadcastReceiver {

    /**
     * Registered to be told about changes in provider state.
     */
    public interface ProviderStateListener {
        /**
         * Called when the state of either GPS or Network providers change.
         *
         * @param gpsEnabled     new GPS enabled state
         * @param networkEnabled new Network enabled state
         */
        void onProviderStateChanged(boolean gpsEnabled, boolean networkEnabled);
    }

    /**
     * Keyed by hashCode, with weak values. A listener must be held strongly elsewhere or it stops
     * being told of changes.
     */
    static final ConcurrentHashMap<Integer, WeakReference<ProviderStateListener>> listeners = new ConcurrentHashMap<>();
    /**
     * These are static so the last seen state carries over between receiver instances.
     */
    private static boolean gpsEnabledState = false;
    private static boolean networkEnabledState = false;
    static boolean needsInit = true;

    /**
     * Sets the initial provider state and initializes the receiver
     */
    public LocationContentReceiver() {

        // Only the first instance seeds the state. Later instances compare against what the last
        // broadcast stored.
        if (needsInit) {
            // need the initial state of the providers
            gpsEnabledState = isGpsEnabled();
            networkEnabledState = isNetworkEnabled();
            needsInit = false;
        }
    }

    /**
     * Register for provider state changes
     *
     * @param listener what to inform about the change
     */
    public static void registerListener(ProviderStateListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }

    /**
     * Is GPS provider enabled
     *
     * @return is enabled
     */
    public static boolean isGpsEnabled() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Is a provider enabled
     *
     * @param providerType for requested provider
     * @return is enabled
     */
    private static boolean isProviderEnabled(String providerType) {
        LocationManager locationManager = (LocationManager) DbApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        try {
            // Any exception here reads as disabled.
            enabled = locationManager.isProviderEnabled(providerType);
        } catch (Exception ignored) {

        }
        return enabled;
    }

    /**
     * Deregister the provider state listener
     *
     * @param listener remove listener
     */
    public static void unregisterListener(ProviderStateListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * Is Network provider enabled
     *
     * @return is enabled
     */
    public static boolean isNetworkEnabled() {
        return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // check the state of the providers
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean newGpsEnabledState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean newNetworkEnabledState = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Listeners are told only when at least one provider changed. They always receive both
        // current states.
        if (newGpsEnabledState != gpsEnabledState || newNetworkEnabledState != networkEnabledState) {
            // if state has changed
            for (WeakReference<ProviderStateListener> weak : listeners.values()) {
                ProviderStateListener listener = weak.get();
                // tell interested parties about the change
                if (listener != null) {
                    listener.onProviderStateChanged(newGpsEnabledState, newNetworkEnabledState);
                }
            }
        }
        // update the current state
        gpsEnabledState = newGpsEnabledState;
        // The stored state is updated even when nothing changed.
        networkEnabledState = newNetworkEnabledState;
    }


}
