/*
 * Collects device identifiers once and reuses them: the constructor reads each value from the
 * identify SharedPreferences file, and any value missing or empty there is fetched from the system
 * and written back. The getters wrap Settings, TelephonyManager, WifiManager and Build, and
 * several fall back to an empty string when a service or value is absent. identify holds the same
 * value as androidId. toMap sends every field, while toSimpleMap sends only platform and identify.
 */
package com.xiaomi.migame.analytics.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.migame.analytics.constant.GlobalConfigs;
import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BasePublicData;
import com.xiaomi.migame.analytics.util.SharedPreferencesUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class DeviceData extends BasePublicData {


  private String platform;
  private String identify;
  private String androidId;
  private String imei;
  private String macAddress;
  private String model;
  private String serialNo;
  private String uuid;


  public DeviceData(Context context) {
    super(context);

    // ParamKey device keys double as preference keys, so cache entries and map entries share
    // names.
    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context, GlobalConfigs.SHARED_PREFERENCES_IDENTIFY);
    platform = ParamValue.DEVICE_PLATFORM;
    androidId = sharedPreferencesUtil.getString(ParamKey.DEVICE_ANDROID_ID);
    imei = sharedPreferencesUtil.getString(ParamKey.DEVICE_IMEI);
    macAddress = sharedPreferencesUtil.getString(ParamKey.DEVICE_MAC);
    serialNo = sharedPreferencesUtil.getString(ParamKey.DEVICE_SERIAL_NO);
    model = sharedPreferencesUtil.getString(ParamKey.DEVICE_MODEL);
    uuid = sharedPreferencesUtil.getString(ParamKey.DEVICE_UUID);

    // The uuid is a random hash, so it is made only when none is cached; later constructions reuse
    // the stored one and it stays the same until the preferences file loses it.
    if (TextUtils.isEmpty(uuid)) {
      // Runs before the android id block, so getUuid reads the android id from Settings itself
      // rather than from the cache.
      uuid = getUuid();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_UUID, uuid);
    }
    // TextUtils.isEmpty treats null and empty alike, so an empty result leaves the check true next
    // time and the system is queried again on each construction until a non-empty value is cached.
    if (TextUtils.isEmpty(imei)) {
      imei = getImei();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_IMEI, imei);
    }
    if (TextUtils.isEmpty(androidId)) {
      androidId = getAndroidId();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_ANDROID_ID, androidId);
    }
    // Assigned after the android id check so it holds the resolved value, cached or freshly read.
    identify = androidId;
    if (TextUtils.isEmpty(macAddress)) {
      macAddress = getMacAddress();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_MAC, macAddress);
    }
    if (TextUtils.isEmpty(serialNo)) {
      serialNo = getSerialNo();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_SERIAL_NO, serialNo);
    }
    if (TextUtils.isEmpty(model)) {
      model = getModel();
      sharedPreferencesUtil.putString(ParamKey.DEVICE_MODEL, model);
    }

  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Getter
  //////////////////////////////////////////////////////////////////////////////

  @SuppressLint("HardwareIds")
  private String getAndroidId() {
    String androidId = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Settings.Secure.getString returns null when the setting is absent; mapping that to an empty
    // string keeps null out of the uuid seed and the cache.
    if (androidId == null) {
      androidId = "";
    }
    return androidId;
  }

  @SuppressLint("HardwareIds")
  private String getImei() {
    // getDeviceId needs phone-state permission; without it the imei stays empty.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = "";
    if (tm != null) {
      try {
        imei = tm.getDeviceId();
      } catch (SecurityException e) {
        // The exception is printed and swallowed so construction carries on with the empty value.
        e.printStackTrace();
      }
    }
    return imei;
  }

  @SuppressLint("HardwareIds")
  private String getMacAddress() {
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    String mac = "";
    if (wifi != null) {
      // Reads the address from the current Wi-Fi connection info; the empty default remains only
      // when no WifiManager is returned.
      mac = wifi.getConnectionInfo().getMacAddress();
    }
    return mac;
  }


  private String getModel() {
    return Build.MODEL;
  }


  private String getSerialNo() {
    return Build.SERIAL;
  }


  /**
   * Concatenates a random UUID, the android id and the current time in milliseconds, hashes it
   * with MD5 and hex-encodes the 16 digest bytes with %02x into 32 lowercase characters; byte -1
   * becomes ff and byte 10 becomes 0a. If MD5 is unavailable the unhashed concatenation is
   * returned.
   */
  private String getUuid() {
    String uuid = UUID.randomUUID().toString() + getAndroidId() + System.currentTimeMillis();
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes here uses the platform default charset, not GlobalConfigs.CHARSET.
      md.update(uuid.getBytes());
      StringBuilder stringBuilder = new StringBuilder();
      for (byte digestByte : md.digest()) {
        stringBuilder.append(String.format("%02x", digestByte));
      }
      uuid = stringBuilder.toString();
    } catch (NoSuchAlgorithmException ignored) {
    }
    return uuid;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Map
  //////////////////////////////////////////////////////////////////////////////


  @Override
  public HashMap<String, String> toMap() {
    // Adds every device field; identify and androidId carry the same value under two different
    // keys.
    HashMap<String, String> deviceMap = super.toMap();
    deviceMap.put(ParamKey.DEVICE_PLATFORM, platform);
    deviceMap.put(ParamKey.DEVICE_IDENTIFY, identify);
    deviceMap.put(ParamKey.DEVICE_ANDROID_ID, androidId);
    deviceMap.put(ParamKey.DEVICE_IMEI, imei);
    deviceMap.put(ParamKey.DEVICE_MAC, macAddress);
    deviceMap.put(ParamKey.DEVICE_MODEL, model);
    deviceMap.put(ParamKey.DEVICE_SERIAL_NO, serialNo);
    deviceMap.put(ParamKey.DEVICE_UUID, uuid);
    return deviceMap;
  }


  @Override
  public HashMap<String, String> toSimpleMap() {
    // Sends only the platform code and the android-id-based identify, leaving the other hardware
    // ids out.
    HashMap<String, String> deviceMap = super.toSimpleMap();
    deviceMap.put(ParamKey.DEVICE_PLATFORM, platform);
    deviceMap.put(ParamKey.DEVICE_IDENTIFY, identify);
    return deviceMap;
  }


}
