/*
 * Loads two kinds of asset config for SDK init: a properties file copied into a string map, and a
 * whole file read as UTF-8 text and parsed as one JSON object. Both open the asset through the
 * context's AssetManager and share close, which runs in finally whether reading succeeded or not.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK's config files from the assets. A missing or broken file gives an empty map or
 * object, so init goes on with no config instead of failing.
 */
public class PropertiesUtils {

    public static Map<String, String> obtainAssetsConfigs(Context context, String name) {
        Map<String, String> configs = new HashMap<>();
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Properties.load reads the stream as ISO-8859-1, so non-Latin values need backslash-u
            // escapes in the file.
            properties.load(in);
            // stringPropertyNames gives only keys whose key and value are both strings; when a key
            // repeats in the file, the later line wins.
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return configs;
    }

    public static JSONObject obtainAssetsPlugin(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1; the bytes are decoded only once
            // the whole file is in, so a UTF-8 character split across two chunks still decodes
            // whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
