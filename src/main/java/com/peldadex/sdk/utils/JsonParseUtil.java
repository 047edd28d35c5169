package com.peldadex.sdk.utils;

import org.json.JSONObject;

/**
 * Lenient reads: a missing key gives "" or false instead of an exception.
 */
public class JsonParseUtil {

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }
}
