package com.peldadex.sdk.distributor.login.task;

import android.content.Context;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.utils.StoreUtils;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

/**
 * One login request of the tourist paths (tourist login, bind, last-time login): the reply is
 * parsed as an auth result off the main thread and handed to the listener on the main thread. A
 * successful login is stored for the next lastTimeLogin.
 */
public class TouristLoginTask implements Runnable {
    public static final String LAST_USER_ID = "peldadex_last_user_id";
    public static final String LAST_TOKEN = "peldadex_last_token";

    public interface OnLoginFinishedListener {
        void onResult(UToken token);
    }

    private final Context context;
    private final String url;
    private final Map<String, String> params;
    private final OnLoginFinishedListener listener;

    public TouristLoginTask(Context context, String url, Map<String, String> params, OnLoginFinishedListener listener) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        final UToken token = UToken.parseAuthResult(PeldaDexHttpUtils.httpGet(url, params));
        if (token.isSuc()) {
            StoreUtils.putString(context, LAST_USER_ID, String.valueOf(token.getUserID()));
            StoreUtils.putString(context, LAST_TOKEN, token.getToken());
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                listener.onResult(token);
            }
        });
    }
}
