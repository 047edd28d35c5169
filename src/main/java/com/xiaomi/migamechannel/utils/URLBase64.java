/*
 * Encodes bytes as one-line URL-safe Base64 with each '=' pad written as '.'; decode parses
 * URL-safe Base64.
 */
package com.xiaomi.migamechannel.utils;

import android.util.Base64;

public final class URLBase64 {
	public static String encode(byte[] input) {
		return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP)
				.replaceAll("=", ".");
	}

	public static byte[] decode(String output) {
		return Base64.decode(output, Base64.URL_SAFE);
	}
}
