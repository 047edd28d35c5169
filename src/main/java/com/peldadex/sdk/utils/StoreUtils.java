/*
 * Reads and writes booleans, ints and strings in one private SharedPreferences file.
 * getSharedPreferences opens the file lazily and keeps it in a static field, so every later call
 * reuses it. Each write uses its own editor and commits before returning.
 */
package com.peldadex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地数据存储
 *
 */
public class StoreUtils {
	private static SharedPreferences sp;
	

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		// The file is opened with the first caller's Context only; once sp is set, later Context
		// arguments are not used to open it.
		if (sp == null) {
			// The file name is the package name followed by "peldadex_preferences".
			sp = context.getSharedPreferences(context.getPackageName()
					+ "peldadex" + "_preferences", Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static String getString(Context context, String key) {
		// A missing key yields "" rather than null.
		return getSharedPreferences(context).getString(key, "");
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor ed = getSharedPreferences(context).edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor ed = getSharedPreferences(context).edit();
		ed.putInt(key, value);
		ed.commit();
    }

    public static void putString(Context context, String key, String value) {
        // A null or empty key or value makes putString return without writing, so it never stores
        // an empty string.
        if(TextUtils.isEmpty(value) || TextUtils.isEmpty(key)){
            return;
        }
		SharedPreferences.Editor ed = getSharedPreferences(context).edit();
		ed.putString(key, value);
		ed.commit();
	}
}
