/*
 * Holds the shared SDK state and hands events out to listeners. init(Activity) loads key/value
 * settings from an assets properties file and plugin settings from an assets JSON file. It then
 * creates and registers the WeChat API with the configured app id and reports init success. The
 * result methods post each init, login, bind, pay or switch outcome to the main looper, where
 * every registered MiGameSdkListener is called in the order it was added. The lifecycle methods
 * pass host activity events, on the calling thread, to the MIActivityListener list that login
 * channels add themselves to.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.PluginParams;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.util.PropertiesUtils;
import com.xiaomi.mgp.sdk.wxapi.WXHelperPayListener;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiGameSdk {

    /**
     * Created lazily by getInstance, and then shared by every caller.
     */
    private static MiGameSdk instance;
    /**
     * Game callbacks added through setSdkListener. The list is copy-on-write, so each delivery
     * loop walks a snapshot, and a listener added or removed during a loop does not break it.
     */
    private List<MiGameSdkListener> sdkListeners;
    /**
     * Login channels such as FacebookLogin and GoogleLogin add to this list directly through
     * getActivityListeners. setActivityListeners can swap it for any list, including null, which
     * is why every lifecycle method checks it.
     */
    private List<MIActivityListener> activityListeners;
    private Handler handler;

    private Activity context;
    private Context application;
    private SDKParams params;
    private PluginParams pluginParams;

    private IWXAPI iwxapi;
    private WXHelperUserListener wxHelperUserListener;
    private WXHelperPayListener wxHelperPayListener;

    private MiGameSdk() {
        sdkListeners = new CopyOnWriteArrayList<>();
        activityListeners = new CopyOnWriteArrayList<>();
        // Bound to the main looper, so a result posted from any thread reaches listeners on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads mipay_privateKey from the loaded settings. Like the other getters that read params, it
     * throws NullPointerException until init or setParams has set params.
     */
    public String getMiPayPrivateKey() {
        return params.getString("mipay_privateKey");
    }

    public  String getMiPayPublicKey() {
        return params.getString("mipay_publicKey");
    }
    
    public String getServerBaseUrl(){
        return getParams().getString("SDK_SERVER_BASEURL");
    }

    public String getMiPassportAppId() {
        return params.getString("mipassport_appId");
    }

    public String getMiPassporRedirectUrl() {
        return params.getString("mipassport_redirectUrl");
    }

    public String getServerPublicKey() {
        return params.getString("SERVER_PUBLIC_KEY");
    }

    public String getClientPrivateKey() {
        return params.getString("CLIENT_PRIVATE_KEY");
    }

    public String getFacebookApplicationId() {
        return params.getString("facebook_applicationId");
    }

    public String getFacebookProtocolScheme() {
        return params.getString("facebook_scheme");
    }

    public String getGoogleClientID() {
        return params.getString("google_clientID");
    }

    public String getGooglePayPublicKey() {
        return params.getString("googlePay_publicKey");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MiGameSdk getInstance() {
        if (instance == null) {
            instance = new MiGameSdk();
        }
        return instance;
    }

    public List<MIActivityListener> getActivityListeners() {
        return activityListeners;
    }

    public Context getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public WXHelperPayListener getWxHelperPayListener() {
        return wxHelperPayListener;
    }

    public WXHelperUserListener getWxHelperUserListener() {
        return wxHelperUserListener;
    }

    public SDKParams getParams() {
        return params;
    }

    public PluginParams getPluginParams() {
        return pluginParams;
    }

    /**
     * The activity is stored as both context and application, so getApplication returns this
     * activity until setApplication replaces it. Settings must load before the WeChat step because
     * the app id is read from them.
     */
    public void init(Activity context) {
        this.context = context;
        this.application = context;
        this.params = new SDKParams(PropertiesUtils.obtainAssetsConfigs(this.context, "mi_osdk_configs.properties"));
        this.pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(context, "osdk_plugins.json"));
        iwxapi = WXAPIFactory.createWXAPI(getContext(), getParams().getString("weixin_appId"));
        iwxapi.registerApp(getParams().getString("weixin_appId"));
        // Init success is reported on every call. The task is queued rather than run at once, so a
        // listener added right after init on the main thread still receives it.
        onInitCompletedResult(MiGameCode.CODE_INIT_SUCCESS, "init success");
    }

    /**
     * 初始化回调
     *
     * @param ret  结果码
     * @param desc 结果描述
     */
    public void onInitCompletedResult(final int ret, final String desc) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The iterator is created when the task runs, not when it is posted, so it covers
                // every listener present at that moment.
                Iterator<MiGameSdkListener> it = sdkListeners.iterator();
                while (it.hasNext()) {
                    MiGameSdkListener next = it.next();
                    next.onInitCompleted(ret, desc);
                }
            }
        });
    }

    /**
     * 登录回调
     *
     * @param ret      结果码
     * @param userInfo 用户对象
     */
    public void onLoginCompletedResult(final int ret, final MIUserInfo userInfo) {
        // Delivered the same way as the init result: posted to the main thread, then passed
        // unchanged to each listener in the order they were added.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Iterator<MiGameSdkListener> it = sdkListeners.iterator();
                while (it.hasNext()) {
                    MiGameSdkListener next = it.next();
                    next.onLoginCompleted(ret, userInfo);
                }
            }
        });
    }

    /**
     * 绑定回调
     *
     * @param ret      绑定结果
     * @param userInfo 用户对象
     */
    public void onBindCompletedResult(final int ret, final MIUserInfo userInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Iterator<MiGameSdkListener> it = sdkListeners.iterator();
                while (it.hasNext()) {
                    MiGameSdkListener next = it.next();
                    next.onBindCompleted(ret, userInfo);
                }
            }
        });

    }

    /**
     * 支付回调
     *
     * @param ret     支付结果
     * @param payInfo 支付结果返回对象
     */
    public void onPayCompletedResult(final int ret, final MIPayInfo payInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Iterator<MiGameSdkListener> it = sdkListeners.iterator();
                while (it.hasNext()) {
                    MiGameSdkListener next = it.next();
                    next.onPayCompleted(ret, payInfo);
                }
            }
        });

    }

    /**
     * 切换用户回调
     *
     * @param ret      切换结果
     * @param userInfo 用户对象
     */
    public void onSwitchCompletedResult(final int ret, final MIUserInfo userInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Iterator<MiGameSdkListener> it = sdkListeners.iterator();
                while (it.hasNext()) {
                    MiGameSdkListener next = it.next();
                    next.onSwitchCompleted(ret, userInfo);
                }
            }
        });
    }

    /**
     * Ignores null, and ignores any listener already present by equals. Adding the same object
     * twice still gives one callback per result.
     */
    public void setSdkListener(MiGameSdkListener sdkListener) {
        if (!sdkListeners.contains(sdkListener) && sdkListener != null) {
            sdkListeners.add(sdkListener);
        }
    }

    /**
     * 切换至主线程执行
     *
     * @param runnable runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // With no handler, the method falls back to the activity's runOnUiThread, and it drops the
        // task if there is no activity either. With the handler, the task is queued even on the
        // main thread, so it runs after the current call returns.
        if (handler == null) {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        } else {
            handler.post(runnable);
        }
    }

    // lifecycle
    public void onCreate() {
        // Runs on the caller's thread, unlike the result methods. Each listener is called in list
        // order.
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onCreate();
            }
        }
    }

    public void onDestroy() {
        if (activityListeners != null) {
            // FacebookLogin's hook removes itself from this list inside onDestroy. With the
            // default copy-on-write list, the loop keeps walking its snapshot and still reaches
            // the listeners after it.
            for (MIActivityListener l : activityListeners) {
                l.onDestroy();
            }
        }
    }

    public void onStart() {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onStart();
            }
        }
    }

    public void onStop() {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onStop();
            }
        }
    }

    public void onResume() {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onResume();
            }
        }
    }

    public void onPause() {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onPause();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                l.onSaveInstanceState(outState);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityListeners != null) {
            for (MIActivityListener l : activityListeners) {
                // Every listener receives every activity result. Each channel then filters by its
                // own request code or callback manager.
                l.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Replaces the whole list. Hooks already added to the old list stop receiving events, and a
     * list that is not copy-on-write may throw ConcurrentModificationException when a hook removes
     * itself during onDestroy.
     */
    public void setActivityListeners(List<MIActivityListener> activityListeners) {
        this.activityListeners = activityListeners;
    }

    public void setApplication(Context application) {
        this.application = application;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    public void setPluginParams(PluginParams pluginParams) {
        this.pluginParams = pluginParams;
    }

    public void setWxHelperPayListener(WXHelperPayListener wxHelperPayListener) {
        this.wxHelperPayListener = wxHelperPayListener;
    }

    public void setWxHelperUserListener(WXHelperUserListener wxHelperUserListener) {
        this.wxHelperUserListener = wxHelperUserListener;
    }
}
