/*
 * Boolean switches, all false, that EncoderApplication checks before turning on optional tooling.
 */
package com.lorrevel.androidencoder;

public final class DebugFlags {
    public static final Boolean enableVerboseLogging = Boolean.valueOf(false);
    public static final Boolean enableLeakDetection = Boolean.valueOf(false);
    public static final Boolean enableRemoteLogging = Boolean.valueOf(false);
}
