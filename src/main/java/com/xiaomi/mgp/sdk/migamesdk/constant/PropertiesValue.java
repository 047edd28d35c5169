/*
 * Holds the SDK version number as a compile-time integer constant.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class PropertiesValue {
    public static final int sdkVersion = 1;
}
