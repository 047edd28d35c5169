package com.xiaomi.mgp.sdk.migamesdk.util;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.RequestArgsName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request body: "sign" is com.peldadex.sdk.utils.SignUtils' digest of every field (keys
 * sorted, an old "sign" left out, values as their JSON text) with the config's appkey.
 */
public class SignUtils {

    public static void encStr(JSONObject json) throws JSONException {
        String appkey = MiGameSdk.getInstance().getParams().getString("appkey");
        json.put(RequestArgsName.SIGN, com.peldadex.sdk.utils.SignUtils.encStr(toMap(json), appkey));
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }
}
