/*
 * Declares two private static boolean flags, isDebug and eventUpload, with no accessors.
 */
package com.xiaomi.migame.analytics.constant;

public class GameConfigs {


    private static boolean isDebug;
    private static boolean eventUpload;


}
