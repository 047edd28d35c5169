/*
 * Pays through the UCashier cashier. pay builds an order JSON from fixed partner and contact
 * values plus the order's id, amount, description, name and creation time. It signs that JSON with
 * RSASignature and hands the signed string to UCashier.pay. The outcome comes back through the
 * activity listener registered in init: the returnData JSON's status is mapped to a success,
 * failure or pending report on the presenter. Code 2 is passed on every presenter callback, where
 * GooglePay passes 1.
 */
package com.xiaomi.mgp.sdk.channels.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mipay.india.ucashier.UCashier;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.channels.pay.utils.RSASignature;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;

import org.json.JSONObject;

public class MiPay implements MIPay {
    private Activity context;
    private SDKParams params;

    private MiGameOrder order;

    private MIContact.IPayPresenter payPresenter;

    @Override
    public void init(Activity activity, SDKParams sdkParams) {
        context = activity;
        params = sdkParams;

        // Without this registration, onActivityResult below never runs and no payment outcome
        // reaches the presenter.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
    }

    @Override
    public void pay(Activity context, MiGameOrder order, MIContact.IPayPresenter presenter) {
        // These fields are overwritten on each call, and the listener reads payPresenter, so only
        // the most recent pay's presenter hears the result.
        this.context = context;
        this.order = order;
        this.payPresenter = presenter;

        try {
            JSONObject orderData = new JSONObject();
            orderData.put("partnerId", "10000004");
            orderData.put("firstname", "unsettled");
            orderData.put("email", "unsettled");
            orderData.put("phoneNo", 10000004);
            orderData.put("outOrderId", this.order.getOrderId());
            orderData.put("orderAmount", this.order.getMoney());
            orderData.put("orderDesc", this.order.getProductDesc());
            orderData.put("goodName", this.order.getProductName());
            orderData.put("goodType", "ordinary");
            // The time is sent in seconds: for example, 1700000000123 ms becomes 1700000000.
            orderData.put("createTime", System.currentTimeMillis() / 1000);

            String content = orderData.toString();

            // UCashier receives the signed output, not the raw JSON.
            content = RSASignature.signByPrivateKeyJson(content);

            UCashier.pay(this.context, content, "miref");
        } catch (Exception e) {
            e.printStackTrace();
            if (payPresenter != null) {
                payPresenter.onPayFailed(2, "india pay failure");
            }
        }
    }

    @Override
    public void refreshContext(Activity activity) {
        context = activity;
    }

    private MIActivityListener activityListener = new MIActivityListener() {
        @Override
        public void onCreate() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Results are matched by resultCode alone, not requestCode. A cancelled or otherwise
            // non-OK result produces no presenter callback.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A missing extra or a missing key throws, and the catch below only prints it,
                    // so the presenter hears nothing.
                    String returnData = data.getStringExtra("returnData");
                    JSONObject json = new JSONObject(returnData);

                    String tradeId = json.getString("tradeId");
                    String status = json.getString("status");
                    String returnUrl = json.getString("returnUrl");

                    // Maps status strings to ints. Any other string, including lower-case
                    // "success", leaves iStatus at -1, which matches no case, so no callback is
                    // made.
                    class Status {
                        static final int SUCCESS = 0;
                        static final int FAILURE = 1;
                        static final int PENDING = 2;
                    }

                    int iStatus = -1;
                    switch (status) {
                        case "SUCCESS":
                            iStatus = Status.SUCCESS;
                            break;
                        case "FAILURE":
                            iStatus = Status.FAILURE;
                            break;
                        case "PENDING":
                            iStatus = Status.PENDING;
                            break;
                    }

                    switch (iStatus) {
                        case Status.SUCCESS:
                            MIPayResult payResult = new MIPayResult();
                            payResult.fromIndiaPay(tradeId, status, returnUrl);
                            if (payPresenter != null) {
                                payPresenter.onPaySuccess(2, payResult);
                            }
                            break;
                        case Status.FAILURE:
                            if (payPresenter != null) {
                                payPresenter.onPayFailed(2, "india pay failure");
                            }
                            break;
                        // A pending payment is reported through onPayFailed, so callers can tell
                        // it from a real failure only by its message text.
                        case Status.PENDING:
                            if (payPresenter != null) {
                                payPresenter.onPayFailed(2, "india pay pending");
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }
    };
}
