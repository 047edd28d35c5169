/*
 * Static helpers that read and write booleans, ints, longs and strings in one private
 * SharedPreferences file, named after the app package plus "_preferences". The instance is cached
 * on first use, so only the first context passed decides the file; later contexts are ignored.
 * Each write opens its own editor and calls commit, which saves to disk synchronously on the
 * calling thread.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	/**
	 * Set once by getSharedPreferences and reused by every later call.
	 */
	private static SharedPreferences preferences = null;

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getSharedPreferences(context).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getSharedPreferences(context).getLong(key, defaultValue);
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public static String getString(Context context, String key) {
		// A missing key yields an empty string, not null.
		return getSharedPreferences(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		// commit returns whether the write succeeded; that result is discarded here and in the
		// other put methods.
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
