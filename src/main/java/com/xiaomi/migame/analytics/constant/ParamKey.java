/*
 * Short keys under which the model classes put their values into report maps, grouped by device,
 * system, app, player and action data. The keys are plain mutable statics rather than constants.
 * Several groups reuse one string: the charge, mission, event and once id keys are all at, while
 * amount and duration share p. Because a HashMap keeps one value per key, two such keys put into
 * the same map leave only the value put last.
 */
package com.xiaomi.migame.analytics.constant;

public class ParamKey {


  /**
   * Same string as ParamKeyNew.SHARED_PREFERENCES_LOG; the log preferences file name itself lives
   * in GlobalConfigs.
   */
  public static String SHARED_PREFERENCES_LOG = "log";


  //////////////////////////////////////////////////////////////////////////////
  //                             Device
  //////////////////////////////////////////////////////////////////////////////

  public static String DEVICE_PLATFORM = "pl";

  public static String DEVICE_IDENTIFY = "i";   // same as android-id
  /**
   * DeviceData uses these device keys both as entries in its identify preferences file and as map
   * keys, so renaming one makes the value cached under the old name unreachable and it is fetched
   * again.
   */
  public static String DEVICE_ANDROID_ID = "an";
  public static String DEVICE_IMEI = "im";
  public static String DEVICE_MAC = "mc";
  public static String DEVICE_MODEL = "m";
  public static String DEVICE_SERIAL_NO = "sn";
  /**
   * Renaming this key makes DeviceData find no cached uuid and hash a fresh random one, so the
   * device's reported uuid changes.
   */
  public static String DEVICE_UUID = "uu";

  
  //////////////////////////////////////////////////////////////////////////////
  //                             System
  //////////////////////////////////////////////////////////////////////////////


  public static String SYSTEM_OS_VERSION = "os";
  /**
   * SystemData puts Build.FINGERPRINT under this key.
   */
  public static String SYSTEM_FINGER_PIRINT = "ua";
  public static String SYSTEM_LANGUAGE = "lg";
  public static String SYSTEM_RESOLUTION = "rl";
  public static String SYSTEM_NETWORK = "n";
  public static String SYSTEM_CARRIER = "cr";
  public static String SYSTEM_LOCATION = "lc";


  //////////////////////////////////////////////////////////////////////////////
  //                             App
  //////////////////////////////////////////////////////////////////////////////


  public static String APP_APP_ID = "g";
  public static String APP_CHANNEL = "ch";
  public static String APP_SDK_VERSION = "sv";
  public static String APP_PACKAGE_NAME = "pk";
  public static String APP_VERSION_NAME = "v";


  //////////////////////////////////////////////////////////////////////////////
  //                             Player
  //////////////////////////////////////////////////////////////////////////////


  public static String PLAYER_ACCOUNT_ID = "a";
  public static String PLAYER_SERVER_ID = "sr";
  public static String PLAYER_ROLE_ID = "u";
  public static String PLAYER_ROLE_LEVEL = "l";


  //////////////////////////////////////////////////////////////////////////////
  //                             Action
  //////////////////////////////////////////////////////////////////////////////

  public static String ACTION_BASE_ACTION = "t";
  public static String ACTION_BASE_TIMESTAMP = "ts";

  /**
   * Status and reason reuse s and rs from the mission group, and the id reuses at, so a charge
   * entry and a mission entry cannot coexist in one map.
   */
  public static String ACTION_CHARGE_ORDER_ID = "at";
  public static String ACTION_CHARGE_PRODUCT_ID = "pr";
  public static String ACTION_CHARGE_COUNT = "co";
  public static String ACTION_CHARGE_AMOUNT = "p";
  public static String ACTION_CHARGE_STATUS = "s";
  public static String ACTION_CHARGE_REASON = "rs";

  public static String ACTION_MISSION_ID = "at";
  public static String ACTION_MISSION_STATUS = "s";
  public static String ACTION_MISSION_REASON = "rs";
  /**
   * Mission and time keys share start c, end le and duration p; duration also equals
   * ACTION_CHARGE_AMOUNT.
   */
  public static String ACTION_MISSION_START = "c";
  public static String ACTION_MISSION_END = "le";
  public static String ACTION_MISSION_DURATION = "p";

  public static String ACTION_EVENT_ID = "at";
  /**
   * Event and once data share mp, just as their ids share at.
   */
  public static String ACTION_EVENT_MAP = "mp";

  public static String ACTION_ONCE_ID = "at";
  public static String ACTION_ONCE_MAP = "mp";

  public static String ACTION_TIME_START = "c";
  public static String ACTION_TIME_END = "le";
  public static String ACTION_TIME_DURATION = "p";


}
