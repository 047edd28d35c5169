/*
 * Long, readable counterparts of the ParamKey keys, plus names ParamKey lacks: ip, version code,
 * server and role names, product, mission and event names, event data and cache. It has no
 * identify, fingerprint, language or once keys. The model classes here build their maps from
 * ParamKey, not from these. As in ParamKey, the status, reason, start, end and duration strings
 * repeat across action groups, so in one HashMap the value put last wins.
 */
package com.xiaomi.migame.analytics.constant;

public class ParamKeyNew {


  public static String SHARED_PREFERENCES_LOG = "log";

  //////////////////////////////////////////////////////////////////////////////
  //                             Device
  //////////////////////////////////////////////////////////////////////////////

  public static String DEVICE_PLATFORM = "platform";

  /**
   * No identify key exists here; DeviceData sends identify, a copy of the android id, only under
   * the ParamKey name.
   */
  public static String DEVICE_ANDROID_ID = "androidid";
  public static String DEVICE_IMEI = "imei";
  public static String DEVICE_MAC = "mac";
  public static String DEVICE_MODEL = "model";
  public static String DEVICE_SERIALNO = "serialno";
  public static String DEVICE_UUID = "uuid";


  //////////////////////////////////////////////////////////////////////////////
  //                             System
  //////////////////////////////////////////////////////////////////////////////

  public static String SYSTEM_VERSION = "system";
  public static String SYSTEM_RESOLUTION = "resolution";
  public static String SYSTEM_CARRIER = "carrier";
  public static String SYSTEM_NETWORK = "network";
  /**
   * Has no ParamKey counterpart; SystemData declares an ip field but puts it in neither map.
   */
  public static String SYSTEM_IP = "ip";
  public static String SYSTEM_LOCATION = "location";


  //////////////////////////////////////////////////////////////////////////////
  //                             App
  //////////////////////////////////////////////////////////////////////////////

  public static String APP_APP_ID = "appid";
  public static String APP_CHANNEL = "channel";
  public static String APP_SDK_VERSION = "sdkversion";
  public static String APP_PACKAGE_NAME = "packagename";
  public static String APP_VERSION_NAME = "versionname";
  /**
   * AppData reads versionCode from the package info, but ParamKey has no key for it, so its maps
   * leave it out.
   */
  public static String APP_VERSION_CODE = "versioncode";

  //////////////////////////////////////////////////////////////////////////////
  //                             Player
  //////////////////////////////////////////////////////////////////////////////

  public static String PLAYER_ACCOUNT_ID = "accountid";
  public static String PLAYER_SERVER_ID = "serverid";
  /**
   * Server and role names are held by PlayerData, yet only these long names exist for them, so
   * neither of its maps includes them.
   */
  public static String PLAYER_SERVER_NAME = "servername";
  public static String PLAYER_ROLE_ID = "roleid";
  public static String PLAYER_ROLE_NAME = "rolename";
  public static String PLAYER_ROLE_LEVEL = "rolelevel";


  //////////////////////////////////////////////////////////////////////////////
  //                             Action
  //////////////////////////////////////////////////////////////////////////////


  public static String ACTION_BASE_ACTION = "action";
  public static String ACTION_BASE_TIMESTAMP = "timestamp";
  public static String ACTION_BASE_CACHE = "cache";


  public static String ACTION_CHARGE_ORDER_ID = "orderid";
  public static String ACTION_CHARGE_PRODUCT_ID = "productid";
  /**
   * Product, mission and event names likewise have no short ParamKey counterpart.
   */
  public static String ACTION_CHARGE_PRODUCT_NAME = "productname";
  public static String ACTION_CHARGE_COUNT = "count";
  public static String ACTION_CHARGE_AMOUNT = "amount";
  public static String ACTION_CHARGE_STATUS = "status";
  public static String ACTION_CHARGE_REASON = "reason";


  public static String ACTION_MISSION_ID = "missionid";
  public static String ACTION_MISSION_NAME = "missionname";
  public static String ACTION_MISSION_STATUS = "status";
  public static String ACTION_MISSION_REASON = "reason";
  public static String ACTION_MISSION_START = "start";
  public static String ACTION_MISSION_END = "end";
  public static String ACTION_MISSION_DURATION = "duration";

  public static String ACTION_EVENT_ID = "eventid";
  public static String ACTION_EVENT_NAME = "eventname";
  /**
   * ParamKey carries event data under ACTION_EVENT_MAP instead; this class has no once keys at
   * all.
   */
  public static String ACTION_EVENT_DATA = "eventdata";

  /**
   * Time keys share start, end and duration with the mission keys, so a map holds only one of
   * each.
   */
  public static String ACTION_TIME_START = "start";
  public static String ACTION_TIME_END = "end";
  public static String ACTION_TIME_DURATION = "duration";


}
