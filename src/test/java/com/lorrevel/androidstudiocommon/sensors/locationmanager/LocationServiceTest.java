/*
 * Tests LocationService with updates coming through FallbackLocationManager from the platform
 * LocationManager, and tests how LocationContentReceiver reports provider changes. setUp clears
 * both singletons and enables location and the GPS provider on the shadow manager. Each test then
 * grants or denies fine location, starts updates, pushes fixes with simulateLocation and idles the
 * main looper so the fixes reach the callback. The callback records every fix and notes whether
 * any arrived off the main thread.
 */
package com.lorrevel.androidstudiocommon.sensors.locationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.lorrevel.androidstudiocommon.DbApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Location tracking through LocationService (Play services absent: the fallback) and the provider receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp, because the shadow belongs to the current test's application.
     */
    private ShadowLocationManager locationManager;
    private final List<Location> fixes = new ArrayList<>();
    private boolean offMainThread;
    private final LocationManagerCallback callback = new LocationManagerCallback() {
        @Override public void onLocation(Location location) {
            fixes.add(location);
            // The compound OR keeps the flag set once any delivery has come from another thread.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }
        @Override public void onConnected() { }
        @Override public void onDisconnected() { }
        @Override public void onDataAvailable(ConnectionResult result) { }
    };

    @Before
    public void setUp() {
        // Both are static singletons; without this reset, a service started in an earlier test
        // would carry its state over.
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
        ReflectionHelpers.setStaticField(FallbackLocationManager.class, "instance", null);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Fixes differ only in latitude, time and accuracy; longitude is always 7.0.
     */
    private static Location fix(double latitude, long time, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(7.0);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void fallbackTrackerReportsTheFixesOfTheLocationManager() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationService service = LocationService.getInstance();
        service.addCallback(callback);
        // the service starts it from its own thread; the fixes still reach the callbacks on the main thread
        HandlerThread serviceThread = new HandlerThread("service_thread");
        serviceThread.start();
        // Starting from a HandlerThread checks that delivery is not tied to the caller's looper;
        // idling that looper runs the start.
        new Handler(serviceThread.getLooper()).post(() -> service.startUpdates(app));
        shadowOf(serviceThread.getLooper()).idle();

        locationManager.simulateLocation(fix(50.5, 1_000_000L, 10f));
        // The fix arrives once the main looper runs, and the callback must see it there, not on
        // service_thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertFalse(offMainThread);
        assertEquals(50.5, service.getLastLocation().getLatitude(), 0);
        assertTrue(service.isStarted());
    }

    @Test
    public void olderAndLessAccurateFixIsDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService service = LocationService.getInstance();
        service.addCallback(callback);
        service.startUpdates(app);
        Location first = fix(50.5, 1_000_000L, 10f);
        locationManager.simulateLocation(first);
        // 999000 ms is earlier than the first fix's 1000000 ms, and 500 m accuracy is worse than
        // 10 m, so this fix is expected to be dropped and the latitude stays 50.5.
        locationManager.simulateLocation(fix(51.0, 999_000L, 500f));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(50.5, service.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void withoutLocationPermissionNothingStarts() {
        // With fine location denied, startUpdates returns false and the service stays unstarted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(LocationService.getInstance().startUpdates(app));
        assertFalse(LocationService.getInstance().isStarted());
    }

    @Test
    public void providerReceiverTellsListenersOnlyOfChanges() {
        final List<Boolean> gpsStates = new ArrayList<>();
        LocationContentReceiver.ProviderStateListener listener = new LocationContentReceiver.ProviderStateListener() {
            @Override
            public void onProviderStateChanged(boolean gpsEnabled, boolean networkEnabled) {
                gpsStates.add(gpsEnabled);
            }
        };
        // With needsInit set, the first broadcast produces no listener call while GPS is still on,
        // as the single recorded state shows.
        LocationContentReceiver.needsInit = true;
        LocationContentReceiver receiver = new LocationContentReceiver();
        LocationContentReceiver.registerListener(listener);
        Intent changed = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);

        receiver.onReceive(app, changed);
        // Turning GPS off is a real change, so the second broadcast reports gpsEnabled false and
        // isGpsEnabled follows.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        receiver.onReceive(app, changed);
        LocationContentReceiver.unregisterListener(listener);

        assertEquals(1, gpsStates.size());
        // Autoboxed false is Boolean.FALSE, so assertSame holds when false was passed.
        assertSame(Boolean.FALSE, gpsStates.get(0));
        assertFalse(LocationContentReceiver.isGpsEnabled());
    }
}
