/*
 * Sells Google Play in-app products through IabHelper. init creates the helper with the configured
 * public key, starts its asynchronous setup and registers an activity listener that forwards
 * purchase results and disposes the helper on destroy. pay queries the inventory. If the product
 * is not already owned, the purchase flow is launched with a cp_order_id payload; if it is owned,
 * the old purchase is consumed first and the purchase is launched from onConsumeFinished. The
 * isConsumeQuery and isConsumePurchase flags tell onConsumeFinished which case it is in.
 * isPayPending lets a pay made while the service is disconnected wait for a fresh setup.
 */
package com.xiaomi.mgp.sdk.channels.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabHelper;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabResult;
import com.xiaomi.mgp.sdk.channels.pay.utils.Inventory;
import com.xiaomi.mgp.sdk.channels.pay.utils.Purchase;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class GooglePay implements MIPay,
        IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener {
    private Activity mContext;
    private String mPaykey;
    private MIContact.IPayPresenter mPayPresenter;
    private MiGameOrder mOrder;

    /**
     * Counts finished setups over the whole life of the object and is never reset. This bounds the
     * response-20 retries to three setup attempts in total.
     */
    private int indexFlag = 0;
    private IabHelper mIabHelper;
    /**
     * Passed to launchPurchaseFlow; onActivityResult forwards only results that carry this code.
     */
    private static final int RC_REQUEST = 9001;
    private boolean isReadyPay = false;
    /**
     * isConsumeQuery marks a consume started from the inventory query for a stale purchase.
     * isConsumePurchase marks a consume of the purchase just bought. Only the first case makes
     * onConsumeFinished launch a new purchase.
     */
    private boolean isConsumeQuery = false;
    private boolean isConsumePurchase = false;
    /**
     * True while a pay waits for the setup restarted in pay; onIabSetupFinished either resumes
     * that pay or fails it.
     */
    private boolean isPayPending = false;


    @Override
    public void init(Activity context, SDKParams params) {
        mContext = context;
        mPaykey = params.getString("googlePay_publicKey");
        mIabHelper = new IabHelper(mContext, mPaykey);
        mIabHelper.enableDebugLogging(true, "MiGameSDK");
        // Setup completes asynchronously, and isReadyPay becomes true only in onIabSetupFinished.
        // A pay made before then shows the toast and returns.
        mIabHelper.startSetup(this);
        // The registered listener is the only route by which purchase results reach
        // handleActivityResult and the helper gets disposed.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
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
            if (mIabHelper != null) {
                mIabHelper.dispose();
                // With the helper nulled, a later pay shows the init toast, and the callbacks skip
                // their helper calls.
                mIabHelper = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d("MiGameSDK", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (requestCode == RC_REQUEST && mIabHelper != null) {
                if (mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("MiGameSDK", "onActivityResult handled by IABUtil.");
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

    @Override
    public void pay(Activity context, MiGameOrder order, MIContact.IPayPresenter payPresenter) {
        mContext = context;
        mOrder = order;
        mPayPresenter = payPresenter;

        // This early return sends no presenter callback; the caller only sees the toast.
        if (null == mIabHelper || !isReadyPay) {
            Toast.makeText(mContext, "please call methods to init sdk", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mIabHelper.isServiceDisconnected()) {
            mIabHelper.queryInventoryAsync(true, this);
            return;
        }
        // the pay goes on once the new setup has finished
        isPayPending = true;
        mIabHelper.startSetup(this);
    }

    @Override
    public void refreshContext(Activity context) {
        this.mContext = context;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {

        // A consume counts as successful when either isSuccess() is true or the response code is
        // 0.
        if (result.isSuccess() || result.getResponse() == 0) {

            Log.d("MiGameSDK", "Google pay onConsumeFinished：" + purchase.getSku());
            // An old purchase of this product was consumed; start the new purchase now
            if (isConsumeQuery && !isConsumePurchase) {
                if (mIabHelper == null && mPayPresenter != null) {
                    mPayPresenter.onPayFailed(1, "google purchase failed：" + result.toString());
                    return;
                }
                // The payload is the JSON object {"cp_order_id": order id}, the same shape that
                // onQueryInventoryFinished builds.
                mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), RC_REQUEST,
                        GooglePay.this, new JSONObject(Collections.singletonMap("cp_order_id", mOrder.getOrderId())).toString());
            }
        } else if (isConsumeQuery && !isConsumePurchase && mPayPresenter != null) {
            mPayPresenter.onPayFailed(1, "google purchase failed：" + result.toString());
        }
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        // A failure is assumed when either isFailure() is true or the response code is nonzero.
        if (result.isFailure() || result.getResponse() != 0) {
            if (mPayPresenter != null) {
                mPayPresenter.onPayFailed(1, "google purchase failed：" + result.getMessage());
            }
            return;
        }

        // The flags are switched before consuming so that onConsumeFinished does not launch
        // another purchase. Success is reported just below without waiting for the consume, and
        // also when the SKU differs from the order's product.
        if (info.getSku().equals(mOrder.getProductId())) {
            isConsumePurchase = true;
            isConsumeQuery = false;
            if (mIabHelper != null) {
                mIabHelper.consumeAsync(info, GooglePay.this);
            }
        }

        MIPayResult payResult = new MIPayResult();
        payResult.fromGooglePay(info.getSignature(), info.getOriginalJson(), info.getToken(), info.getSku(), info.getPackageName(), info.getOrderId());
        if (mPayPresenter != null) {
            mPayPresenter.onPaySuccess(1, payResult);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {

        indexFlag++;

        // A pay waiting for this setup goes on or fails, unless a retry follows
        if (isPayPending && !(result != null && result.getResponse() == 20 && indexFlag < 3)) {
            isPayPending = false;
            if (result != null && result.isSuccess()) {
                mIabHelper.queryInventoryAsync(true, this);
            } else if (mPayPresenter != null) {
                mPayPresenter.onPayFailed(1, "google pay init failed：" + result);
            }
        }

        if (result != null) {

            // Response 3 only shows a toast and leaves isReadyPay unchanged.
            if (result.getResponse() == 3) {
                Toast.makeText(mContext, "google pay init failed：" + result.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Retry the setup, at most three attempts in total
            if (result.getResponse() == 20 && indexFlag < 3) {
                mIabHelper.startSetup(this);
                return;
            }

            // Any other response leaves isReadyPay at its previous value.
            if (result.getResponse() == 0 && result.isSuccess()) {
                isReadyPay = true;
                Log.d("MiGameSDK", "google pay init success");
            }
        } else
            Toast.makeText(mContext, "google pay init failed：result=null", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory data) {
        Log.d("MiGameSDK", "google pay query inventory：" + result.toString());
        if (result.isFailure() || result.getResponse() != 0) {
            if (mPayPresenter != null) {
                mPayPresenter.onPayFailed(1, "google pay query inventory failed：" + result.toString());
            }
            return;
        }

        // With no usable owned purchase of the product, the purchase is launched directly.
        if (!data.hasPurchase(mOrder.getProductId())
                || data.getPurchase(mOrder.getProductId()) == null) {

            JSONObject obj = new JSONObject();
            try {
                // A failure here is only printed, and the payload is then "{}".
                obj.put("cp_order_id", mOrder.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mIabHelper != null) {
                mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), RC_REQUEST,
                        this, obj.toString());
            }
            return;
        }

        // An unconsumed purchase of this product exists; consume it first
        if (mIabHelper != null) {
            // The owned purchase must be consumed before the product can be bought again;
            // onConsumeFinished launches the purchase once the consume succeeds.
            mIabHelper.consumeAsync(data.getPurchase(mOrder.getProductId()), this);
            isConsumePurchase = false;
            isConsumeQuery = true;
        }

    }
}
