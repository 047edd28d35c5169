/*
 * Coded values rather than keys: the platform code DeviceData stores and sends under
 * ParamKey.DEVICE_PLATFORM, one short code per action kind, and three status codes. All are
 * mutable statics.
 */
package com.xiaomi.migame.analytics.constant;

public class ParamValue {


  //////////////////////////////////////////////////////////////////////////////
  //                             Device
  //////////////////////////////////////////////////////////////////////////////

  public static String DEVICE_PLATFORM = "a";


  //////////////////////////////////////////////////////////////////////////////
  //                             Action
  //////////////////////////////////////////////////////////////////////////////

  public static String ACTION_ACTIVE = "ini";
  public static String ACTION_REGISTER = "reg";
  public static String ACTION_LOGIN = "hd";
  public static String ACTION_LEVEL_UPGRADE = "up";
  public static String ACTION_CHARGE = "pay";
  public static String ACTION_MISSION = "mis";
  public static String ACTION_TIME = "ti";
  public static String ACTION_EVENT = "evt";
  public static String ACTION_ONCE = "onc";

  /**
   * Status codes for the begin, success and failed stages; begin is written out in full while the
   * other two are abbreviated.
   */
  public static String ACTION_STATUS_BEGIN = "before";
  public static String ACTION_STATUS_SUCCESS = "suc";
  public static String ACTION_STATUS_FAILED = "fai";


}
