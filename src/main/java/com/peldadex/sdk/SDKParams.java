/*
 * String-to-string settings table whose typed getters parse the stored text each time they are
 * read.
 */
package com.peldadex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK通用参数配置类
 */
public class SDKParams {
    /**
     * SDK参数表
     */
    private Map<String, String> configs;

    public SDKParams() {
        configs = new HashMap<String, String>();
    }

    /**
     * 从参数表构造SDKParams实例
     * @param configs
     * 参数表
     */
    public SDKParams(Map<String, String> configs) {
        // Copies each entry into this object's own HashMap, so later changes to the passed map do
        // not show here. A null map gives an empty table.
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                this.put(key, configs.get(key));
            }
        }
    }

    /**
     * 查找该集合中是否存在指定key的值
     * @param key
     * 参数的key
     * @return
     * true：存在<br/>
     * false：不存在
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * A missing key gives null. Text other than "true", in any letter case, reads as false.
     */
    public Boolean getBoolean(String key) {
        String val = getString(key);
        return val != null ? Boolean.parseBoolean(val) : null;
    }

    public Byte getByte(String key) {
        String val = getString(key);
        return val != null ? Byte.parseByte(val) : null;
    }

    public Double getDouble(String key) {
        String val = getString(key);
        return val != null ? Double.parseDouble(val) : null;
    }

    public Float getFloat(String key) {
        String val = getString(key);
        return val != null ? Float.parseFloat(val) : null;
    }

    /**
     * A missing key gives null, as in the getters around it, but present text that does not parse,
     * such as "abc", "" or "200" for getByte, throws NumberFormatException.
     */
    public Integer getInt(String key) {
        String val = getString(key);
        return val != null ? Integer.parseInt(val) : null;
    }

    public Long getLong(String key) {
        String val = getString(key);
        return val != null ? Long.parseLong(val) : null;
    }

    public Short getShort(String key) {
        String val = getString(key);
        return val != null ? Short.parseShort(val) : null;
    }

    /**
     * An absent key and a key stored with a null value both return null, so contains is the only
     * way to tell the two apart.
     */
    public String getString(String key) {
        if (!configs.containsKey(key)) {
            return null;
        }
        return configs.get(key);
    }

    /**
     * 添加一个字符串参数
     * @param key
     * 参数的key
     * @param value
     * 参数的value
     */
    public void put(String key, String value) {
        // Overwrites any earlier value for the same key.
        configs.put(key, value);
    }

    /**
     * Writes one key=value line per entry, each ending in a newline, in HashMap iteration order.
     * An empty table gives an empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : configs.keySet()) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return sb.toString();
    }
}
