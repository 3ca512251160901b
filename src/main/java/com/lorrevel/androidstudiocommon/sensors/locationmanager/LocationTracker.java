/*
 * Keeps a single process-wide Google Play services location client and passes its events to
 * registered LocationManagerCallback objects, each held through a weak reference so registering
 * does not keep a listener alive. The first connect builds the client together with a
 * high-accuracy LocationRequest. onConnected seeds the cached location from the last known fix and
 * starts updates if startLocationUpdates was called while still disconnected. startLocationUpdates
 * requests fused updates; when location is off and an activity or target activity class has been
 * supplied, it first asks the settings API whether the user must be prompted. The cached location
 * is read and written under a private lock.
 */
package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a single instance of the Google API Client and handles broadcasting location updates.
 */
final class LocationTracker implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener
{
    // Keys for storing state in a Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates-key";
    protected final static String KEY_LOCATION = "location-key";
    protected final static String KEY_LAST_UPDATED_TIME = "last-updated-time-string-key";

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain a tracker.
     */
    private static LocationTracker instance;

    /**
     * Milliseconds, as LocationRequest.setInterval expects: 10000 asks for a fix about every 10 s,
     * and fastestInterval starts at 5000. Both are copied into the request only when the client is
     * built, so later changes do not reach an existing request.
     */
    public long updateInterval = 10000;
    public long fastestInterval = updateInterval / 2;
    /**
     * Lock
     */
    private final Object lock = new Object();
    private GoogleApiClient googleApiClient;
    /**
     * Last known fix. It is null before the first connection or when the fused provider has none,
     * and it is guarded by lock in every read and write shown here.
     */
    protected Location location;
    private LocationRequest locationRequest;
    /**
     * Remembers a startLocationUpdates call made before the client connected, so onConnected can
     * issue the request once the connection is up.
     */
    private boolean requestingUpdates = false;
    /**
     * True from a connect attempt until onConnected, onConnectionFailed or disconnect, so connect
     * does not start a second attempt while one is running.
     */
    private boolean connecting        = false;
    // Time when the location was updated represented as a String.
    private String lastUpdatedTime;

    /**
     * Keyed by listener.hashCode(), so two distinct listeners with equal hash codes share one
     * slot. Entries whose referent has been collected stay in the map and are skipped during
     * notification.
     */
    private ConcurrentHashMap<Integer, WeakReference<LocationManagerCallback>> listeners = new
        ConcurrentHashMap<>();

    /**
     * Activity used to show the location settings resolution dialog.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Activity class launched from the application context when location must be enabled and no
     * live activity is set.
     */
    private Class targetActivity = null;
    /**
     * Status of the most recent location settings check; a resolution is started from it when one
     * is required.
     */
    private Status lastStatus    = null;

    private LocationTracker() {

    }

    static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }

        return instance;
    }

    /**
     * Registers this tracker for connection and failure callbacks, then builds the request, so the
     * intervals current at this moment are the ones used.
     */
    private synchronized void buildClient(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();

        createLocationRequest();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks the client to connect again straight away, then tells each live listener that the
     * connection dropped.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.info(getClass().getSimpleName(), "Connection suspended");
        googleApiClient.connect();

        for (WeakReference<LocationManagerCallback> ref : listeners.values()) {
            LocationManagerCallback listener = ref.get();
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Stored weakly so the tracker does not keep a finished activity from being collected; used to
     * show the settings resolution dialog.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    //------------------------------------------------------------------------------------------
    // Tracker Methods
    //------------------------------------------------------------------------------------------

    void connect(Context context) {
        // The first call builds the client. The connecting flag stays true until onConnected,
        // onConnectionFailed or disconnect clears it, so repeated calls in between do nothing more.
        if (googleApiClient == null) {
            buildClient(context);
            connecting = true;
            googleApiClient.connect();
        } else {
            // Already connected or an attempt is in flight: nothing to do.
            if (!googleApiClient.isConnected() && !connecting) {
                connecting = true;
                googleApiClient.connect();
            }
        }
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Clearing the flag lets a later connect start a new attempt if this connection drops.
        connecting = false;
        synchronized (lock) {
            // Seeds the cache only when no fix exists yet, so a fix from onLocationChanged is not
            // replaced by an older last-known one; getLastLocation may still leave it null.
            if (location == null) {
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        }

        // Completes an update request that startLocationUpdates deferred while the client was
        // disconnected.
        if (requestingUpdates) {
            startLocationUpdates();
        }

        // Notify listeners
        for (WeakReference<LocationManagerCallback> ref : listeners.values()) {
            LocationManagerCallback listener = ref.get();
            if (listener != null) {
                listener.onConnected();
            }
        }

        Logger.debug(getClass().getSimpleName(), "onConnected()");
    }

    /**
     * Runs when a GoogleApiClient object fails to connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connecting = false;
        Logger.info(
            getClass().getSimpleName(),
            "Connection failed: ConnectionResult.getErrorCode() = " +
            connectionResult.getErrorCode()
        );

        // Notify listeners
        for (WeakReference<LocationManagerCallback> ref : listeners.values()) {
            LocationManagerCallback listener = ref.get();
            if (listener != null) {
                // Failures reach listeners through onDataAvailable with the raw ConnectionResult,
                // which they can inspect.
                listener.onDataAvailable(connectionResult);
            }
        }
    }

    /**
     * Runs when the location is updated
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        synchronized (lock) {
            // Every fix replaces the cached one, including one seeded in onConnected.
            location = newLocation;
        }

        // Records the local time of the fix in the default locale's time format; this write
        // happens outside the lock.
        lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());

        // Notify listeners
        for (WeakReference<LocationManagerCallback> locationManagerCallbackWeakReference : listeners
            .values()) {
            LocationManagerCallback listener = locationManagerCallbackWeakReference.get();
            if (listener != null) {
                listener.onLocation(newLocation);
            }
        }

        Logger.debug(getClass().getSimpleName(), "onLocationChanged()");
    }

    void addListener(LocationManagerCallback listener) {
        // A listener whose hash code is already present is ignored, even if the stored reference
        // has since been collected.
        if (listener != null && !listeners.containsKey(listener.hashCode())) {
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }

    public void setTargetActivity(Class activityClass) {
        this.targetActivity = activityClass;
    }

    void clearListeners() {
        listeners.clear();
    }

    /**
     * The fastest interval is kept at half the update interval using integer division: 8000 gives
     * 4000, 9999 gives 4999. The values only take effect in a request built after this call.
     */
    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
        this.fastestInterval = updateInterval / 2;
    }

    /**
     * Removal goes by hash code, so it also removes a different listener stored under the same
     * hash.
     */
    void removeListener(LocationManagerCallback listener) {
        if (listener != null && listeners.containsKey(listener.hashCode())) {
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * Keeps the client object, so the next connect reconnects it instead of building a new one.
     */
    void disconnect() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        connecting = false;
    }

    /**
     * Requires that connect has been called so the client exists. While disconnected, the request
     * is only remembered for onConnected.
     */
    void startLocationUpdates() {
        if (!googleApiClient.isConnected()) {
            requestingUpdates = true;
        } else {
            // The settings check runs only when location is off and there is a way to prompt the
            // user: a live activity or a target activity class.
            if (!LocationService.isLocationEnabled(DbApplication.getAppContext())) {
                if (activityRef.get() != null || targetActivity != null) {
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                        .Builder()
                        .addLocationRequest(locationRequest);

                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(
                        new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult locationSettingsResult) {
                                lastStatus = locationSettingsResult.getStatus();
                                // Only RESOLUTION_REQUIRED is acted on; any other status is kept
                                // in lastStatus and otherwise ignored.
                                switch (lastStatus.getStatusCode()) {
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            Activity activity = activityRef.get();
                                            if (activity != null) {
                                                // Shows the system dialog over the live activity;
                                                // the number is the request code passed to that
                                                // activity's onActivityResult.
                                                lastStatus.startResolutionForResult(
                                                    activity,
                                                    2342
                                                );
                                            } else if (targetActivity != null) {
                                                // Launch the activity to prompt for location enable
                                                Intent intent = new Intent(
                                                    DbApplication.getAppContext(),
                                                    targetActivity
                                                );
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // NEW_TASK is needed because the intent is started
                                                // from the application context rather than an
                                                // activity; SINGLE_TOP reuses the target activity if
                                                // it is already on top.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                Logger.debug("MYTAG", "STARTING ACTIVITY: ", targetActivity
                                                    .getSimpleName());
                                                DbApplication.getAppContext().startActivity(intent);
                                            }
                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                        }
                                        break;
                                }
                            }
                        }
                    );
                }
            }

            // The settings check completes asynchronously, so updates are requested without
            // waiting for its result.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    void stopLocationUpdates() {
        // There is nothing to remove when the client was never built or is not connected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient,
                this
            );
        }
    }

    /**
     * Returns the cached fix under the lock; the result may be null.
     */
    public Location getLocation() {
        synchronized (lock) {
            return location;
        }
    }
}
