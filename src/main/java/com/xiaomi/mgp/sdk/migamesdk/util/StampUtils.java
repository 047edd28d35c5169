package com.xiaomi.mgp.sdk.migamesdk.util;

import com.peldadex.sdk.utils.EncryptUtils;

import java.security.SecureRandom;

/**
 * Timestamp and nonce of a request body.
 */
public class StampUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Milliseconds, as the envelope's timestamp. */
    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /** A one-time value for a request to url: md5 of the url, the time and a random number. */
    public static String randstamp(String url) {
        return EncryptUtils.md5(url + System.nanoTime() + RANDOM.nextLong());
    }
}
