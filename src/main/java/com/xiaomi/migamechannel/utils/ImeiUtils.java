/*
 * Derives a short device identifier. getNewDeviceId hashes the telephony device ID on phones or
 * the Wi-Fi MAC address on tablets. SHA1 turns that value into 16 URL-safe Base64 characters.
 * Tablet detection reads a flag by reflection and treats any failure as a phone.
 */
package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImeiUtils {
	
	/**
	 * SHA-1 yields 20 bytes, which encode to 28 Base64 characters plus a newline, since NO_WRAP is
	 * not set. Keeping the first 16 drops the '=' pad and the newline. A null input throws inside
	 * the try, so the method returns "".
	 */
	private static String SHA1(String decript) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			byte[] b = digest.digest(decript.getBytes());
			return Base64.encodeToString(b, Base64.URL_SAFE).substring(0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Phones hash the telephony device ID, while tablets hash the Wi-Fi MAC. A tablet without a
	 * MAC, or a phone whose device ID can't be read, gets "".
	 */
	public static String getNewDeviceId(Context context) {
		String deviceid = null;
		if (!isPad()) {
			try {
				// Reading the device ID can throw, e.g. SecurityException without phone-state
				// permission; that case gives "".
				deviceid = SHA1(getDeviceID(context));
			} catch (Exception e) {
				e.printStackTrace();
				deviceid = "";
			}
		} else {
			String macaddress = getMacAddressNew(context);
			if (TextUtils.isEmpty(macaddress)) {
				deviceid = "";
			} else {
				deviceid = SHA1(macaddress);
			}
		}
		return deviceid;
	}
	
	/**
	 * Returns null when the Wi-Fi service, its connection info or the MAC is missing;
	 * getNewDeviceId treats null like an empty string.
	 */
	private static String getMacAddressNew(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info == null) {
			return null;
		}
		String macAddress = info.getMacAddress();
		if (macAddress == null) {
			return null;
		}

		return macAddress;
	}
	
	// The tablet flag is only exposed by MIUI's build class
	private static boolean isPad() {
		try {
			final Class<?> build = Class.forName("miui.os.Build");
			Field field = build.getField("IS_TABLET");
			// For a static field, get ignores its argument. A missing class or field, or a null
			// value failing to unbox, falls into the catch and returns false.
			return (Boolean) field.get(build);
		} catch (Exception e) {
			return false;
		}
	}
	
}
