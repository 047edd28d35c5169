/*
 * Base for action records: holds the action type and a creation time, and toMap returns a new map
 * with those two entries for subclasses to extend.
 */
package com.xiaomi.migame.analytics.model.base;

import com.xiaomi.migame.analytics.constant.ParamKey;

import java.util.HashMap;

public class BaseActionData {

    private String action;
    private String timestamp;
    private boolean isCache;

    public BaseActionData(String action) {
        this.action = action;
        // Milliseconds as a string, taken when the record is created rather than when it is sent.
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.isCache = false;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public HashMap toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ParamKey.ACTION_BASE_ACTION, this.action);
        map.put(ParamKey.ACTION_BASE_TIMESTAMP, this.timestamp);
        return map;
    }
}
