/*
 * Works out a channel id once and caches it in a static field. It first reads a JSON comment from
 * the installed APK, then falls back to the "cid" of a JSON asset, and finally to a fixed default
 * string.
 */
package com.evteria.gamecenter.channeltwo.v1reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class ChannelReaderUtil {
	
	private static String mChannelCache = null;

	/**
	 * Returns "cid" only when the comment parses as JSON whose "version" is exactly "1.0". A
	 * missing comment, bad JSON or a missing key all end in null, because the catch swallows the
	 * exception.
	 */
	private static String readChannelForV1Cp(File apk) {
		String channel = null;

		String content = ApkCommentReader.readComment(apk);
		
		if (content != null) {
			try {
				JSONObject readChannelJSON = new JSONObject(content);
				String version = readChannelJSON.getString("version");
				if (version != null && version.equals("1.0")) {
					channel = readChannelJSON.getString("cid");
				}
			} catch (Exception exception) {
			}
		}
		return channel;
	}

	public static String readChannelId(Context context) {
		if(TextUtils.isEmpty(mChannelCache)){
			try {
				String channel = null;
				String sourceDir = context.getApplicationInfo().sourceDir;
				channel = readChannelForV1Cp(new File(sourceDir));
				if (TextUtils.isEmpty(channel)) {//未获取到渠道，使用meng兜底
					InputStream input = context.getAssets().open("meng.sdk.dat");
					int len = input.available();
					byte[] bytes = new byte[len];
					input.read(bytes);
					input.close();

					String content = new String(bytes, "utf-8");
					JSONObject downloadJSON = new JSONObject(content);
	
					channel = downloadJSON.getString("cid");
				}
				mChannelCache = channel;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Reached after any failure above, including an exception from the asset read, so the
			// method never returns an empty string.
			if(TextUtils.isEmpty(mChannelCache)){
				mChannelCache = "meng_100_1_android";
			}
		}
		return mChannelCache;
	}
}
