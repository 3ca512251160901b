/*
 * Reports paths and space for the app's external files directories from
 * getExternalFilesDirs(null), reading the list afresh on every call. Entry 0 is the primary
 * volume; the secondary is the first non-null entry after it.
 */
package com.lorrevel.androidstudiocommon;

import java.io.File;

public class ExternalStorage {

    public static boolean hasSecondaryStorage () {
        return getSecondaryDir () != null;
    }

    private static File getSecondaryDir () {
        File[] storageDirs = ContextProvider.getAppContext().getExternalFilesDirs ( null );

        // Starting at 1 skips the primary, and null entries for unavailable volumes are passed
        // over, so [primary, null, sd] gives sd.
        for (int index = 1; index < storageDirs.length; index++) {
            if (storageDirs[index] != null) {
                return storageDirs[index];
            }
        }

        return null;
    }

    public static String getPrimaryPath () {
        // Entry 0 is read directly, without the null check applied to secondary entries.
        return ContextProvider.getAppContext().getExternalFilesDirs ( null )[0].getPath();
    }

    /**
     * The secondary getters read the first available volume after index 0. They return null, or 0
     * for space, when hasSecondaryStorage is false.
     */
    public static String getSecondaryPath () {
        String result = null;

        File secondaryDir = getSecondaryDir ();

        if ( secondaryDir != null ) {
            result = secondaryDir.getPath ();
        }

        return result;
    }

    public static long getPrimaryTotalSpace ( ) {
        // Sizes are in bytes, as File.getTotalSpace and getFreeSpace report them.
        return ContextProvider.getAppContext().getExternalFilesDirs ( null )[0].getTotalSpace ();
    }

    public static long getSecondaryTotalSpace ( ) {
        long result = 0;

        File secondaryDir = getSecondaryDir ();

        if ( secondaryDir != null ) {
            result = secondaryDir.getTotalSpace ();
        }

        return result;
    }

    public static long getPrimaryFreeSpace ( ) {
        return ContextProvider.getAppContext().getExternalFilesDirs ( null )[0].getFreeSpace ();
    }

    public static long getSecondaryFreeSpace ( ) {
        long result = 0;

        File secondaryDir = getSecondaryDir ();

        if ( secondaryDir != null ) {
            result = secondaryDir.getFreeSpace ();
        }

        return result;
    }
}
