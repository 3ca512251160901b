/*
 * Keeps the best recent fix from the platform GPS and network providers and passes each accepted
 * fix to weakly held callbacks. The class is a single instance created on first use. startUpdates
 * looks up the system location service, registers for both enabled providers on the main looper
 * and seeds the cached fix through getLocation. onLocationChanged and getLocation both run new
 * fixes through isBetterLocation under a shared lock. stopUpdates removes the provider
 * registration but keeps the callbacks and the cached fix.
 */
package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.Logger;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Location source used when Google Play Services are not available.
 */
public class FallbackLocationManager implements LocationListener {

    private LocationManager locationManager;
    /**
     * Passed as the minimum time between updates in startUpdates, so a new value only takes effect
     * on the next startUpdates call.
     */
    public long updateIntervalMs = 10000;
    public long shortIntervalMs = 5000;

    private static FallbackLocationManager instance;

    protected Location lastLocation;
    private String lastUpdateTime;

    // Guards lastLocation and lastUpdateTime
    private final Object lock = new Object();

    /**
     * Keyed by hashCode, so two callbacks with equal hash codes share one slot. A callback that
     * has been garbage collected is skipped during notification.
     */
    private ConcurrentHashMap<Integer, WeakReference<LocationManagerCallback>> callbacks = new ConcurrentHashMap<>();

    /**
     * Static and never reset here, so the settings prompt appears at most once per process.
     */
    private static boolean toastShown = false;

    /**
     * Two minutes, 120000 ms.
     */
    private static final int STALE_THRESHOLD_MS = 1000 * 120;

    private FallbackLocationManager() {
    }

    static FallbackLocationManager getInstance() {
        if (instance == null) {
            instance = new FallbackLocationManager();
        }
        return instance;
    }

    /**
     * Attempts to establish whether a new location is better than a already
     * existing cached location
     *
     * @param newLocation - our new location
     * @return true if the new location is considered better than our current
     * cached location
     */
    private boolean isBetterLocation(Location newLocation) {
        // With nothing cached, any fix is accepted.
        if (lastLocation == null) {
            // keep this location
            return true;
        }

        // difference in number of milliseconds since last update, positive if the new location is more recent
        long timeDelta = newLocation.getTime() - lastLocation.getTime();
        // For example, a fix 130000 ms newer than the cached one is accepted whatever its
        // accuracy, and one 130000 ms older is rejected.
        boolean isSignificantlyNewer = timeDelta > STALE_THRESHOLD_MS;
        boolean isSignificantlyOlder = timeDelta < -STALE_THRESHOLD_MS;

        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - lastLocation.getAccuracy());

        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                lastLocation.getProvider());

        // Determine location quality using a combination of timeDelta and accuracy
        return isMoreAccurate ||
                isNewer && !isLessAccurate ||
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private String getBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        // The true argument limits the choice to enabled providers; the result can be null when
        // none qualifies.
        return locationManager.getBestProvider(criteria, true);
    }

    public void setUpdateInterval(int updateTimeMs) {
        updateIntervalMs = updateTimeMs;
        // Integer division, so 1001 ms gives a short interval of 500 ms.
        shortIntervalMs = updateTimeMs / 2;
    }

    void addCallback(LocationManagerCallback callback) {
        // An existing entry with the same hash code is kept rather than replaced.
        if (callback != null && !callbacks.containsKey(callback.hashCode())) {
            callbacks.put(callback.hashCode(), new WeakReference<>(callback));
        }
    }

    void clearCallbacks() {
        callbacks.clear();
    }

    void removeCallback(LocationManagerCallback callback) {
        if (callback != null && callbacks.containsKey(callback.hashCode())) {
            callbacks.remove(callback.hashCode());
        }
    }


    void startUpdates() {
        locationManager = (LocationManager) DbApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        // Posting to the main looper lets the toast be shown even when startUpdates runs on
        // another thread. NEW_TASK is needed because the settings screen is started from the
        // application context.
        if (!LocationService.isLocationEnabled(DbApplication.getAppContext())) {
            if (!toastShown) {
                toastShown = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(DbApplication.getAppContext(), DbApplication.getAppContext().getString(AppResources.StringResources.location_provider_enable), Toast.LENGTH_LONG).show();

                    }
                });
                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                DbApplication.getAppContext().startActivity(dialogIntent);
            }

        }


        // If location is off, neither provider is enabled and no updates are requested, but
        // getLocation still runs.
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs, 0, this, Looper.getMainLooper());
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateIntervalMs, 0, this, Looper.getMainLooper());
            }
            getLocation();
        }


    }


    void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    public Location getLocation() {
        synchronized (lock) {
            // Queried only while nothing is cached. The GPS fix is read first, so the network fix
            // replaces it only if isBetterLocation judges it better than the GPS fix.
            if (null == lastLocation && null != locationManager) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (loc != null && isBetterLocation(loc)) {
                        lastLocation = loc;
                    }
                }

                // Set even when both providers return null.
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            }
            return lastLocation;
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        synchronized (lock) {
            // The check and the assignment share one lock, so a concurrent getLocation cannot
            // replace lastLocation between them.
            if (!isBetterLocation(loc)) {
                return;
            }
            lastLocation = loc;
            lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        }
        // Callbacks run after the lock is released, so a slow callback does not hold up
        // getLocation. They receive only fixes accepted above.
        for (WeakReference<LocationManagerCallback> weak : callbacks.values()) {
            LocationManagerCallback callback = weak.get();
            if (callback != null) {
                callback.onLocation(loc);
            }
        }
        Logger.debug(getClass().getSimpleName(), "onLocationChanged()");
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider,
                                int status, Bundle extras) {

    }

}
