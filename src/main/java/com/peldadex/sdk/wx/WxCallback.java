/*
 * Connects a host activity's lifecycle to WXHelperUtil for the WeChat SDK: only onCreate,
 * onNewIntent and onResp forward anything, and the other callbacks do nothing. Both forwarding
 * calls cast the activity to IWXAPIEventHandler, so the activity must implement it.
 */
package com.peldadex.sdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUtil;
import com.peldadex.sdk.base.IWxActivityCallback;

public class WxCallback implements IWxActivityCallback {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The cast throws ClassCastException if the activity does not implement
        // IWXAPIEventHandler.
        WXHelperUtil.getInstance().onCreate(activity, (IWXAPIEventHandler) activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        WXHelperUtil.getInstance().onNewIntent(activity,intent, (IWXAPIEventHandler) activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResp(Activity activity, final Bundle bundleArg) {
        // An anonymous subclass supplies getType and checkArgs from the bundle keys, and
        // fromBundle then fills the shared response fields before the rebuilt response is passed
        // on.
        BaseResp resp = new BaseResp() {
            @Override
            public boolean checkArgs() {
                return bundleArg.getBoolean("WX_RESP_CHECK_ARGS_BUNDLE");
            }

            @Override
            public int getType() {
                return bundleArg.getInt("WX_RESP_TYPE_BUNDLE");
            }
        };
        resp.fromBundle(bundleArg);
        WXHelperUtil.getInstance().onResp(activity, resp);

    }
}
