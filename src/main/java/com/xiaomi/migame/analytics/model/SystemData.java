/*
 * Snapshots OS and environment details at construction: OS release, build fingerprint, default
 * locale, screen size, SIM operator and a location that is always empty. The network type works
 * differently: both map methods call getNetwork again, so each map reflects connectivity at the
 * moment it is built rather than the network field set in the constructor. The ip field is never
 * assigned and neither map sends it. toMap sends the other fields, while toSimpleMap sends only
 * network and carrier.
 */
package com.xiaomi.migame.analytics.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.base.BasePublicData;

import java.util.HashMap;
import java.util.Locale;

public class SystemData extends BasePublicData {


  private String osVersion;
  private String fingerPrint;
  private String language;
  private String resolution;
  private String network;
  private String carrier;
  private String location;
  private String ip;


  public SystemData(Context context) {
    super(context);
    osVersion = getOsVersion();
    fingerPrint = getFingerPrint();
    language = getLanguage();
    resolution = getResolution();
    network = getNetwork();
    carrier = getCarrier();
    location = getLocation();
  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Getter
  //////////////////////////////////////////////////////////////////////////////


  private String getCarrier() {
    TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    // Stays empty with no telephony service; getSimOperator gives the SIM's MCC plus MNC and can
    // itself be empty, for example with no SIM.
    String carrier = "";
    if (telephonyManager != null) {
      carrier = telephonyManager.getSimOperator();
    }
    return carrier;
  }


  private String getFingerPrint() {
    return Build.FINGERPRINT;
  }


  private String getIp() {
    return "";
  }


  private String getLanguage() {
    // Locale.toString joins language and country with an underscore, e.g. en_US.
    return Locale.getDefault().toString();
  }


  private String getLocation() {
    // Always empty, so the location key goes out with an empty value.
    return "";
  }


  private String getNetwork() {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Stays UNKNOWN with no connectivity service, no active network, a disconnected network, or a
    // network type other than Wi-Fi or mobile.
    String networkType = "UNKNOWN";
    if (null != connectivityManager) {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null && info.isConnectedOrConnecting()) {
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
          networkType = "WIFI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
          // Maps the mobile subtype to a generation label: LTE gives 4G, HSPA gives 3G and EDGE
          // gives 2G; any subtype not listed, such as NETWORK_TYPE_NR, falls to UNKNOWN.
          switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
              networkType = "3G";
              break;
            case TelephonyManager.NETWORK_TYPE_LTE:
              networkType = "4G";
              break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
              networkType = "2G";
              break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
              networkType = "UNKNOWN";
              break;
          }
        }
      }
    }
    return networkType;
  }


  private String getOsVersion() {
    return Build.VERSION.RELEASE;
  }


  private String getResolution() {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Joins width and height in pixels with an asterisk, e.g. 1080*2340.
    return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                             Map
  //////////////////////////////////////////////////////////////////////////////


  @Override
  public HashMap<String, String> toMap() {
    HashMap<String, String> systemMap = super.toMap();
    systemMap.put(ParamKey.SYSTEM_OS_VERSION, osVersion);
    systemMap.put(ParamKey.SYSTEM_FINGER_PIRINT, fingerPrint);
    systemMap.put(ParamKey.SYSTEM_LANGUAGE, language);
    systemMap.put(ParamKey.SYSTEM_RESOLUTION, resolution);
    // Calls getNetwork again instead of reading the network field, so the value is the one current
    // when the map is built.
    systemMap.put(ParamKey.SYSTEM_NETWORK, getNetwork());
    systemMap.put(ParamKey.SYSTEM_CARRIER, carrier);
    systemMap.put(ParamKey.SYSTEM_LOCATION, location);
    return systemMap;
  }


  @Override
  public HashMap<String, String> toSimpleMap() {
    HashMap<String, String> systemMap = super.toSimpleMap();
    // From this class the simple map carries only the current network type and the carrier read at
    // construction.
    systemMap.put(ParamKey.SYSTEM_NETWORK, getNetwork());
    systemMap.put(ParamKey.SYSTEM_CARRIER, carrier);
    return systemMap;
  }


}
