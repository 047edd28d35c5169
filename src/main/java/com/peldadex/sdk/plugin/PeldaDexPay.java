package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IPay;
import com.peldadex.sdk.OSDKPay;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.verify.PeldaDexProxy;
import com.peldadex.sdk.verify.UOrder;

/**
 * Holds the pay plugin (OSDKPay). A pay first asks the server for an order (off the main
 * thread), then hands the params with the order id to the plugin on the main thread; without an
 * order the game gets pay result 11.
 */
public class PeldaDexPay {
    private static PeldaDexPay instance;

    private IPay payPlugin;

    private PeldaDexPay() {
    }

    public static PeldaDexPay getInstance() {
        if (instance == null) {
            instance = new PeldaDexPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = new OSDKPay();
    }

    public boolean isSupport(String method) {
        return payPlugin != null && payPlugin.isSupportMethod(method);
    }

    public void pay(PayParams data) {
        startPay(data, null);
    }

    public void payCustom(PayParams data, String cmd) {
        startPay(data, cmd);
    }

    /**
     * A null cmd goes to the plugin's pay, any other to its payCustom.
     */
    private void startPay(final PayParams data, final String cmd) {
        if (payPlugin == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                final UOrder order = PeldaDexProxy.getOrder(data);
                PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (order == null) {
                            PeldaDexSDK.getInstance().onResult(11, "get order failed");
                            return;
                        }
                        data.setOrderID(order.getOrder());
                        if (cmd == null) {
                            payPlugin.pay(data);
                        } else {
                            payPlugin.payCustom(data, cmd);
                        }
                    }
                });
            }
        }).start();
    }
}
