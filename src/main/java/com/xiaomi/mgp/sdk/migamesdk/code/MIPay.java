/*
 * Payment entry point: init takes the SDK parameters, pay takes an order and reports to the given
 * presenter, and refreshContext passes in an Activity.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameOrder;

/**
 * @Description 支付接口
 */
public interface MIPay {

    void init(Activity activity, SDKParams params);

    void pay(Activity activity, MiGameOrder payInfo, MIContact.IPayPresenter payPresenter);

    void refreshContext(Activity activity);
}
