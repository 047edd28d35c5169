/*
 * Base for shared parameter sets; both map methods clear and return one reused map, so each call
 * empties what an earlier call returned.
 */
package com.xiaomi.migame.analytics.model.base;

import android.content.Context;

import java.util.HashMap;

/**
 * 公共参数的基类
 */
public class BasePublicData {

    protected Context context;
    private HashMap<String, String> map;

    public BasePublicData(Context context) {
        this.context = context;
        map = new HashMap<>();
    }

    public HashMap<String, String> toMap() {
        map.clear();
        return map;
    }

    public HashMap<String, String> toSimpleMap() {
        map.clear();
        return map;
    }
}
