/*
 * Gathers app identity for reports: the app id and channel passed by the caller, the SDK version
 * from GlobalConfigs, and the package name and version read from PackageManager during
 * construction. toMap adds all of these except the version code to the map the base class builds;
 * toSimpleMap adds the same set minus the package name.
 */
package com.xiaomi.migame.analytics.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.migame.analytics.constant.GlobalConfigs;
import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.base.BasePublicData;

import java.util.HashMap;

public class AppData extends BasePublicData {


  private String appId;
  private String channel;
  private String sdkVersion;
  private String packageName;
  private String versionName;
  private int versionCode;


  public AppData(Context context, String appId, String channel) {
    super(context);
    this.appId = appId;
    this.channel = channel;
    this.sdkVersion = GlobalConfigs.SDK_VERSION;
    this.packageName = context.getPackageName();

    // Flag 0 asks for no optional package details; only the version fields are read.
    try {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(packageName, 0);
      this.versionName = packageInfo.versionName;
      this.versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // On a failed lookup the version falls back to 1.0.0 with code 1, so both fields are still
      // set on this path.
      this.versionName = "1.0.0";
      this.versionCode = 1;
    }
  }


  public String getAppId() {
    return appId;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Map
  //////////////////////////////////////////////////////////////////////////////


  @Override
  public HashMap<String, String> toMap() {
    // Starts from the base class map, so an entry already there is replaced only when its key
    // equals one of these ParamKey strings.
    HashMap<String, String> appMap = super.toMap();
    appMap.put(ParamKey.APP_APP_ID, appId);
    appMap.put(ParamKey.APP_CHANNEL, channel);
    appMap.put(ParamKey.APP_SDK_VERSION, sdkVersion);
    appMap.put(ParamKey.APP_PACKAGE_NAME, packageName);
    appMap.put(ParamKey.APP_VERSION_NAME, versionName);
    return appMap;
  }


  @Override
  public HashMap<String, String> toSimpleMap() {
    // Same as toMap except the package name is left out.
    HashMap<String, String> appMap = super.toSimpleMap();
    appMap.put(ParamKey.APP_APP_ID, appId);
    appMap.put(ParamKey.APP_CHANNEL, channel);
    appMap.put(ParamKey.APP_SDK_VERSION, sdkVersion);
    appMap.put(ParamKey.APP_VERSION_NAME, versionName);
    return appMap;
  }


}
