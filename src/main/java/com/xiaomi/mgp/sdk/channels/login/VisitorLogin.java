/*
 * Runs a guest (visitor) login against the SDK server. init posts a signed request with the app
 * id, a timestamp and a nonce, and records the answer in a flag. login builds a signed body with
 * the device identifier and any visitor id stored in preferences, posts it, and turns the returned
 * appid, userId and token into an MIUserResult for the login presenter. bind never contacts the
 * server and always reports failure. The presenters are kept in fields so that the anonymous HTTP
 * callbacks can reach them through VisitorLogin.this.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpListener;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpSender;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLogin implements MIUser {
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    /**
     * Set only by the callbacks in init: true on a successful reply, false on a failure. It stays
     * false until a reply arrives or when the request is never sent.
     */
    private boolean isApproved = false;

    @Override
    public void init(Activity context, SDKParams params) {
        // The app id comes from the SDK's global params, not from the params argument passed to
        // init.
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appid", appid);
            jsonBody.put("timestamp", StampUtils.timestamp());
            // The nonce is derived from the same endpoint URL that the request is posted to below.
            jsonBody.put("nonce", StampUtils.randstamp(UrlPath.getInstance().canTouristLogin()));
            // encStr is called last, after every field is in jsonBody; a field put after this call
            // would fall outside what it processes.
            SignUtils.encStr(jsonBody);
            // Ask the server whether tourist login is allowed for this app
            HttpSender.sendSynPost(UrlPath.getInstance().canTouristLogin(), jsonBody, new HttpListener() {
                @Override
                public void onSuccess(int code,JSONObject result,String message) {
                    isApproved = true;
                }
                @Override
                public void onFailed(int code, String message) {
                    isApproved = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter loginPresenter) {

        // Stored in a field that the callbacks read, so a second login call made before the first
        // reply arrives redirects that reply to the newer presenter.
        this.loginPresenter = loginPresenter;
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        String userId = PreferencesUtils.getString(context, "visitorId");

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appid", appid);
            jsonBody.put("uniqueIdentify", MiGameVisitorID.getInstance().getID());
            jsonBody.put("userName", "test");
            jsonBody.put("brand", "test");
            jsonBody.put("model", "test");
            jsonBody.put("product","test");
            jsonBody.put("manufacturer","test");

            jsonBody.put("timestamp", StampUtils.timestamp());
            jsonBody.put("nonce", StampUtils.randstamp(UrlPath.getInstance().touristLogin()));
            // An empty stored id leaves the userId key out of the body entirely, rather than
            // sending an empty value.
            if (!userId.equals("")) {
                jsonBody.put("userId", userId);
            }
            SignUtils.encStr(jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpSender.sendSynPost(UrlPath.getInstance().touristLogin(), jsonBody, new HttpListener() {
            @Override
            public void onSuccess(int code,JSONObject result,String message) {
                MIUserResult userResult = new MIUserResult();
                try {
                    // All three fields are required. A missing or mistyped field throws and is
                    // routed to onFailed with the exception message, so the presenter never
                    // receives a half-filled result.
                    userResult.forVisitor(result.getLong("appid"), result.getLong("userId"), result.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(code, e.getMessage());
                    return;
                }
                if (VisitorLogin.this.loginPresenter != null) {
                    VisitorLogin.this.loginPresenter.onLoginSuccess(Constants.USER_VISITOR, userResult);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (VisitorLogin.this.loginPresenter != null) {
                    VisitorLogin.this.loginPresenter.onLoginFailed(Constants.USER_VISITOR, message);
                }
            }
        });
    }

    @Override
    public void bind(Activity activity, MIContact.IBindPresenter bindPresenter) {
        // Visitor accounts cannot be bound here. The presenter is told at once, with no request
        // made.
        this.bindPresenter = bindPresenter;
        if (this.bindPresenter != null) {
            this.bindPresenter.onBindFailed(Constants.USER_VISITOR, "UnSupport Channel");
        }
    }
}
