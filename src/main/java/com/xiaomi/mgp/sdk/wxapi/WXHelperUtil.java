package com.xiaomi.mgp.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * Glue for the game's WeChat entry activity: its intents go to MiGameSdk's IWXAPI, and the
 * responses it gets back go to the login or pay listener set on MiGameSdk.
 */
public class WXHelperUtil {

    private static WXHelperUtil instance;

    public static WXHelperUtil getInstance() {
        if (instance == null) {
            instance = new WXHelperUtil();
        }
        return instance;
    }

    public void onCreate(Activity activity, IWXAPIEventHandler handler) {
        MiGameSdk.getInstance().getIwxapi().handleIntent(activity.getIntent(), handler);
    }

    public void onNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        activity.setIntent(intent);
        MiGameSdk.getInstance().getIwxapi().handleIntent(intent, handler);
    }

    /**
     * The response is rebuilt by its type as a SendAuth.Resp or PayResp from its bundle; other
     * types are dropped. The entry activity has done its part and is finished.
     */
    public void onResp(Activity activity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                WXHelperUserListener userListener = MiGameSdk.getInstance().getWxHelperUserListener();
                if (userListener != null) {
                    userListener.onWXLoginCompleted(new SendAuth.Resp(bundle));
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                WXHelperPayListener payListener = MiGameSdk.getInstance().getWxHelperPayListener();
                if (payListener != null) {
                    payListener.onWXPayCompleted(new PayResp(bundle));
                }
                break;
            default:
                break;
        }
        activity.finish();
    }
}
