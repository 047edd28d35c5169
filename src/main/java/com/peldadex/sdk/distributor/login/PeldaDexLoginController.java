package com.peldadex.sdk.distributor.login;

import android.app.Activity;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.utils.SignUtils;
import com.peldadex.sdk.utils.StoreUtils;
import com.peldadex.sdk.verify.UToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The tourist paths of the aggregator server. A tourist is this install's visitor id; every
 * request is signed over its params with the app key (SignUtils).
 */
public class PeldaDexLoginController {
    private static PeldaDexLoginController instance;

    public static PeldaDexLoginController getInstance() {
        if (instance == null) {
            instance = new PeldaDexLoginController();
        }
        return instance;
    }

    private Map<String, String> touristParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appID", PeldaDexSDK.getInstance().getAppID() + "");
        map.put("channelID", PeldaDexSDK.getInstance().getCurrChannel() + "");
        map.put("visitorID", PeldaDexVisitorID.getID());
        return map;
    }

    private void sign(Map<String, String> map) {
        map.put("sign", SignUtils.encStr(map, PeldaDexSDK.getInstance().getAppKey()));
    }

    /**
     * The listener hears false when the server refuses or cannot be reached.
     */
    public void checkTouristLogin(final CanTouristLoginListener listener) {
        final Map<String, String> map = touristParams();
        sign(map);
        new Thread(new Runnable() {
            public void run() {
                String result = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getServerURL() + "user/canTouristLogin", map);
                boolean can = false;
                try {
                    JSONObject json = new JSONObject(result);
                    can = json.getInt("state") == 1 && json.getJSONObject("data").getBoolean("canTouristLogin");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean canTouristLogin = can;
                PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        listener.onResult(canTouristLogin);
                    }
                });
            }
        }).start();
    }

    public void touristLogin(Activity context, TouristLoginTask.OnLoginFinishedListener listener) {
        Map<String, String> map = touristParams();
        sign(map);
        new TouristLoginTask(context, PeldaDexSDK.getInstance().getServerURL() + "user/touristLogin", map, listener).execute();
    }

    /**
     * Binds the tourist user to the channel account the user plugin handed back; the bound
     * account's token reaches the game as an auth result.
     */
    public void bindTouristLogin(Activity context, long userId, String account) {
        Map<String, String> map = touristParams();
        map.put("userID", userId + "");
        map.put("extension", account);
        sign(map);
        new TouristLoginTask(context, PeldaDexSDK.getInstance().getServerURL() + "user/bindTouristLogin", map, authResult()).execute();
    }

    /**
     * Logs in again with the user and token stored by the last tourist-path login; without one,
     * the game is told that this is the first tourist login.
     */
    public void lastTimeLogin(Activity context) {
        String userId = StoreUtils.getString(context, TouristLoginTask.LAST_USER_ID);
        if (userId.isEmpty()) {
            PeldaDexSDK.getInstance().onFirstTouristLogin();
            return;
        }
        Map<String, String> map = touristParams();
        map.put("userID", userId);
        map.put("token", StoreUtils.getString(context, TouristLoginTask.LAST_TOKEN));
        sign(map);
        new TouristLoginTask(context, PeldaDexSDK.getInstance().getServerURL() + "user/lastTimeLogin", map, authResult()).execute();
    }

    private TouristLoginTask.OnLoginFinishedListener authResult() {
        return new TouristLoginTask.OnLoginFinishedListener() {
            public void onResult(UToken token) {
                PeldaDexSDK.getInstance().onAuthResult(token);
            }
        };
    }
}
