// Stand-in for the statistics SDK's MiStatInterface (the SDK is not rebuilt): it uploads nothing
// and logs each call with what it was given (tag "MiStatInterface").
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Here initialize only sets a flag and never throws; recordPageStart and recordPageEnd are the
 * only calls that check that flag, so every other call logs even before initialize.
 */
public class MiStatInterface {
    private static final String TAG = "MiStatInterface";
    private static boolean initialized;

    public static void initialize(Context context, String appId, String appKey, String channel, boolean useSystemUploadingService) throws MiStatException {
        initialized = true;
        Log.i(TAG, "initialize appId=" + appId + " appKey=" + appKey + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long value) {
        Log.i(TAG, "setUploadPolicy " + policy + " " + value);
    }

    public static void enableExceptionCatcher(boolean enabled) {
        Log.i(TAG, "enableExceptionCatcher " + enabled);
    }

    public static void enableLog(boolean enabled) {
        Log.i(TAG, "enableLog " + enabled);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.i(TAG, "recordCountEvent " + category + " " + key + " " + params);
    }

    public static void recordException(Throwable e) {
        Log.i(TAG, "recordException " + e);
    }

    public static void recordPageStart(Activity activity, String page) throws MiStatException {
        checkInitialized();
        Log.i(TAG, "recordPageStart " + page);
    }

    public static void recordPageEnd(Activity activity, String page) throws MiStatException {
        checkInitialized();
        Log.i(TAG, "recordPageEnd " + page);
    }

    private static void checkInitialized() throws MiStatException {
        if (!initialized) {
            throw new MiStatException("MiStatInterface is not initialized");
        }
    }
}
