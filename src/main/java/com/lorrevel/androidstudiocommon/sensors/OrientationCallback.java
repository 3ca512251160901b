package com.lorrevel.androidstudiocommon.sensors;

/**
 * Callback for the orientationSensor Facade.
 * <p/>
 * Used to be informed when the orientationSensor Facade indicates that the device
 * orientation has changed.
 * <p/>
 */
public interface OrientationCallback {

    /**
     * Informs clients of a change in orientation.
     *
     * @param azimuth rotation of the device of the y in degrees
     * @param pitch   rotation of the device of the x in degrees
     * @param roll    rotation of the device of the z in degrees
     */
    void onOrientationChanged(double azimuth, double pitch, double roll);

}
