/*
 * Returns the outcomes of init, login, bind, pay and account switch to the caller, each as an int
 * status with either a message or an info object.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * @Description SDK调用方传递进来, 与SDK进行数据交互的监听器
 * 也要用于SDK与转接平台之间的数据交互;
 * 这里定义的方法需要被统一到小米,转接平台,各平台三方SDK的监听器中
 */
public interface MIListener {

    void onInitResult(int status, String msg);

    void onLoginResult(int status, MIUserInfo userInfo);

    void onBindResult(int status, MIUserInfo userInfo);

    void onPayResult(int status, MIPayInfo payInfo);

    void onSwitchResult(int status, MIUserInfo userInfo);
}
