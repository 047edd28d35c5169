package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;

/**
 * Receives SDK results. MiGameSdk delivers each one on the main thread, via Handler.post, to every
 * registered listener in registration order.
 */
public interface MiGameSdkListener {

    /**
     * 初始化回调
     * @param ret 结果码
     * @param desc 结果描述
     */
    void onInitCompleted(int ret, String desc);

    /**
     * 登录回调
     * @param ret 结果码
     * @param userInfo  用户对象
     */
    void onLoginCompleted(int ret, MIUserInfo userInfo);

    /**
     * 绑定回调
     * @param ret 绑定结果
     * @param userInfo 用户对象
     */
    void onBindCompleted(int ret, MIUserInfo userInfo);

    /**
     * 支付回调
     * @param ret 支付结果
     * @param payInfo 支付结果返回对象
     */
    void onPayCompleted(int ret, MIPayInfo payInfo);

    /**
     * 切换用户回调
     * @param ret 切换结果
     * @param userInfo 用户对象
     */
    void onSwitchCompleted(int ret, MIUserInfo userInfo);
}
