/*
 * Bridges PeldaDex plugin calls to the Mi game SDK. initSDK is called from the OSDKUser
 * constructor. It registers one MIListener with MIPlatform, and that listener's callbacks move the
 * state field and report numeric codes to PeldaDexSDK: 1 or 2 for init, 5 for login failure, 10 or
 * 11 for payment. initSDK also installs lifecycle forwarding to MiGameSdk. login, loginCustom and
 * switchLogin all start an MIPlatform login, and both login and switch results go through
 * onSdkLoginResult. pay turns PayParams into a MiGameOrder.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.wx.WxCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that passes plugin calls on to MIPlatform and relays its callback codes to PeldaDexSDK
 * as results.
 */
public class OSDK {

    /**
     * Init success moves this to StateInited, init failure back to StateDefault, login success to
     * StateLogined, and login failure back to StateInited.
     */
    private SDKState state = SDKState.StateDefault;
    private static OSDK mInstance = null;

    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    /**
     * Creates the shared instance on the first call. OSDKUser and OSDKPay both reach the Mi SDK
     * through it.
     */
    public static OSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OSDK();
        }
        return mInstance;
    }

    /**
     * Builds the string passed to PeldaDexSDK.onLoginResult: openId "123" with session "abc" gives
     * {"sid":"123","token":"abc"}. If a put fails, the partly filled object is still returned.
     */
    private String encodeLoginResult(String openId, String session) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sid", openId);
            payload.put("token", session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    /**
     * Shared by the login and switch callbacks. Codes other than the two login codes are ignored
     * and leave the state as it was. On success the user id is made a string by concatenation and
     * the account is marked non-tourist before the login result is sent.
     */
    private void onSdkLoginResult(int code, MIUserInfo info) {
        switch (code) {
            case MiGameCode.CODE_LOGIN_SUCCESS:
                state = SDKState.StateLogined;
                String sessionmessage = encodeLoginResult(info.getUserId() + "", info.getToken());
                PeldaDexSDK.getInstance().setSdkIsTouristAccount(false);
                PeldaDexSDK.getInstance().onLoginResult(sessionmessage);
                break;
            case MiGameCode.CODE_LOGIN_FAILED:
                state = SDKState.StateInited;
                PeldaDexSDK.getInstance().onResult(5, "login failed.code:" + code);
                break;
            default:
                break;
        }
    }

    /**
     * The state is set to StateIniting before init is called, so it covers the wait for
     * onInitResult.
     */
    public void initSDK(Activity activity) {
        state = SDKState.StateIniting;
        MIPlatform.getInstance().init(activity, new MIListener() {
            @Override
            public void onBindResult(int status, MIUserInfo miUserInfo) {

            }

            @Override
            public void onInitResult(int status, String msg) {
                switch (status) {
                    case MiGameCode.CODE_INIT_SUCCESS:
                        state = SDKState.StateInited;
                        PeldaDexSDK.getInstance().onResult(1, "init success");
                        break;
                    // CODE_INIT_FAILED and CODE_NO_INIT both report code 2 and reset the state to
                    // StateDefault.
                    case MiGameCode.CODE_INIT_FAILED:
                        state = SDKState.StateDefault;
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
                        break;
                    case MiGameCode.CODE_NO_INIT:
                        state = SDKState.StateDefault;
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoginResult(int status, MIUserInfo miUserInfo) {
                onSdkLoginResult(status, miUserInfo);
            }

            @Override
            public void onPayResult(int status, MIPayInfo miPayInfo) {
                // Only success (10) and failure (11) are passed on. Any other pay status produces
                // no callback.
                switch (status) {
                    case MiGameCode.CODE_PAY_SUCCESS:
                        PeldaDexSDK.getInstance().onResult(10, "pay success");
                        break;
                    case MiGameCode.CODE_PAY_FAILED:
                        PeldaDexSDK.getInstance().onResult(11, "pay failed. code:" + status);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSwitchResult(int status, MIUserInfo miUserInfo) {
                onSdkLoginResult(status, miUserInfo);
            }
        });
        // The adapter subclass below forwards only the activity-result, destroy, pause, resume,
        // start and stop events to MiGameSdk. The other events keep the adapter's empty bodies.
        PeldaDexSDK.getInstance().setWxEntryActivityCallbacks(new WxCallback());
        PeldaDexSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                MiGameSdk.getInstance().onDestroy();
            }

            @Override
            public void onPause() {
                MiGameSdk.getInstance().onPause();
            }

            @Override
            public void onResume() {
                MiGameSdk.getInstance().onResume();
            }

            @Override
            public void onStart() {
                MiGameSdk.getInstance().onStart();
            }

            @Override
            public void onStop() {
                MiGameSdk.getInstance().onStop();
            }

        });

    }

    public void login() {
        MIPlatform.getInstance().login();
    }

    public void loginCustom(String channel) {
        // Only the exact channel "latin_game_box" selects the game-box login, using PeldaDexSDK's
        // context. Any other value, including null, falls through to the default login.
        if ("latin_game_box".equals(channel)) {
            MIPlatform.getInstance().login(PeldaDexSDK.getInstance().getContext(), MIPlatform.LOGIN_TYPE_LATIN_GAME_BOX);
            return;
        }
        MIPlatform.getInstance().login();
    }

    public void pay(PayParams param) {
        // Copies PayParams into a Mi order. Quantity and money are sent as strings.
        MiGameOrder miGameOrder = new MiGameOrder();
        miGameOrder.setProductId(param.getProductId());
        miGameOrder.setProductName(param.getProductName());
        miGameOrder.setProductDesc(param.getProductDesc());
        miGameOrder.setQuantity(param.getBuyNum() + "");
        // The price is scaled by 100 and turned into a string whose form follows getPrice's type:
        // an int price of 6 becomes "600".
        miGameOrder.setMoney(param.getPrice() * 100 + "");
        miGameOrder.setCpOrderId(param.getOrderID());
        // If the extension text fails to parse as JSON, the order is still sent, just without the
        // cp_user_info transparent value.
        try {
            JSONObject extension = new JSONObject(param.getExtension());
            String cpuser = JsonParseUtil.getString(extension, "cp_user_info");
            miGameOrder.setCpTransparent(cpuser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MIPlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), miGameOrder);
    }

    public void setCanClickToSwitchAccount(boolean enableSwitch) {
        MIPlatform.getInstance().setCanSwitchAccountByClick(enableSwitch);
    }

    /**
     * Switching reuses a plain login. A result from either the login callback or the switch
     * callback is handled by onSdkLoginResult.
     */
    public void switchLogin() {
        MIPlatform.getInstance().login();
    }
}
