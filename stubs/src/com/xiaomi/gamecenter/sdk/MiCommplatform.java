// Stand-in for the game-center sign-in SDK (the sign-in service is not rebuilt). Init keeps the
// app's id and key; a login before Init fails at once. Otherwise the login waits for the sign-in
// screen's answer, which the host gives through finishLogin.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiCommplatform {
    public static final int LOGIN_NOT_INITIALISED = -102;

    private static MiCommplatform instance;
    private MiAppInfo appInfo;
    private OnLoginProcessListener pending;

    public static void Init(Context context, MiAppInfo appInfo) {
        getInstance().appInfo = appInfo;
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            listener.finishLoginProcess(LOGIN_NOT_INITIALISED, null);
        } else {
            pending = listener;
        }
    }

    public void miChangeAccountLogin(Activity activity, OnLoginProcessListener listener) {
        miLogin(activity, listener);
    }

    /** The sign-in screen's answer to the login that waits for it. */
    public void finishLogin(int code, MiAccountInfo account) {
        OnLoginProcessListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.finishLoginProcess(code, account);
        }
    }
}
