/*
 * Gives empty bodies for each activity callback declared here, so a subclass overrides only the
 * events it cares about. The one piece of state is the time of the latest onResume, which onPause
 * reads to work out how long the activity stayed resumed.
 */
package com.peldadex.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.peldadex.sdk.base.IActivityCallback;

public class ActivityCallbackAdapter implements IActivityCallback {

    private static final long IGNORE_TIME = 5000l;
    /**
     * Wall-clock milliseconds of the latest onResume. It stays 0 until the first resume, and
     * onPause takes that 0 to mean no resume yet, leaving its elapsed time at 0.
     */
    private long mLastResumeTime = 0;

    @Override
    public void onPause() {
        long ignoreTime = 0l;
        if (0l != mLastResumeTime) {
            ignoreTime = System.currentTimeMillis() - mLastResumeTime;
        }

        if (ignoreTime <= IGNORE_TIME) {
        }
    }

    @Override
    public void onResume() {
        mLastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
