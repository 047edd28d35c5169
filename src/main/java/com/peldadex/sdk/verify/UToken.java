/*
 * Holds the outcome of a login check: a success flag, a status code, platform and SDK user IDs and
 * names, a token, an extension and a timestamp. parseAuthResult builds one from a JSON response.
 * The SDK session and the SDK tourist flag are filled only through setters. toString writes the
 * fields back out as JSON, leaving out code and sdkUserSession.
 */
package com.peldadex.sdk.verify;

import android.text.TextUtils;

import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.JsonParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *如果成功返回登录用户ID和Token串
 */
public class UToken {
	/**
	 * suc is true only after the full constructor or setSuc(true); the other constructors leave it
	 * false.
	 */
	private boolean suc = false;

	private long userID = 0; // 返回用户ID
	private String sdkUserID; // sdk返回用户ID

	private String username; // xmgame用户名
	private String sdkUsername; // sdk用户名名称
	private String token; // 返回Token
	private String sdkUserSession;
	private String extension; // 扩展字段
	private String timestamp; // 自动登录用上一次的时间戳
	private boolean isTouristAccount;  // xmgame是否是游客
	private boolean isSdkTouristAccount; // sdk是否是游客
	/**
	 * Holds the response state, or -1 when the response is empty or cannot be parsed; it stays 0
	 * after the full constructor until setCode is called.
	 */
	private int code = 0;
	public UToken(int code) {
		super();
		this.code = code;
		suc = false;
	}

	public UToken(long userID, String sdkUserID, String username,
				  String sdkUsername, String token, String extension,
				  String timestamp, boolean isTouristAccount) {
		super();
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.timestamp = timestamp;
		this.suc = true;
		this.isTouristAccount = isTouristAccount;
	}

	public UToken() {
		super();
		suc = false;
	}

	static public UToken parseAuthResult(String result) {
		// A null or empty response gives a failed token with code -1.
		if (result == null || TextUtils.isEmpty(result))
			return new UToken(-1);
		try {
			JSONObject json = new JSONObject(result);
			// "state" must be present and numeric; otherwise the JSONException is caught below and
			// the result also gets code -1.
			int state = json.getInt("state");
			if (state == 1) {
				JSONObject data = json.getJSONObject("data");
				// Each field read with getLong or getString is required, so a missing userID,
				// sdkUserID, username, sdkUserName, token or extension throws and ends in code -1;
				// timestamp uses optString and becomes "" when absent. The response key is
				// "sdkUserName".
				UToken token = new UToken(data.getLong("userID"), data
						.getString("sdkUserID"), data.getString("username"),
						data.getString("sdkUserName"), data.getString("token"),
						data.getString("extension"), data.optString("timestamp"),
						JsonParseUtil.getBoolean(data, "isTouristAccount"));
				// Sets code to 1, since the constructor leaves it at 0.
				token.setCode(state);
				return token;
			} else {
				Log.d("PeldaDexSDK", "auth failed. the state is " + state);
				// Any other state, e.g. 0, yields suc false with that state as the code, so
				// callers can tell a rejected login from a parse failure (-1).
				return new UToken(state);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new UToken(-1);
	}

	public int getCode() {
		return code;
	}

	public String getExtension() {
		return extension;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getSdkUserSession() {
		return sdkUserSession;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public long getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public boolean isSdkTouristAccount() {
		return isSdkTouristAccount;
	}

	public boolean isSuc() {
		return suc;
	}

	public boolean isTouristAccount() {
		return isTouristAccount;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setSdkTouristAccount(boolean isSdkTouristAccount) {
		this.isSdkTouristAccount = isSdkTouristAccount;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public void setSdkUserSession(String sdkUserSession) {
		this.sdkUserSession = sdkUserSession;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public void setSuc(boolean isSuc) {
		this.suc = isSuc;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTouristAccount(boolean isTouristAccount) {
		this.isTouristAccount = isTouristAccount;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();

		try {
			json.put("suc", suc);
			json.put("userID", userID);
			json.put("sdkUserID", sdkUserID);
			json.put("username", username);
			json.put("sdkUsername", sdkUsername);
			json.put("token", token);
			json.put("extension", extension);
			json.put("timestamp", timestamp);
			json.put("isTouristAccount", isTouristAccount);
			json.put("isSdkTouristAccount", isSdkTouristAccount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
