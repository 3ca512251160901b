package com.lorrevel.androidstudiocommon.sensors;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.lorrevel.androidstudiocommon.DbApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facade to the events received from the Android rotation vector sensor.
 * <p/>
 */

@SuppressWarnings({"unused", "deprecation"})
public class OrientationSensor {

    // Created eagerly, so the application context is read in the constructor when this class is
    // first used.
    private static OrientationSensor instance = new OrientationSensor();

    // Keyed by hashCode, with weak values. A collected callback's entry stays in the map, so the
    // sensor stays registered until removeCallback empties the map.
    private ConcurrentHashMap<Integer, WeakReference<OrientationCallback>> callbacks = new ConcurrentHashMap<>();

    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    // Sixteen floats, a 4x4 matrix, which getRotationMatrixFromVector and remapCoordinateSystem
    // both accept.
    private final float[] rotationMatrix = new float[16];

    private double roll = 0;
    private double pitch = 0;
    private double azimuth = 0;

    public static OrientationSensor getInstance() {
        return instance;
    }


    /**
     * Sets the auto rotation
     *
     * @param enable is it auto rotating
     */
    public static void setAutoRotation(boolean enable) {

        // From API 23 onwards we have to prompt the user to allow the app to change settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, without the write-settings grant, this opens the system grant screen
            // and returns without changing anything. The caller must call again once the grant is
            // given.
            if (!Settings.System.canWrite(DbApplication.getAppContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + DbApplication.getAppContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DbApplication.getAppContext().startActivity(intent);
                return;
            }
        }

        // set Android auto rotation, locking the current rotation when disabled
        int rotationValue = (enable ? 1 : 0);
        WindowManager wm = (WindowManager) DbApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // The current display rotation is written as USER_ROTATION, so turning auto-rotate off
        // locks the screen in its present orientation.
        int screenRotation = wm.getDefaultDisplay().getRotation();

        if (!enable) {
            Settings.System.putString(DbApplication.getAppContext().getContentResolver(), Settings.System.USER_ROTATION, Integer.toString(screenRotation));
        }

        // ACCELEROMETER_ROTATION is 1 for auto-rotate and 0 for locked.
        Settings.System.putInt(DbApplication.getAppContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationValue);

    }

    /**
     * Does the device automatically rotate or is the user locked
     *
     * @return is device auto rotating
     */
    public static boolean isAutoRotationEnabled() {
        // A missing setting reads as 0, that is, not auto-rotating.
        return Settings.System.getInt(DbApplication.getAppContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private OrientationSensor() {
        sensorManager = (SensorManager) DbApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Reads the current orientation values; the given values are not used.
     *
     * @param a_azimuth preferred rotation about the y axis
     * @param a_pitch   preferred rotation about the x axis
     * @param a_roll    preferred rotation about the z axis
     */
    public void dispatchOrientation(double a_azimuth, double a_pitch, double a_roll) {
        double c_a, c_p, c_r;
        synchronized (OrientationSensor.this) {
            c_a = azimuth;
            c_p = pitch;
            c_r = roll;
        }

    }

    /**
     * Add a listener
     *
     * @param callback what has to know when the orientation has changed
     */
    public void addCallback(OrientationCallback callback) {
        if (callback != null) {
            // The sensor is registered only when the first callback arrives and a rotation vector
            // sensor exists. Without one, callbacks are stored but never called.
            if ((callbacks.isEmpty()) && (sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).size() != 0)) {
                sensor = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).get(0);
                rotationMatrix[0] = 1.0f;
                rotationMatrix[4] = 1.0f;
                rotationMatrix[8] = 1.0f;
                rotationMatrix[12] = 1.0f;
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }

            // A callback with the same hashCode replaces the stored one. Removal must use an
            // object with the same hashCode.
            callbacks.put(callback.hashCode(), new WeakReference<>(callback));

        }
    }

    public double getAzimuth() {
        return azimuth;
    }

    /**
     * Remove an existing listener
     *
     * @param callback listener to remove
     */
    public void removeCallback(OrientationCallback callback) {
        if (callback != null) {
            callbacks.remove(callback.hashCode());
            if (callbacks.isEmpty()) {
                // The listener is unregistered only once no callback entries remain.
                sensorManager.unregisterListener(sensorListener);
            }
        }
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    /**
     * Listen for updates from the orientation sensor.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {


            // Callbacks run while this object's monitor is held, on the thread that delivers
            // sensor events.
            synchronized (OrientationSensor.this) {
                if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

                    final float[] rotatedMatrix = new float[16];

                    // Maps Y to Z, so angles are measured with the device held upright rather than
                    // lying flat.
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotatedMatrix);

                    float[] orientation = new float[3];
                    orientation = SensorManager.getOrientation(rotatedMatrix, orientation);


                    // convert to degrees in the range 0..360
                    azimuth = (Math.toDegrees(orientation[0]) + 360) % 360;
                    // Shifts into 0..360, for example -30 degrees becomes (-30 + 360) % 360 = 330.
                    pitch = (Math.toDegrees(orientation[1]) + 360) % 360;
                    // Roll is mirrored. A raw 30 degrees gives 360 - 30 = 330, and a raw 0 gives
                    // 360, so roll lies in (0, 360].
                    roll = 360 - (Math.toDegrees(orientation[2]) + 360) % 360;

                    for (WeakReference<OrientationCallback> weak : callbacks.values()) {
                        final OrientationCallback callback = weak.get();
                        if (callback != null) {
                            callback.onOrientationChanged(azimuth, pitch, roll);
                        }
                    }
                }
            }
        }
    };

}
