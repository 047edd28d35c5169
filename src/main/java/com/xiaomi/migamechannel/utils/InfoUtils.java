/*
 * Gathers device, build and app details as plain strings for statistics. Several getters cache
 * their first result in static fields, so later calls return that value even if the device state
 * changes. Build properties come from the hidden system properties class via reflection.
 * Telephony, Wi-Fi and settings failures become empty strings. getSubChannel reads a sub-channel
 * ID for two channels from a JSON asset and falls back to ChannelReaderUtil.
 */
package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evteria.gamecenter.channeltwo.v1reader.ChannelReaderUtil;
import com.xiaomi.migamechannel.MiGameChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtils {

	private static String sUserAgent;
	private static String sModel;
	private static String sOsVersion;
	/**
	 * Shared by getOperator and getImei; whichever runs first fills it.
	 */
	private static TelephonyManager sTelephonyManager;
	private static String sOperator;
	private static String sInformation;

	public static String getOsVersion() {
		if (sOsVersion == null) {
			// The cache is checked only for null; a failed property read returns "", and that ""
			// is cached too.
			sOsVersion = getSystemProperties("ro.build.version.release");
		}
		return sOsVersion;
	}

	public static String getModel() {
		if (sModel == null) {
			sModel = Build.MODEL;
		}
		return sModel;
	}

	public static String get_phone_ua() {
		if (sUserAgent == null) {
			// Six values joined by "|": manufacturer|model|release|display id|sdk|device. A
			// property that fails to read adds an empty field, so the string always has five
			// separators.
			sUserAgent = new StringBuffer()
					.append(getSystemProperties("ro.product.manufacturer"))
					.append("|").append(getModel()).append("|")
					.append(getSystemProperties("ro.build.version.release"))
					.append("|")
					.append(getSystemProperties("ro.build.display.id"))
					.append("|")
					.append(getSystemProperties("ro.build.version.sdk"))
					.append("|")
					.append(getSystemProperties("ro.product.device")).toString();
		}
		return sUserAgent;
	}

	// android.os.SystemProperties is hidden, so it is reached via reflection
	private static String getSystemProperties(String name) {
		String propertyString = "";
		try {
			Class<?> CLASS = Class.forName("android.os.SystemProperties");
			Method method = CLASS.getMethod("get", new Class[] { String.class });
			// get is static, so invoke receives null as its target; any reflection failure leaves
			// propertyString at "".
			propertyString = (String) method.invoke(null, new Object[] { name });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return propertyString;
	}

	public static String getDate() {
		Date date = new Date();
		// Eight digits, year then month then day, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateString = sdf.format(date);
		if (!TextUtils.isEmpty(dateString)) {
			return dateString;
		}
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Reports the integer versionCode, not versionName; any failure gives "".
			return String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getChannel(Context cxt, MiGameChannel miGameChannel) {
		// Not cached; a channel without a map entry, or a null channel, returns null.
		return Constants.channelMap.get(miGameChannel);
	}

	public static String getSubChannel(Context cxt, MiGameChannel miGameChannel) {
		// Only HuYuGuanWang and XiaoMi get a sub-channel; every other channel returns null.
		String subChannel = null;
		if (miGameChannel == MiGameChannel.HuYuGuanWang
				|| miGameChannel == MiGameChannel.XiaoMi) {
			InputStream is = null;
			try {
				is = cxt.getAssets().open("meng.sdk.dat");
				BufferedReader bf = new BufferedReader(new InputStreamReader(
						is));
				// The asset's first line must be a JSON object holding a "cid" string. A missing
				// asset, bad JSON or a missing key is swallowed and leaves subChannel null, which
				// triggers the fallback below.
				JSONObject json = new JSONObject(bf.readLine());
				subChannel = json.getString("cid");
				Log.i("MiGameStatistics", "HuYuGuanWang or Xiaomi Sub Channel:"
						+ subChannel);
			} catch (IOException e) {
			} catch (JSONException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			if (subChannel == null) {
				subChannel = ChannelReaderUtil.readChannelId(cxt);
			}
		}
		return subChannel;
	}

	public static String getInformation(Context context) {
		if (sInformation == null) {
			// Four labelled fields joined by "|" with the prefixes imei_, sn_, mac_ and
			// androidid_. A null value is concatenated as the text "null", and the whole string is
			// cached after the first call.
			sInformation = new StringBuffer()
					.append("imei_" + getImei(context)).append("|")
					.append("sn_" + getSystemProperties("ro.serialno"))
					.append("|").append("mac_" + getMACAddress(context))
					.append("|")
					.append("androidid_" + getAndroidId(context)).toString();
		}
		return sInformation;
	}

	public static String getOperator(Context context) {
		if (sOperator == null) {
			if (sTelephonyManager == null) {
				sTelephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (sTelephonyManager == null) {
					return "";
				}
			}
			try {
				// getSubscriberId may return null, which leaves sOperator null, so the next call
				// queries again. A thrown exception returns "" without caching anything.
				sOperator = sTelephonyManager.getSubscriberId();
			} catch (Exception e) {
				return "";
			}
		}
		return sOperator;
	}

	private static String getImei(Context context) {
		if (sTelephonyManager == null) {
			sTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (sTelephonyManager == null) {
				return "";
			}
		}
		try {
			return sTelephonyManager.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	private static String getMACAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A null Wi-Fi manager or connection info throws NullPointerException here, and the
			// catch turns that into "".
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	private static String getAndroidId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return "";
		}
	}
}
