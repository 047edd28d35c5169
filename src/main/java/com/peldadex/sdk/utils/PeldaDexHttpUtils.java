/*
 * Turns a parameter map into a form-encoded string and runs one blocking HTTP exchange per call.
 * httpGet puts the string after the url as a query, and httpPost sends it as the body. Both go
 * through request, where a non-null body is what selects POST.
 */
package com.peldadex.sdk.utils;

import com.peldadex.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls to the aggregator server (run them off the main thread). Params go
 * form-encoded (UTF-8, a null value as ""); the reply body comes back as text, or null when the
 * request fails.
 */
public class PeldaDexHttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        String query = encode(params);
        // With an empty map the url is used as given, so no trailing "?" is added.
        return request(query.isEmpty() ? url : url + "?" + query, null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        return request(url, encode(params));
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order: "a" mapped to "x y" and "b" mapped to null
            // give "a=x+y&b=", since URLEncoder writes a space as "+".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always available in Java, so this checked exception is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // With a null body the connection keeps its default GET; otherwise the body is written
            // before the reply is read.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above makes getInputStream throw, so those replies end in the
            // catch and give null, just as a network failure does.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Log.e("PeldaDexSDK", "http request failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
