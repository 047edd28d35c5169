package com.peldadex.wali.gamecenter.report.utils;

import java.nio.charset.Charset;

/**
 * The form a request (GET url or POST body) is stored in the report table: URL-safe Base64 of its
 * UTF-8 bytes. decryptUrl reads it back.
 */
public class ReportUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encryptUrl(String url) {
        return Base64.encodeUrlSafe(url.getBytes(UTF_8));
    }

    public static String decryptUrl(String stored) {
        return new String(Base64.decodeUrlSafe(stored), UTF_8);
    }
}
