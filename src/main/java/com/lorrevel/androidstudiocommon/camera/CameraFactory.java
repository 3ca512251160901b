/*
 * Hands out camera engines and recognises a set of Samsung models by manufacturer and model code.
 * createCamera always returns a new CameraCapture, so callers depend only on CameraEngine.
 */
package com.lorrevel.androidstudiocommon.camera;

import com.lorrevel.androidstudiocommon.DeviceIds;

/**
 * Camera factory, used to isolate construction of cameras from callers.
 */
public final class CameraFactory
{
    private CameraFactory()
    {
    }

    /**
     * Create an instance of a camera engine.
     *
     * @return The newly constructed camera engine.
     */
    public static CameraEngine createCamera()
    {
        return new CameraCapture();
    }

    /**
     * True when the manufacturer is samsung in any case and the model contains one of five codes.
     * The equalsIgnoreCase checks add only exact case-insensitive matches, so "ek-gc100" matches.
     * Used to flag optical zoom on back cameras.
     */
    public static boolean isSamsungLegacyCamera()
    {
        String model = DeviceIds.getModel();

        return
                DeviceIds.getManufacturer().equalsIgnoreCase("samsung") &&
                        (
                                model.contains("EK-GC100") ||
                                        model.equalsIgnoreCase("EK-GC100") ||
                                        model.contains("EK-GC110") ||
                                        model.equalsIgnoreCase("EK-GC110") ||
                                        model.contains("EK-GC200") ||
                                        model.equalsIgnoreCase("EK-GC200") ||
                                        model.contains("SM-C101") ||
                                        model.equalsIgnoreCase("SM-C101") ||
                                        model.contains("SM-C105") ||
                                        model.equalsIgnoreCase("SM-C105")
                        );
    }
}
