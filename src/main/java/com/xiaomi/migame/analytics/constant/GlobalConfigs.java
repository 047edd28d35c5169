/*
 * Fixed values shared across the SDK: the version string sent by AppData, a request URL template,
 * a charset name, a log tag and the names of three SharedPreferences files. DeviceData opens the
 * identify file to cache device identifiers between launches.
 */
package com.xiaomi.migame.analytics.constant;

public class GlobalConfigs {

  //////////////////////////////////////////////////////////////////////////////
  //                             Sdk Config
  //////////////////////////////////////////////////////////////////////////////

  public static final boolean IS_DEBUG = true;
  public static final String SDK_VERSION = "1.1.0";
  /**
   * Has two %s placeholders that String.format fills in argument order; the first fills query key
   * g, the same short key ParamKey uses for the app id.
   */
  public static final String URL = "https://data.game.example/1px.gif?ac=gm_channel&g=%s&j=%s";
  public static final String TAG = "MiGameAnalytics";
  public static final int RATIO = 1000;
  public static final String CHARSET = "UTF-8";
  public static final String SHARED_PREFERENCES_ONCE = "com.xiaomi.migame.analytics.once";
  public static final String SHARED_PREFERENCES_IDENTIFY =
      "com.xiaomi.migame.analytics.identify";
  public static final String SHARED_PREFERENCES_LOG = "com.xiaomi.migame.analytics.log";
}
