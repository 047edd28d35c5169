package com.xiaomi.mgp.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xiaomi.mgp.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oversea";
  public static final int VERSION_CODE = 1000006;
  public static final String VERSION_NAME = "1.0.6";
}
