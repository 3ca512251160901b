package com.lorrevel.edgevisencodersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrevel.edgevisencodersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "crypto";
  public static final int VERSION_CODE = 70101153;
  public static final String VERSION_NAME = "7.1.1";
}
