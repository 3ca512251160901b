/*
 * Loads the SDK native libraries by name through System.loadLibrary and records per enum constant
 * whether a load succeeded, so later calls skip it.
 */
package com.lorrevel.androidstudiocommon;

public final class NativeLibraries {

    public enum SdkLibrary {
        DECODER_SDK ( "edgevisdecodersdk" ),
        ENCODER_SDK ( "edgevisencodersdk" );

        private String libraryName;
        /**
         * Set only by load after a successful System.loadLibrary; enum constants are single
         * instances, so the flag is shared by the whole process.
         */
        private boolean loaded = false;

        SdkLibrary ( String libaryName ) {
            this.libraryName = libaryName;
        }

        public String getLibraryName () {
            return this.libraryName;
        }

        public boolean isLoaded () {
            return this.loaded;
        }
    }

    private NativeLibraries() {

    }

    public static boolean load ( SdkLibrary library ) {

        boolean result = true;

        // A loaded library returns true without another attempt; a failed load leaves loaded
        // false, so the next call tries again.
        if ( !library.isLoaded () ) {
            try {
                System.loadLibrary ( library.getLibraryName () );
                library.loaded = true;
            } catch ( UnsatisfiedLinkError e ) {
                e.printStackTrace ();
                result = false;
            }
        }

        return result;
    }
}
