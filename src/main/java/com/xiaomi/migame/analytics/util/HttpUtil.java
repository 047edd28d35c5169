/*
 * Sends one GET request with 5 second connect and read timeouts and returns true only for a 200
 * response code; an IOException yields false, and an opened connection is disconnected in finally.
 */
package com.xiaomi.migame.analytics.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpUtil {

    static boolean sendData(String url) {
        boolean result = true;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            connection.connect();

            int respCode = connection.getResponseCode();
            // Any other code, e.g. 204 or a redirect, counts as failure.
            result = (respCode == 200);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
