/*
 * Process-wide singleton that connects the game to the plugins. init loads the developer
 * properties into SDKParams, stores the activity, then starts the user plugin and the pay plugin.
 * Plugin results come back through onResult, onLoginResult and onLogout and go on to the one game
 * listener. A channel login message either satisfies a pending account request or goes to the
 * server's auth on a worker thread; the resulting UToken is kept for getUToken. The activity
 * lifecycle methods pass straight through to the activity callback when one is set.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IActivityCallback;
import com.peldadex.sdk.base.IWxActivityCallback;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.utils.NetWorkUtil;
import com.peldadex.sdk.verify.PeldaDexProxy;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.migamesdk.util.PropertiesUtils;

/**
 * The aggregator's core: the developer config (assets/peldadex_developer_config.properties), the
 * current activity, the plugins, the game's listener and the token of the last channel login.
 */
public class PeldaDexSDK {
    private static final String CONFIG_FILE = "peldadex_developer_config.properties";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PeldaDexSDK instance;

    private Activity context;
    private SDKParams developInfo;
    private IXMGameSDKListener listener;
    private IActivityCallback activityCallback;
    private IWxActivityCallback wxActivityCallback;
    private IAcquireAccountListener acquireAccountListener;
    private UToken tokenData;
    private boolean sdkIsTouristAccount;
    private Handler mainThreadHandler;

    private PeldaDexSDK() {
        // Bound to the main looper, so runOnMainThread posts to the UI thread whichever thread
        // constructed the singleton.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        // Empty params until init, so the config getters never dereference a null developInfo.
        developInfo = new SDKParams();
    }

    public static PeldaDexSDK getInstance() {
        if (instance == null) {
            instance = new PeldaDexSDK();
        }
        return instance;
    }

    /**
     * Loads the developer config, then creates the user plugin (which starts the channel SDK's
     * init; its result comes back through onResult) and the pay plugin.
     */
    public void init(Activity context) {
        // Stored before the plugins start, so getContext already returns this activity while they
        // initialise.
        this.context = context;
        // Replaces the empty params with the asset file's key/value pairs; every config getter
        // below reads from this object.
        this.developInfo = new SDKParams(PropertiesUtils.obtainAssetsConfigs(context, CONFIG_FILE));
        // The user plugin starts before the pay plugin, so an init result from the channel can
        // arrive through onResult before pay is ready.
        PeldaDexUser.getInstance().init();
        PeldaDexPay.getInstance().init();
    }

    public int getAppID() {
        return developInfo.getInt("PELDADEX_APPID");
    }

    public String getAppKey() {
        return developInfo.getString("PELDADEX_APPKEY");
    }

    public int getCurrChannel() {
        return developInfo.getInt("PELDADEX_CHANNEL");
    }

    public int getSubChannel() {
        return developInfo.getInt("PELDADEX_SUB_CHANNEL");
    }

    public String getChannelName() {
        return developInfo.getString("PELDADEX_CHANNEL_NAME");
    }

    public String getSubChannelName() {
        return developInfo.getString("PELDADEX_SUB_CHANNEL_NAME");
    }

    public String getChannelConfigDescId() {
        return developInfo.getString("PELDADEX_CHANNEL_CONFIG_DESC_ID");
    }

    public String getMiStatAppId() {
        return developInfo.getString("MISTAT_APPID");
    }

    public String getMiStatAppKey() {
        return developInfo.getString("MISTAT_APPKEY");
    }

    public String getReportGetUrl() {
        return developInfo.getString("PELDADEX_REPORT_GET_URL");
    }

    public String getReportPostUrl() {
        return developInfo.getString("PELDADEX_REPORT_POST_URL");
    }

    public String getReportHost() {
        return developInfo.getString("PELDADEX_REPORT_HOST");
    }

    public String getSDKVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public boolean isSingleGame() {
        // Boolean.TRUE.equals treats a null result from getBoolean as false, so a missing key
        // means a networked game.
        return Boolean.TRUE.equals(developInfo.getBoolean("PELDADEX_SINGLE_GAME"));
    }

    /**
     * The aggregator server's base URL; the paths below are under it.
     */
    public String getServerURL() {
        // Paths are appended with no separator, so this value must end in "/": "base/" gives
        // "base/user/getToken".
        return developInfo.getString("PELDADEX_SERVER_URL");
    }

    public String getAuthURL() {
        return getServerURL() + "user/getToken";
    }

    public String getOrderURL() {
        return getServerURL() + "pay/getOrderID";
    }

    public String getPayCompleteURL() {
        return getServerURL() + "pay/complete";
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * The token of the last login that reached the game, or null.
     */
    public UToken getUToken() {
        return tokenData;
    }

    public void setSdkIsTouristAccount(boolean sdkIsTouristAccount) {
        this.sdkIsTouristAccount = sdkIsTouristAccount;
    }

    /**
     * The next channel login message goes to this listener, not to the server's auth.
     */
    public void setAcquireAccountListener(IAcquireAccountListener listener) {
        this.acquireAccountListener = listener;
    }

    public void setSDKListener(IXMGameSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void setWxEntryActivityCallbacks(IWxActivityCallback callback) {
        this.wxActivityCallback = callback;
    }

    /**
     * True when a network is up; otherwise the user sees a toast.
     */
    public boolean checkNetworkAvailableNotify(Context context) {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            return true;
        }
        // The message is fixed English text, and the caller still has to handle the false return
        // itself.
        Toast.makeText(context, "network is not available", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void runOnMainThread(Runnable runnable) {
        // The runnable is always queued, so it runs later even when the caller is already on the
        // main thread.
        mainThreadHandler.post(runnable);
    }

    public void onResult(int code, String msg) {
        // Code 5 drops any pending account request, so the next channel login message goes through
        // the normal auth path again.
        if (code == 5) {
            acquireAccountListener = null;
        }
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * The channel login message ({"sid","token"}) goes to the listener, then to the server's auth
     * off the main thread, whose token is handed to onAuthResult; when an account was asked for,
     * it goes to that listener instead.
     */
    public void onLoginResult(final String result) {
        if (acquireAccountListener != null) {
            // The listener is copied and cleared before the call, so it fires once. A login
            // started inside the callback takes the normal path, and neither the game listener nor
            // the server auth sees this message.
            IAcquireAccountListener accountListener = acquireAccountListener;
            acquireAccountListener = null;
            accountListener.onAcquireAccountResult(result);
            return;
        }
        if (listener != null) {
            listener.onLoginResult(result);
        }
        // The auth request runs on a new thread, so onAuthResult and the game's onAuthResult are
        // called on that worker thread, not on the main thread.
        new Thread(new Runnable() {
            public void run() {
                UToken token = PeldaDexProxy.auth(result);
                // The tourist flag is read when the worker runs, so the value set last by
                // setSdkIsTouristAccount before the auth reply is the one stamped on the token.
                token.setSdkTouristAccount(sdkIsTouristAccount);
                onAuthResult(token);
            }
        }).start();
    }

    public void onAuthResult(UToken token) {
        // Stored before the listener is told, so getUToken called inside onAuthResult already
        // returns this token.
        tokenData = token;
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public void onFirstTouristLogin() {
        if (listener != null) {
            listener.onFirstTouristLogin();
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    // lifecycle of the game's activity, handed to the activity callback
    public void onCreate() {
        // Each lifecycle method does nothing until setActivityCallback has been called with a
        // non-null callback.
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
