package com.xiaomi.mgp.sdk.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登陆接口回调函数
 */
public interface WXHelperUserListener {
    /**
     * 微信登陆完成后执行回调函数
	 * @param resp 微信登陆接口执行结果
     */
    public void onWXLoginCompleted(SendAuth.Resp resp);
}
