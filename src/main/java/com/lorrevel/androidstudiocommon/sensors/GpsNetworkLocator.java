package com.lorrevel.androidstudiocommon.sensors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.lorrevel.androidstudiocommon.AppResources;

import java.io.IOException;
import java.util.List;

/**
 * Wrapper class around the default Android location manager.
 * <p/>
 * Manages full status for GPS/Network providers, also provides status information, and a boolean status for network and gps availability
 */

public class GpsNetworkLocator implements GpsStatus.Listener, LocationListener {
    /**
     * Minimum time between fixes for every requestLocationUpdates call in this class. The distance
     * argument is always 0, so only time limits how often updates arrive.
     */
    private static final long UPDATE_INTERVAL_MS = 10000;
    /**
     * Extras key for the GPS satellite count. If an event lacks it, satelliteCount keeps its
     * previous value.
     */
    private static final String SATELLITES_KEY = "satellites";

    private LocationCallbacks callback = null;
    private LocationManager locationManager = null;
    private Location lastLocation = null;
    private int networkStatus = 0;
    private int gpsStatus = 0;
    private int satelliteCount = 0;
    private GpsStatus gpsStatusInfo = null;
    private boolean gpsAvailable = false;
    private boolean networkAvailable = false;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private boolean updatesEnabled = false;
    private Context context;
    private AlertDialog locationDialog;


    /**
     * Finds which providers exist. If enable is true, it also finds which of them are allowed in
     * settings and starts updates for those. The context also builds and shows an AlertDialog, so
     * it must be able to host a dialog, such as an Activity.
     */
    public GpsNetworkLocator(Context context, boolean enable) {
        this.context = context;
        // acquire location information
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {

            // Determine what providers are available
            List<String> providers = locationManager.getAllProviders();
            // With no providers listed, it returns before anything is registered, including the
            // GPS status listener.
            if ((providers == null) || (providers.size() == 0)) {
                return;
            }
            for (String provider : providers) {

                // Only the exact GPS and network names count. Any other provider is ignored.
                if (provider.contentEquals(LocationManager.GPS_PROVIDER)) {
                    gpsAvailable = true;
                } else if (provider.contentEquals(LocationManager.NETWORK_PROVIDER)) {
                    networkAvailable = true;
                }
            }
            // ensure enabled state of both providers
            updatesEnabled = enable;
            if (enable) {
                // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of allowed provider names.
                // The contains() checks below test for a name inside it.
                String provider = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if ((provider == null) || (provider.equals(""))) {
                    // if there are no providers enable the user to set them
                    this.showLocationSettingsDialog();
                } else {
                    // check if any of the providers available are enabled
                    if (gpsAvailable && provider.contains(LocationManager.GPS_PROVIDER)) {
                        gpsEnabled = true;
                    }
                    if (networkAvailable && provider.contains(LocationManager.NETWORK_PROVIDER)) {
                        networkEnabled = true;
                    }
                    // A provider counts as enabled only if it both exists on the device and is
                    // allowed in settings. The prompt appears only when neither qualifies.
                    if (!gpsEnabled && !networkEnabled) {
                        // if there are no valid providers allow the user to set them
                        this.showLocationSettingsDialog();
                    }
                }
            }
            // start monitoring for position/sat updates if the
            // caller wanted this
            if (enable) {
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                    // The GPS last-known fix is preferred. The network one is read only when GPS
                    // gave none.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                    if (lastLocation == null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }
            // This stays registered whatever enable was, until stopUpdates. setUpdatesEnabled and
            // restartUpdates remove only the location updates, so GPS status events keep arriving.
            locationManager.addGpsStatusListener(this);
        }
    }

    /**
     * At most one prompt at a time. A non-null locationDialog means one is showing. Either button,
     * setUpdatesEnabled and onProviderEnabled clear it so a later call can show it again.
     */
    private void showLocationSettingsDialog() {
        if(locationDialog != null){
            return;
        }
        locationDialog = new AlertDialog.Builder(context, AppResources.StyleResources.DBAlertDialogTheme_light)
                .setTitle(AppResources.StringResources.location)
                .setMessage(AppResources.StringResources.location_providers)
                .setPositiveButton(AppResources.StringResources.location_enable_provider, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(dialogIntent);
                        locationDialog = null;
                    }
                })
                .setNegativeButton(AppResources.StringResources.location_do_not_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        locationDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        locationDialog = null;
                    }
                })
                .show();
    }

    /**
     * Get the last reported status of a location provider
     *
     * @param provider provider to poll for status
     * @return integer status of the provider, LocationProvider.OUT_OF_SERVICE
     * for providers other than network and gps
     */
    public int getProviderStatus(String provider) {
        // return the class members which are changed in
        // status change events
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            // Last status from onStatusChanged. It is 0, which is LocationProvider.OUT_OF_SERVICE,
            // until the first event arrives.
            return networkStatus;
        } else if (provider.equals(LocationManager.GPS_PROVIDER)) {
            return gpsStatus;
        } else {
            return LocationProvider.OUT_OF_SERVICE;
        }
    }

    /**
     * Obtain the last location obtained from one of the
     * providers.
     *
     * @return latest location information, NULL if none has been received yet
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Set the callback listener
     * @param callback interested party to be told about location events
     */
    public void setCallback(LocationCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Is the use of GPS/Network enabled
     * @param enable is enabled
     */
    public void setUpdatesEnabled(boolean enable) {
        // remove any dialog being shown
        if (locationDialog != null) {
            // The prompt is dismissed first so it does not outlive a change of the enabled state.
            locationDialog.dismiss();
            locationDialog = null;
        }
        // remember the enabled state
        updatesEnabled = enable;

        if (enable) {
            // check the availability of GPS/Network
            String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if ((provider == null) || (provider.equals(""))) {
                // if there are no providers enable the user to set them
                this.showLocationSettingsDialog();
            } else {
                // check if any of the providers available are enabled
                if (gpsAvailable && provider.contains(LocationManager.GPS_PROVIDER)) {
                    // This method only ever raises these flags. They are cleared only in
                    // onProviderDisabled.
                    gpsEnabled = true;
                }
                if (networkAvailable && provider.contains(LocationManager.NETWORK_PROVIDER)) {
                    networkEnabled = true;
                }
                if (!gpsEnabled && !networkEnabled) {
                    // if there are no valid providers allow the user to set them
                    this.showLocationSettingsDialog();
                }
            }
            // If GPS or Network is available then enable updates
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                if (lastLocation == null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } else {
            // remove any updates
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Reenables updates when the providers status changes
     * @param updateNetwork is use of network enabled
     * @param updateGps     is use of the Gps enabled
     */
    public void restartUpdates(boolean updateNetwork, boolean updateGps) {
        // remove outstanding updates, if they existed
        locationManager.removeUpdates(this);
        // Only providers already marked enabled are restarted. Passing true for a disabled
        // provider does nothing. Removing updates first means each provider starts from a clean
        // registration.
        if (updateNetwork && networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
        }
        if (updateGps && gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
        }
    }

    /**
     * Obtains the gps status information, if available
     *
     * @return status information to the caller
     */
    public GpsStatus getGpsStatus() {
        return gpsStatusInfo;
    }

    public Address getAddressFromLocation() {

        Address address = null;
        List<Address> addresses= null;

        if (lastLocation == null) {
            return null;
        }

        Geocoder gc = new Geocoder(context);

        try {
            // Needs lastLocation to be set. Asks for at most one result. An IOException or an
            // empty result makes this method return null.
            addresses = gc.getFromLocation(lastLocation.getLatitude(),lastLocation.getLongitude(),1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if((addresses != null) && (!addresses.isEmpty())){
            address = addresses.get(0);
        }

        return address;

    }

    /**
     * Is GPS provider enabled
     *
     * @return is enabled
     */
    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

     /**
     * Is Network provider enabled
     *
     * @return is enabled
     */
    public boolean isNetworkEnabled() {
        return networkEnabled;
    }


    /**
     * Stop updates
     */
    public void stopUpdates(){
        locationManager.removeUpdates(this);
        locationManager.removeGpsStatusListener(this);
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only these four GPS events refresh the status. Any other event is ignored.
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            case GpsStatus.GPS_EVENT_STARTED:
            case GpsStatus.GPS_EVENT_STOPPED:
                // Passing the previous object lets getGpsStatus refill it. On the first event it
                // is null and a new one is created. The callback may get the same instance each
                // time, so it should copy what it keeps.
                gpsStatusInfo = locationManager.getGpsStatus(gpsStatusInfo);
                if(callback != null) {
                    callback.onGpsStatusInfo(gpsStatusInfo);
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix from either provider replaces lastLocation, with no comparison of age or accuracy.
        lastLocation = location;
        // tell caller about the update
        if(callback != null){
            callback.onLocationChanged(location);
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        // A null or empty name leaves both flags unchanged, but the settings check and callback
        // below still run.
        if ((provider != null) && (!provider.equals(""))) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = false;
            }
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                networkEnabled = false;
            }
        }
        // ensure enabled state of both providers
        if (updatesEnabled) {
            // The prompt appears only when no provider is allowed at all. Losing just one provider
            // is silent apart from the callback.
            provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if ((provider == null) || (provider.equals(""))) {
                // if there are no providers enable the user to set them
                this.showLocationSettingsDialog();
            }
        }

        if (callback != null) {
            callback.onProviderDisabled();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if ((provider != null) && (!provider.equals(""))) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
            }
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                networkEnabled = true;
            }
        }

        if(updatesEnabled) {
            // enable the use of the location provider(s)
            locationManager.removeUpdates(this);
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, this);
                if (lastLocation == null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        // a status dialog is being shown remove it
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        if (callback != null) {
            callback.onProviderEnabled();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // provider must not be null. Providers other than network and GPS are ignored and get no
        // callback.
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            networkStatus = status;
            // network has its own callback
            if (callback != null) {
                callback.onNetworkStatusChanged(status);
            }
        } else if (provider.equals(LocationManager.GPS_PROVIDER)) {
            gpsStatus = status;
            // A GPS status event without the satellites key reports the last known count.
            if ((extras != null) && (extras.containsKey(SATELLITES_KEY))) {
                satelliteCount = extras.getInt(SATELLITES_KEY);
            }
            // gps has its own callback
            if (callback != null) {
                callback.onGpsStatusChanged(status, satelliteCount);
            }
        }
    }
}
