/*
 * Receives the host activity's events. PeldaDexSDK's lifecycle methods forward all of them except
 * onBackPressed and onConfigurationChanged.
 */
package com.peldadex.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Host activity events handed on to a plugin.
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration config);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
