// Stand-in for the India cashier SDK: pay() opens its cashier screen for a result, and the screen
// answers with the extra "returnData" JSON {tradeId,status,returnUrl}. It answers FAILURE
// (unpaid) unless a test set another status.
package com.mipay.india.ucashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UCashier {
    public static final int REQUEST_CODE = 2048;
    /** Set by tests only: the status the cashier answers (SUCCESS, FAILURE or PENDING). */
    public static String status = "FAILURE";

    /**
     * content: {"content": order JSON text, "sign": the merchant's signature over it}; ref: the
     * merchant's reference, the prefix of the trade id.
     */
    public static void pay(Activity activity, String content, String ref) {
        Intent intent = new Intent(activity, CashierActivity.class)
                .putExtra("content", content).putExtra("ref", ref);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The cashier screen: answers at once for the order in its content. */
    public static class CashierActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                JSONObject signed = new JSONObject(getIntent().getStringExtra("content"));
                JSONObject order = new JSONObject(signed.getString("content"));
                JSONObject returnData = new JSONObject();
                returnData.put("tradeId", getIntent().getStringExtra("ref") + order.getString("outOrderId"));
                returnData.put("status", status);
                returnData.put("returnUrl", "");
                setResult(RESULT_OK, new Intent().putExtra("returnData", returnData.toString()));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
