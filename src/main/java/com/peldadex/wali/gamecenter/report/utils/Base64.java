/*
 * Wraps Android's Base64 codec with the URL-safe alphabet, no line wrapping and no '=' padding, so
 * encoded bytes can go straight into query strings or JSON.
 */
package com.peldadex.wali.gamecenter.report.utils;

public final class Base64 {

	public static String encodeUrlSafe(byte[] input) {
		return new String(android.util.Base64.encode(input,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP
						| android.util.Base64.NO_PADDING));
	}

	public static byte[] decodeUrlSafe(String input) {
		return android.util.Base64.decode(input,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP
						| android.util.Base64.NO_PADDING);
	}
}
