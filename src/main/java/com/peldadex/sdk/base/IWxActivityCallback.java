/*
 * Receives the WeChat entry activity's lifecycle events, each with that activity as the first
 * argument, so an implementation can act on the activity that delivered the event.
 */
package com.peldadex.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Events of the game's WeChat entry activity, which passes itself, and the WeChat response as a
 * bundle (onResp).
 */
public interface IWxActivityCallback {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Carries the WeChat response packed into a Bundle, together with the entry activity that
     * received it.
     */
    void onResp(Activity activity, Bundle bundle);
}
