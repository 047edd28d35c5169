/*
 * Sends HTTP GET and POST requests, each on a new background thread, and reports the outcome to an
 * HttpListener. The reports go through a Handler created on the calling thread, so listener
 * methods run back on the caller's thread. GET sends URL-encoded query parameters and reads a
 * plain JSON reply. POST RSA-encrypts the caller's JSON inside an envelope built by
 * generateBodyParam and decrypts the reply's data field. Both paths share the TLS setup from
 * getSSLContext and hostnameVerifier; server code 1 means success, while other server codes, a
 * non-200 HTTP status and exceptions go to onFailed.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.PropertiesValue;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.RSAHelper;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 简单的GET/POST请求工具
 */
public class HttpSender {

    /**
     * Separators for the query strings built by generateFormattedParams: '=' between a key and its
     * value, '&' between pairs.
     */
    private static final String key_value_com = "=";
    private static final String param_param_com = "&";
    private static final String charset = "utf-8";

    /**
     * Public and static, so any code can replace it for every later HTTPS request; by default it
     * defers to the platform's default hostname check. It is only installed when getSSLContext
     * returns a context.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // 使用系统默认的主机名校验
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

    /**
     * Builds the POST body: the caller's JSON text is RSA-encrypted with the server public key and
     * placed under "data", next to appid from the SDK params, a millisecond timestamp, a nonce
     * from StampUtils and the SDK version. SignUtils.encStr runs after every field is set and
     * before toString, so whatever it adds to or changes on the object is part of the returned
     * text.
     */
    private static String generateBodyParam(String content) throws JSONException {
        String data = RSAHelper.encryptByPublicKey(content, MiGameSdk.getInstance().getServerPublicKey());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appid", MiGameSdk.getInstance().getParams().getLong("appid"));
        jsonObject.put("timestamp", System.currentTimeMillis());
        jsonObject.put("nonce", StampUtils.randstamp(UrlPath.getInstance().canTouristLogin()));
        jsonObject.put("sdkVersion", PropertiesValue.sdkVersion);
        jsonObject.put("data", data);
        SignUtils.encStr(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Joins the map into a query string in the map's iteration order, skipping entries whose key
     * or value is null or empty and URL-encoding both sides as UTF-8. Example: {a=1, b=, c d=x&y}
     * gives "a=1&c+d=x%26y", and an empty map gives "". The length check puts '&' only between
     * pairs, never at the start.
     */
    private static String generateFormattedParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String key_utf = URLEncoder.encode(key, charset);
                String value_utf = URLEncoder.encode(value, charset);
                if (builder.length() > 0) {
                    builder.append(param_param_com);
                }
                builder.append(key_utf).append(key_value_com).append(value_utf);
            }
        }
        return builder.toString();
    }

    /**
     * Builds a TLS context from default key managers, the platform's default trust managers (the
     * two nulls) and a new SecureRandom. On any failure it prints the stack trace and returns
     * null; callers then keep the connection's own socket factory and verifier.
     */
    private static SSLContext getSSLContext() {
        SSLContext sc;
        SSLContext sslContext = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            sslContext = sc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * The Handler is a field of the Runnable, so it is created on the calling thread when the
     * Runnable is built, before the worker starts; that thread needs a Looper, or new Handler()
     * throws. Outcomes: server code 1 gives onSuccess(200, data, desc), other server codes give
     * onFailed(204, desc), a non-200 HTTP status gives onFailed(404) and any exception gives
     * onFailed(304).
     */
    public static void sendSynGet(final String url, final Map<String, String> params, final HttpListener listener) {
        final Runnable runnable = new Runnable() {
            final Handler handler = new Handler();

            @Override
            public void run() {
                InputStreamReader isr = null;
                BufferedReader reader = null;
                HttpURLConnection conn = null;
                try {
                    // A null url ends the task with no listener call at all; finally still runs.
                    if (url == null) {
                        return;
                    }

                    String encodedParams = "";
                    if (params != null) {
                        encodedParams = generateFormattedParams(params);
                    }
                    Log.e("MiGameSDK", "EncodeParams" + encodedParams);
                    // The '?' is always appended, so null or empty params give a URL ending in
                    // '?'.
                    URL mURL = new URL(url + "?" + encodedParams);
                    conn = (HttpURLConnection) mURL.openConnection();
                    if (conn instanceof HttpsURLConnection) {
                        // Only HTTPS connections get the custom socket factory and verifier; plain
                        // HTTP is used unchanged.
                        SSLContext sslContext = getSSLContext();
                        if (sslContext != null) {
                            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
                            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
                        }
                    }
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Charset", charset);
                    conn.setDoInput(true);
                    // Only status 200 reads the body; any other status, including other 2xx codes,
                    // becomes onFailed(404).
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {//连接成功
                        InputStream is = conn.getInputStream();
                        isr = new InputStreamReader(is);
                        reader = new BufferedReader(isr);
                        final StringBuilder builder = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string; valid JSON stays parseable because a line break can only sit
                        // between tokens.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        // getInt, getString and getJSONObject throw if "code", "desc" or, on code 1,
                        // an object "data" is missing; that ends in the 304 branch.
                        jsonObject.getInt("code");
                        final String desc = jsonObject.getString("desc");
                        // data is looked up only when code is 1, so error replies need no data
                        // field.
                        final JSONObject data = jsonObject.getInt("code") != 1 ? null : jsonObject.getJSONObject("data");
                        if (jsonObject.getInt("code") != 1) {
                            Log.e("MiGameSDK", "***【Get Success but wrong】***");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty desc is replaced by a default message, and the
                                    // listener sees 204 rather than the server's code.
                                    listener.onFailed(204, !"".equals(desc)?desc:"请求出错,再试一次");
                                }
                            });
                        } else {
                            Log.e("MiGameSDK", "***【Get Success】***" + builder.toString());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success reports a fixed 200, whereas sendSynPost passes the
                                    // server's own code.
                                    listener.onSuccess(200, data, !"".equals(desc)?desc:"请求成功啦");
                                }
                            });
                        }
                    } else {//连接失败
                        isr = null;
                        reader = null;
                        Log.e("MiGameSDK", "***【Get failed】***");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(404, "网络开小差啦");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MiGameSDK", "***【Exception error】***");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(304, "解析错误");
                        }
                    });
                } finally {       //finally中需要关闭所有连接及流
                    if (isr != null || reader != null) {
                        try {
                            isr.close();
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every path that opened a connection, including after exceptions.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        // Each call starts its own thread with no pool or limit, so concurrent calls run in
        // parallel and their callbacks can arrive in any order.
        new Thread(runnable).start();
    }

    /**
     * Threading matches sendSynGet, except that the Handler is created directly here on the
     * calling thread. Null params become an empty string before encryption. Code 1 gives onSuccess
     * with the server's code, desc and decrypted data; other codes give onFailed with the server's
     * code and desc; a non-200 status gives onFailed(404); any exception, including encryption,
     * decryption or JSON errors, gives onFailed(304).
     */
    public static void sendSynPost(final String url, final JSONObject params, final HttpListener listener) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStreamReader isr = null;
                BufferedReader reader = null;
                HttpURLConnection conn = null;
                Log.e("MiGameSDK", String.valueOf(params));
                try {
                    if (url == null) {
                        return;
                    }
                    String formattedParams = generateBodyParam(params != null ? params.toString() : "");
                    URL mURL = new URL(url);
                    conn = (HttpURLConnection) mURL.openConnection();

                    if (conn instanceof HttpsURLConnection) {
                        SSLContext sslContext = getSSLContext();
                        if (sslContext != null) {
                            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
                            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
                        }
                    }
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Charset", charset);

                    // 设置请求上传,读入
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    // The body must be written and closed before getResponseCode, which completes
                    // the request. writeBytes sends only the low eight bits of each char, so the
                    // body arrives intact only while it is ASCII.
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.writeBytes(formattedParams);
                    out.flush();
                    out.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {//连接成功
                        InputStream is = conn.getInputStream();
                        isr = new InputStreamReader(is);
                        reader = new BufferedReader(isr);
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        final int code = jsonObject.getInt("code");
                        final String desc = jsonObject.getString("desc");
                        if (jsonObject.getInt("code") != 1) {
                            Log.e("MiGameSDK", "url：" + url + "\n***【Post Success but wrong】***" + builder.toString());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(code, desc);
                                }
                            });
                        } else {
                            final JSONObject data;
                            // getString yields "null" both for a JSON null and for the string
                            // "null", and either means no payload. Any other value must decrypt
                            // with the client private key to JSON object text; otherwise the 304
                            // branch follows. A missing data field also ends there.
                            final String stringData = jsonObject.getString("data");
                            if ("null".equals(stringData)) {//没有返回内容
                                data = null;
                            } else {
                                String result = RSAHelper.decryptByPrivateKey(stringData, MiGameSdk.getInstance().getClientPrivateKey());
                                data = new JSONObject(result);
                                Log.e("MiGameSDK", "url：" + url + "\n***【Post Success】***" + data.toString());
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(code, data, desc);
                                }
                            });
                        }
                    } else {//连接失败
                        isr = null;
                        reader = null;
                        Log.e("MiGameSDK", "url：" + url + "\n***【Post failed】***" + conn);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(404, "网络开小差啦");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MiGameSDK", "url：" + url + "\n***【Exception error】***");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(304, "解析错误");
                        }
                    });
                } finally {       //finally中需要关闭所有连接及流
                    if (isr != null || reader != null) {
                        try {
                            isr.close();
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
