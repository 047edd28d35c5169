/*
 * Wraps one named private SharedPreferences file for typed reads and writes. Each write or removal
 * opens a new editor and calls commit right away, so the change is on disk when the call returns
 * rather than being applied in the background.
 */
package com.xiaomi.mgp.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private final SharedPreferences mSharedPreferences;
	
	public SharedPreferencesUtil(Context ctx, String spName) {  
		mSharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}
	
	public void clear(){
		mSharedPreferences.edit().clear().commit();
	}
	
	public boolean getBoolean(String key,boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}
	
	public int getInt(String key,int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}
	
	public long getLong(String key,long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}
	
	/**
	 * Returns null when the key is absent, because this getter takes no caller-supplied default as
	 * the others do.
	 */
	public String getString(String key) {
		return mSharedPreferences.getString(key, null);
	}
	
	public void remove(String key){
		mSharedPreferences.edit().remove(key).commit();
	}
	
	public void saveBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	public void saveLong(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}
	
	public void saveString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
}
