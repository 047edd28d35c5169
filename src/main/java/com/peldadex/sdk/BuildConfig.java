package com.peldadex.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldadex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "osdk_oversea";
  public static final int VERSION_CODE = 10103000;
  public static final String VERSION_NAME = "1.1.3-staging-osdk-staging-1.0.6";
}
