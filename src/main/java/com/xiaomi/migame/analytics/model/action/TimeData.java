/*
 * Measures a span in whole seconds: the start is taken at construction, and setEnd stamps the end
 * and the duration, clamped to 0 when the end is not after the start. toMap adds all three as
 * decimal strings.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class TimeData extends BaseActionData {

    private long start;
    private long end;
    private long duration;

    public TimeData() {
        super(ParamValue.ACTION_TIME);
        this.start = System.currentTimeMillis() / 1000;
        this.end = 0;
        this.duration = 0;
    }

    public void setEnd() {
        end = System.currentTimeMillis() / 1000;
        boolean timeErr = end <= start;
        duration = timeErr ? 0 : end - start;
    }

    @Override
    public HashMap toMap() {
        // Unlike the other actions, the times are stored as strings, e.g. a duration of 42 becomes
        // "42".
        HashMap<String, String> map = super.toMap();
        map.put(ParamKey.ACTION_TIME_START, String.valueOf(start));
        map.put(ParamKey.ACTION_TIME_END, String.valueOf(end));
        map.put(ParamKey.ACTION_TIME_DURATION, String.valueOf(duration));
        return map;
    }
}
