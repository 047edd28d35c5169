/*
 * Initializes MiGameSDK when the process creates its Application. It reads the app id and app key
 * from the manifest meta-data and passes them in a MiAppInfo to MiCommplatform.Init.
 */
package com.xiaomi.migame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * 通过重写 MiGameSDKApplication 的 onCreate 函数，完成接入 MiGameSDK 的初始化工作
 */
public class MiGameSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 读取此应用的 AppId 和 AppKey
        String AppId = null;
        String AppKey = null;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Each meta-data value loses its first three characters before use, so both stored
            // strings need at least three characters.
            AppId = applicationInfo.metaData.getString("MiSDK_AppId").substring(3); // 跳过前 3 个字符的前缀
            AppKey = applicationInfo.metaData.getString("MiSDK_AppKey").substring(3); // 跳过前 3 个字符的前缀
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed package lookup is caught. In that case both values stay null, and Init
            // below still runs with them.
            android.util.Log.e("MiGameSDK", "Manifest.xml => meta-data 为空");
        }

        // 初始化
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(AppId);
        appInfo.setAppKey(AppKey);
        MiCommplatform.Init(this, appInfo);
    }
}
