/*
 * Computes and checks MD5 request signatures over string parameter maps. encStr sorts the keys and
 * joins each entry except "sign" as key=value pairs separated by "&". It then appends the secret
 * key and hashes the result through EncryptUtils.md5. isSignOk recomputes that value and compares
 * it with a supplied signature, and isSignOkByMap first reduces multi-valued maps to their first
 * value.
 */
package com.peldadex.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
	private static Comparator<String> ascendingComparator = new Comparator<String>() { // 升序排序
		public int compare(String s1, String s2) {
			return s1.compareTo(s2);
		}
	};

	/**
	 * 将Map的Key进行升序排序，拼接字符串进行MD5加密得出sign串
	 */
	public static String encStr(Map<String, String> params, String key) {
		if (params == null || key == null || "".equalsIgnoreCase(key)
				|| params.size() == 0)
			return null;

		// 将主要包装到TreeMap中进行升序排序
		Map<String, String> sortmaps = new TreeMap<String, String>(ascendingComparator);
		sortmaps.putAll(params);
		// 拼接参数串
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : sortmaps.entrySet()) {
			// Skipping "sign" in any letter case lets a map that already carries its signature be
			// rechecked; e.g. {b=2, a=1, sign=x} with key K hashes "a=1&b=2K".
			if (!"sign".equalsIgnoreCase(entry.getKey())) {
				sb.append(entry.getKey() + "=" + entry.getValue()+"&");	
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing "&", so the key follows the last value directly; if only "sign"
			// was present, just the key is hashed.
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append(key);

		return EncryptUtils.md5(sb.toString());
	}

	/**
	 * 验证签名
	 */
	public static boolean isSignOk(Map<String, String> params, String key,
			String sign) {
		if (params == null || sign == null || params.size() == 0)
			return false;
		String rs = encStr(params, key);
		if (rs != null) {
			if (!signEquals(rs, sign))
				return false;
		} else {
			return false;
		}
		return true;
	}

	private static boolean signEquals(String a, String b) {
		Charset utf8 = Charset.forName("UTF-8");
		// Both sides are lowercased first, so a hex digest in upper or lower case matches the
		// computed one.
		byte[] x = a.toLowerCase(Locale.US).getBytes(utf8);
		byte[] y = b.toLowerCase(Locale.US).getBytes(utf8);
		return MessageDigest.isEqual(x, y);
	}

	public static boolean isSignOkByMap(Map<String, String[]> param,
			String key, String sign) {
		if (param == null || sign == null || param.size() == 0)
			return false;
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String[]> entry : param.entrySet()) {
			String[] vs = entry.getValue();
			if (vs != null && vs.length > 0) {
				params.put(entry.getKey(), vs[0]);
			}
		}
		return isSignOk(params, key, sign);
	}
}
