/*
 * Single entry point for a game: it routes the SDK's results to one MIListener and hands login,
 * binding, account switching and payment to the user and payment presenters. init must run first
 * with a non-null listener, because it is the only place the presenter fields are assigned. Until
 * then, bind(), login(), login(Activity), both pay methods, setCanSwitchAccountByClick and
 * switchAccount throw NullPointerException. The overloads that take an Activity store it as the
 * SDK context before they delegate.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameSdkListener;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;

public class MIPlatform {

    public static final int LOGIN_TYPE_LATIN_GAME_BOX = 12;

    /**
     * Created lazily by getInstance and never replaced, so the presenters it holds last as long as
     * the class is loaded.
     */
    private static MIPlatform instance;

    /**
     * Assigned only in init, and only when a listener is given; null before that.
     */
    private MIUserPresenter userPresenter;
    private MIPayPresenter payPresenter;

    private MIPlatform() {
    }

    public static MIPlatform getInstance() {
        if (instance == null) {
            instance = new MIPlatform();
        }

        return instance;
    }

    public void bind() {
        userPresenter.bind();
    }

    public void init(Activity activity, final MIListener callback) {
        if (callback != null) {
            // The anonymous listener forwards each of the five SDK results unchanged to the
            // caller's MIListener, so the game receives every result through that one interface.
            MiGameSdk.getInstance().setSdkListener(new MiGameSdkListener() {
                @Override
                public void onBindCompleted(int ret, MIUserInfo userInfo) {
                    callback.onBindResult(ret, userInfo);
                }

                @Override
                public void onInitCompleted(int ret, String msg) {
                    callback.onInitResult(ret, msg);
                }

                @Override
                public void onLoginCompleted(int ret, MIUserInfo userInfo) {
                    callback.onLoginResult(ret, userInfo);
                }

                @Override
                public void onPayCompleted(int ret, MIPayInfo payInfo) {
                    callback.onPayResult(ret, payInfo);
                }

                @Override
                public void onSwitchCompleted(int ret, MIUserInfo userInfo) {
                    callback.onSwitchResult(ret, userInfo);
                }
            });

            // The listener is registered before init, so an onInitCompleted raised during init
            // already has a receiver.
            MiGameSdk.getInstance().init(activity);

            // Copies the server base URL into UrlPath after init, so URLs later built through
            // UrlPath use it.
            UrlPath.getInstance().setBaseUrl(MiGameSdk.getInstance().getServerBaseUrl());

            MiGameVisitorID.init(activity);

            userPresenter = MIUserPresenter.getInstance();
            payPresenter = MIPayPresenter.getInstance();

            // Plugins are initialised only after both presenters have been fetched and stored.
            userPresenter.initPlugins();
            payPresenter.initPlugins();
        } else {
            // With a null listener nothing is initialised; the presenter fields stay null and the
            // failure is only logged.
            Log.d("MiGameSDK", "MIListener must not be null");
        }
    }

    public void login() {
        userPresenter.login();
    }

    public void login(int loginType) {
        // Uses the presenter singleton rather than the field. An unsupported type only shows a
        // short toast on the SDK's current context. This overload passes true for cacheSkipLogin,
        // while login(Activity, int) passes false.
        if (MIUserPresenter.getInstance().isSupportLoginMethod(loginType)) {
            MIUserPresenter.getInstance().onLoginFragmentClicked(loginType, true);
        } else {
            Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
        }
    }

    public void login(Activity activity) {
        MiGameSdk.getInstance().setContext(activity);
        userPresenter.login();
    }

    public void login(Activity activity, int loginType) {
        login(activity, loginType, false);
    }

    public void login(Activity activity, int loginType, boolean cacheSkipLogin) {
        // The activity becomes the SDK context only when the type is supported; otherwise the
        // toast uses the previous context.
        if (MIUserPresenter.getInstance().isSupportLoginMethod(loginType)) {
            MiGameSdk.getInstance().setContext(activity);
            MIUserPresenter.getInstance().onLoginFragmentClicked(loginType, cacheSkipLogin);
        } else {
            Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
        }
    }

    public void pay(Activity activity, MiGameOrder order) {
        MiGameSdk.getInstance().setContext(activity);
        payPresenter.pay(activity, order);
    }

    /**
     * Unlike pay(Activity, order), this leaves the SDK context as it was.
     */
    public void pay(MiGameOrder order) {
        payPresenter.pay(order);
    }

    public void setCanSwitchAccountByClick(boolean can) {
        userPresenter.setCanSwitchAccountByClick(can);
    }

    public void switchAccount() {
        userPresenter.switchAccount();
    }
}
