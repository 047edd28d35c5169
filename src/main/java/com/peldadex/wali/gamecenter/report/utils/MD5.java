/*
 * Computes MD5 digests of byte arrays with the platform MessageDigest, as raw bytes, as a
 * 32-character lowercase hex string, or as that string's middle 16 characters. It also compares
 * byte arrays by length and content. Each digest method returns null on null input or if the MD5
 * algorithm is unavailable. Each call builds its own MessageDigest, so no state is shared between
 * calls.
 */
package com.peldadex.wali.gamecenter.report.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	/**
	 * 比较两个字节数组是否完全相等，包括数组内容和长度
	 */
	public static boolean compare(byte[] b1, byte[] b2) {
		// A null on either side counts as unequal, even when both are null.
		if (b1 == null || b2 == null) {
			return false;
		}
		int len_b1 = b1.length;
		if (len_b1 != b2.length) {
			return false;
		}
		boolean eq = true;
		// Stops at the first differing byte.
		for (int i = 0; i < len_b1; i++) {
			if (b1[i] != b2[i]) {
				eq = false;
				break;
			}
		}
		return eq;
	}

	/**
	 * java原生MD5，小写的32位16进制字符串
	 */
	public static String getMD5(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(data);
			StringBuffer md5_32 = new StringBuffer();
			byte[] md5_bin = messagedigest.digest();
			int item;
			for (int i = 0; i < md5_bin.length; i++) {
				item = md5_bin[i];
				// Java bytes are signed; adding 256 turns -1 into 255, so toHexString gives "ff"
				// instead of "ffffffff".
				if (item < 0) {
					item += 256;
				}
				// Pads values below 16 with a leading zero, so 0x0a becomes "0a". Every byte then
				// adds exactly two characters, 32 in all.
				if (item < 0x10)
					md5_32.append("0");
				md5_32.append(Integer.toHexString(item));
			}
			return md5_32.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static String getMD5_16(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            StringBuffer md5_32 = new StringBuffer();
            byte[] md5_bin = messagedigest.digest();
            int item;
            for (int i = 0; i < md5_bin.length; i++) {
                item = md5_bin[i];
                if (item < 0) {
                    item += 256;
                }
                if (item < 0x10)
                    md5_32.append("0");
                md5_32.append(Integer.toHexString(item));
            }
            // Keeps hex characters 8 to 23 of the 32, which are digest bytes 4 to 11, giving a
            // 16-character string.
            return md5_32.toString().substring(8,24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

	public static byte[] getMD5_bin(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(data);
			// Returns the 16 raw digest bytes without hex encoding.
			return messagedigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

}
