/*
 * Pay plugin whose isSupportMethod accepts only "pay", which it hands to OSDK.pay, where the Mi
 * order is built.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.utils.Arrays;

public class OSDKPay implements IPay {

    private String[] supportedMethods = new String[]{
            "pay"
    };

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams payParams) {
        OSDK.getInstance().pay(payParams);
    }

    @Override
    public void payCustom(PayParams payParams, String channel) {

    }
}
