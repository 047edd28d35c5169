/*
 * Pay plugin contract, plugin type 2, implemented by OSDKPay.
 */
package com.peldadex.sdk;

public interface IPay extends IPlugin {

    public static final int PLUGIN_TYPE = 2;

    /**
     * 支付
     * @param pay
     * 支付参数
     */
    public void pay(PayParams pay);

    void payCustom(PayParams pay, String channel);
}
