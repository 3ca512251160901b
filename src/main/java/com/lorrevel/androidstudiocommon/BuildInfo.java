package com.lorrevel.androidstudiocommon;

/**
 * Contains details about this build.
 */
public class BuildInfo {
    /**
     * Constants identifying this build. They are copied into every class that reads them.
     */
    public static final String productName = "US6812-Android-Encoder-Partner-Brand";
    public static final String buildId = "7d59a21";
}
