// Stand-in for the Play billing service that IabHelper binds (action
// com.android.vending.billing.InAppBillingService.BIND): one store account kept in this process.
// Its purchase screen ends without a purchase (unpaid) unless a signing key was set, which only
// tests do; a paid purchase is signed with that key and stays owned until consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends Service {
    /** Set by tests only: the key purchases are signed with; while null nothing gets paid. */
    public static PrivateKey signingKey;
    /** Owned, not yet consumed purchases: product id -> {purchase data, signature, token}. */
    public static final Map<String, String[]> owned = new LinkedHashMap<>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
        }

        /** 7 (item already owned) until the earlier purchase of the product is consumed. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            synchronized (owned) {
                if (owned.containsKey(sku)) {
                    bundle.putInt("RESPONSE_CODE", 7);
                    return bundle;
                }
            }
            Intent screen = new Intent(InAppBillingService.this, PurchaseActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (owned) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    data.add(e.getValue()[0]);
                    signatures.add(e.getValue()[1]);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        /** 0 when a purchase with this token was owned (now consumed), else 8 (item not owned). */
        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    if (e.getValue()[2].equals(purchaseToken)) {
                        owned.remove(e.getKey());
                        return 0;
                    }
                }
            }
            return 8;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The purchase screen: answers at once. Unpaid: RESULT_CANCELED with response 1 (user
     * canceled). Paid: RESULT_OK with the signed purchase data, now owned.
     */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            PrivateKey key = signingKey;
            if (key == null) {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
                finish();
                return;
            }
            try {
                String sku = getIntent().getStringExtra("sku");
                JSONObject purchase = new JSONObject();
                purchase.put("orderId", "GPA." + UUID.randomUUID());
                purchase.put("packageName", getIntent().getStringExtra("packageName"));
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", getIntent().getStringExtra("developerPayload"));
                String token = UUID.randomUUID().toString();
                purchase.put("purchaseToken", token);
                String data = purchase.toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(key);
                signer.update(data.getBytes("UTF-8"));
                String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
                synchronized (owned) {
                    owned.put(sku, new String[]{data, signature, token});
                }
                result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", signature);
                setResult(RESULT_OK, result);
            } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 6));
            }
            finish();
        }
    }
}
