/*
 * Gathers Activity lifecycle, state-saving and activity-result callbacks into one interface, so an
 * implementer receives these events from whichever activity calls it.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.content.Intent;
import android.os.Bundle;

/**
 * @Description 转接平台Activity的一些方法接口,各平台的SDK需要重写相应的方法
 */
public interface MIActivityListener {

    void onResume();

    void onCreate();

    void onStop();

    void onStart();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
