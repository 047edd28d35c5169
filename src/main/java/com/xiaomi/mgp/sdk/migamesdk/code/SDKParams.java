/*
 * String settings map with typed readers that parse values when asked. The constructor copies the
 * entries one by one. Later changes to the caller's map do not show up here, and a null map gives
 * empty params.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private Map<String, String> configMap = new HashMap<>();

    public SDKParams(Map<String, String> configMap) {
        if (configMap != null) {
            for (String key : configMap.keySet()) {
                this.configMap.put(key, configMap.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configMap.containsKey(key);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so "yes" gives false.
     * An absent key gives null.
     */
    public Boolean getBoolean(String key) {
        String ret = getString(key);

        if (null != ret) {
            return Boolean.parseBoolean(ret);
        } else {
            return null;
        }
    }

    /**
     * "12" gives 12. A non-numeric value such as "12a" throws NumberFormatException.
     */
    public int getInt(String key) {
        String ret = getString(key);

        if (null != ret) {
            return Integer.parseInt(ret);
        } else {
            // unboxing null throws NullPointerException for a missing key
            return (Integer) null;
        }
    }

    public Long getLong(String key) {
        String ret = getString(key);

        if (null != ret) {
            return Long.parseLong(ret);
        } else {
            return null;
        }
    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public String getString(String key) {
        if (!contains(key)) {
            return null;
        } else {
            return configMap.get(key);
        }
    }

    @Override
    public String toString() {
        // One key=value pair per line, in HashMap iteration order, which is unspecified.
        StringBuilder builder = new StringBuilder();
        for (String key : configMap.keySet()) {
            builder.append(key).append("=").append(configMap.get(key)).append("\n");
        }
        return builder.toString();
    }
}
