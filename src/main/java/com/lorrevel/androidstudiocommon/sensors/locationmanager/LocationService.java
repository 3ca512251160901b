package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.PermissionChecker;

/**
 * This is a convenience class to allow code to easily switch between LocationTracker and FallbackLocationManager
 * which have different method signatures. Note that there is only one instance of the LocationService per device.
 *
 */
public final class LocationService  {


    /**
     * Created lazily on first getInstance without synchronization. One instance serves the whole
     * process.
     */
    private static LocationService instance;
    private boolean locationEnabled = false;
    private LocationTracker playServicesLocation = null;
    private FallbackLocationManager fallbackLocation = null;

    private LocationService() {


        // 0: Google Play Services are available
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(DbApplication.getAppContext()) == 0) {
            // Exactly one backend is set. Every method below tries the Play Services one first and
            // falls back to the other.
            playServicesLocation = LocationTracker.getInstance();


        } else {
            fallbackLocation = FallbackLocationManager.getInstance();


        }
    }

    /**
     * Returns the instance. This method should be called instead of {@code new LocationService()}.
     *
     * @return the location service instance
     */
    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
                // so location reads as off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {

            // Before KitKat, location counts as on when any provider is listed as allowed.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !(locationProviders == null || locationProviders.isEmpty());
        }

    }

    /**
     * Sets the interval between location updates. Smaller values will result in
     * more accurate tracking but faster depletion of the battery.
     *
     * @param updateTimeMs the time between updates in milliseconds
     */
    public void configure(int updateTimeMs) {
        if (playServicesLocation != null) {
            playServicesLocation.setUpdateInterval(updateTimeMs);
        } else if (fallbackLocation != null) {
            fallbackLocation.setUpdateInterval(updateTimeMs);
        }
    }

    /**
     * Binds the specified activity to the Play Services location source.
     * <p/>
     *
     * @param context  the context requesting location
     * @param activity the activity to bind
     */
    public synchronized void bindActivity(Context context, Activity activity) {
        // Without fine location permission, both bind methods do nothing. The fallback backend has
        // no activity binding.
        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (playServicesLocation != null) {
                playServicesLocation.setActivity(activity);
            }
        }
    }

    /**
     * Binds the specified activity class to the Play Services location source.
     *
     * @param context  the context requesting location
     * @param activity the activity class to use for binding
     */
    public synchronized void bindActivityClass(Context context, Class activity) {
        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (playServicesLocation != null) {
                playServicesLocation.setTargetActivity(activity);
            }
        }
    }

    /**
     * Adds a callback listener
     *
     * @param callback callback listener
     */
    public void addCallback(LocationManagerCallback callback) {
        if (playServicesLocation != null) {
            playServicesLocation.addListener(callback);
        } else if (fallbackLocation != null) {
            fallbackLocation.addCallback(callback);
        }
    }

    /**
     * Without fine location permission nothing is started, and the previous started flag is
     * returned unchanged.
     */
    public synchronized boolean startUpdates(Context context) {
        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (playServicesLocation != null) {
                playServicesLocation.connect(context);
                playServicesLocation.startLocationUpdates();
            } else if (fallbackLocation != null) {
                fallbackLocation.startUpdates();
            }
            locationEnabled = true;
        }
        return locationEnabled;
    }

    /**
     * Without the permission, updates are not stopped and isStarted keeps its value.
     */
    public synchronized void stopUpdates(Context context) {
        if (PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (playServicesLocation != null) {
                playServicesLocation.stopLocationUpdates();
                playServicesLocation.disconnect();
            } else if (fallbackLocation != null) {
                fallbackLocation.stopUpdates();
            }
            locationEnabled = false;
        }

    }

    /**
     * Removes a callback from the list of callbacks on this location
     * service.
     *
     * @param callback    which was added
     */
    public void removeCallback(LocationManagerCallback callback) {
        if (playServicesLocation != null) {
            playServicesLocation.removeListener(callback);
        } else if (fallbackLocation != null) {
            fallbackLocation.removeCallback(callback);
        }
    }

    /**
     * Returns true if this <code>LocationService</code> has been started;
     * otherwise false is returned.
     *
     * @return true if this <code>LocationService</code> is running
     */
    public boolean isStarted() {
        return locationEnabled;
    }

    /**
     * Only clears the listeners. Updates keep running until stopUpdates.
     */
    public void disconnect() {
        if (playServicesLocation != null) {
            playServicesLocation.clearListeners();
        } else if (fallbackLocation != null) {
            fallbackLocation.clearCallbacks();
        }
    }

    /**
     * Returns the most recently found user location.  Note, a
     * return value of <code>null</code> cannot be interpreted as an error
     * condition as it implies only that no location information is
     * available.
     *
     * @return the most recently found user location or
     * <code>null</code> if no location is available
     */
    public Location getLastLocation() {
        if (playServicesLocation != null) {
            return playServicesLocation.getLocation();
        } else if (fallbackLocation != null) {
            return fallbackLocation.getLocation();
        }
        // Reached only if neither backend was created.
        return null;
    }
}
