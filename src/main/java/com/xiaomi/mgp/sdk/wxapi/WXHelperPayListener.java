package com.xiaomi.mgp.sdk.wxapi;

import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付接口回调函数
 */
public interface WXHelperPayListener {
    /**
     * 微信支付完成后执行回调函数
	 * @param resp 微信支付接口执行结果
     */
    public void onWXPayCompleted(PayResp resp);
}
