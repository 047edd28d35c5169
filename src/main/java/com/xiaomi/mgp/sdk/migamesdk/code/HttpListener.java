package com.xiaomi.mgp.sdk.migamesdk.code;

import org.json.JSONObject;

/**
 * Answer of an HttpSender request, delivered on the looper of the thread that sent it.
 */
public interface HttpListener {

    void onSuccess(int code, JSONObject content, String msg);

    void onFailed(int code, String msg);
}
