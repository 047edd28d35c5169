/*
 * Builds signed report-request parameters, either as a GET query string or as a POST JSON body.
 * Both paths Base64-encode the payload and read a per-day counter from default SharedPreferences.
 * They add a tag from VisitorID, a source label and a timestamp, then sign these with an MD5 over
 * a fixed-order string ending in the secret constant. The counter is saved on every call, so each
 * request advances it, and it restarts when the local calendar day changes.
 */
package com.peldadex.wali.gamecenter.report.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtil {

	/**
	 * Appended directly after the ts value in the string that getSign hashes.
	 */
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Preference keys for the stored counter and for the time it was last written.
	 */
	private static final String SP_DINDEX = "sp_dindex";
	private static final String SP_DINDEX_TIME = "sp_dindex_time";

	/**
	 * 生成Get请求参数
	 */
	public static String addParamsForGet(Context context, String data, String action) {
		// Returns null for a null context or an empty payload, so no request string is produced.
		if (context == null || TextUtils.isEmpty(data)) {
			return null;
		}
		Log.e("ReportManager", "original get data=" + data);
		int dIndex = getDIndex(context);
		String dProcTag = VisitorID.getInstance().getID();
		// The "xmpublish" action is labelled "publishsdk"; any other action gets "sdk_" plus the
		// host package name.
		String fromApp = "xmpublish".equals(action) ? "publishsdk" : "sdk_"
				+ context.getPackageName();
		long ts = System.currentTimeMillis();
		// The dIndex, dProcTag, fromApp and ts passed to getSign are the same values appended
		// below, so the sent fields match the signed ones.
		String sign = getSign(data, dIndex, dProcTag, fromApp, ts);
		StringBuilder params = new StringBuilder();
		// Fields go in the order ac, data, dIndex, dProcTag, fromApp, sign, ts. Only data is
		// encoded; the other values are appended as they are.
		params.append("ac=").append(action).append("&").append("data=")
				.append(Base64.encodeUrlSafe(data.getBytes())).append("&")
				.append("dIndex=").append(dIndex).append("&").append("dProcTag=")
				.append(dProcTag).append("&").append("fromApp=").append(fromApp)
				.append("&").append("sign=").append(sign).append("&").append("ts=")
				.append(ts);
		return params.toString();
	}

	/**
	 * 生成Post请求JSONData数据
	 */
	public static String addParamsForPost(Context context, String data) {
		if (context == null || TextUtils.isEmpty(data)) {
			return null;
		}
		Log.e("ReportManager", "original post data=" + data);
		String jsonData = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("data", Base64.encodeUrlSafe(data.getBytes()));
			int dIndex = getDIndex(context);
			jo.put("dIndex", dIndex);
			String dProcTag = VisitorID.getInstance().getID();
			jo.put("dProcTag", dProcTag);
			// Unlike the GET path, this always uses "sdk_" plus the package name, and the body
			// carries no action field.
			String fromApp = "sdk_" + context.getPackageName();
			jo.put("fromApp", fromApp);
			long ts = System.currentTimeMillis();
			jo.put("sign", getSign(data, dIndex, dProcTag, fromApp, ts));
			jo.put("ts", ts);
			jsonData = jo.toString();
		} catch (JSONException e) {
			// On a JSONException, jsonData stays null and null is returned, although the counter
			// has already advanced.
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Synchronized on the class, so concurrent requests read and increment the stored counter one
	 * at a time.
	 */
	private synchronized static int getDIndex(Context context) {
		int dIndex = 0;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		long lastUpdateTime = pref.getLong(SP_DINDEX_TIME, 0);
		// On the same day it returns the stored value and stores that value plus one. On a new
		// day, or on first use with a stored time of 0, it returns 0 and stores 1. A day's calls
		// therefore yield 0, 1, 2 and so on.
		if (!isNewDay(lastUpdateTime)) {
			dIndex = pref.getInt(SP_DINDEX, 0);
			editor.putInt(SP_DINDEX, dIndex + 1);
		} else {
			editor.putInt(SP_DINDEX, 1);
		}
		// Refreshed on every call, so the day check always compares against the latest request.
		editor.putLong(SP_DINDEX_TIME, System.currentTimeMillis());
		// commit writes synchronously, so the next call reads the updated values.
		editor.commit();
		return dIndex;
	}

	private static String getSign(String data, int dIndex, String dProcTag,
			String fromApp, long ts) {
		StringBuilder signBuilder = new StringBuilder();
		// With dIndex 2 the hashed text is
		// "data=<b64>&dIndex=2&dProcTag<tag>&fromApp=<app>&ts=<ts><secret>". There is no '=' after
		// dProcTag, and the hash is 32 lowercase hex characters.
		signBuilder.append("data=").append(Base64.encodeUrlSafe(data.getBytes()))
				.append("&").append("dIndex=").append(dIndex).append("&")
				.append("dProcTag").append(dProcTag).append("&").append("fromApp=")
				.append(fromApp).append("&").append("ts=").append(ts)
				.append(APP_SECRET);
		return MD5.getMD5(signBuilder.toString().getBytes());
	}

	private synchronized static boolean isNewDay(long lastUpdateTime) {
		long now = System.currentTimeMillis();
		// A stored time equal to or later than now, for example after the clock is set back,
		// counts as the same day.
		if (now - lastUpdateTime <= 0) {
			return false;
		}

		// Compares the calendar dates of both instants in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastUpdateTime);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH);
		int day2 = cal.get(Calendar.DAY_OF_MONTH);

		// Since now is later than the stored time, the years are equal when the month is checked,
		// and the months are equal when the day is checked. Going from 31 Dec 23:59 to 1 Jan 00:01
		// is a new day because the year changed.
		if (year < year2) {
			return true;
		}
		if (month < month2) {
			return true;
		}
		if (day < day2) {
			return true;
		}
		return false;
	}

}
