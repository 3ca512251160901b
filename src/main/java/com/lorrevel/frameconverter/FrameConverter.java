package com.lorrevel.frameconverter;

/**
 * Native methods need the "frameconverter" library, which this static block loads once when the
 * class is first used; if it is missing, class initialisation fails.
 */
public class FrameConverter {
    private static boolean libraryLoaded = false;
    static {
        if (!libraryLoaded) {
            System.loadLibrary("frameconverter");
            libraryLoaded = true;
        }
    }

    /**
     * Copies YV12 to I420 data with line length adjust
     */
    public static native byte[] convertYV12toYUVI420(byte[] input, int width, int height, int ystride, int cstride);

    /**
     * decodes JPEG in RAM to I420
     *
     * returns
     * byte[] destination I420 buffer w*h*1.5
     */
    public static native byte[] decodeMJPEGtoYUVI420(byte[] target, int size, int width, int height);

    /**
     * @param ystrideoffset the amount to add to delineate the next line of the y plane
     */
    public static native byte[] convertYUVI420toNV21(byte[] target, int width, int height, int ystrideoffset, boolean flipped);
}
