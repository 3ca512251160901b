/*
 * Fixed brand and network name strings, shared as compile-time constants.
 */
package com.lorrevel.androidstudiocommon;

public class BrandNames {
    public static final String brandName = "example vendor";
    public static final String partnerBrandName = "example monitoring";

    public static final String networkName = "example network";
}
