/*
 * Key names for the fields of a request body: app id, sign, nonce, SDK version, timestamp and data
 * payload.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

//发送的请求体内容
public class RequestArgsName {
    public static final String APPID = "appid";

    public static final String SIGN = "sign";

    public static final String NONCE = "nonce";
    public static final String SDKVERSION = "sdkVersion";
    public static final String TIMESTAME = "timestamp";
    public static final String DATA = "data";
}
