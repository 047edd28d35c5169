/*
 * Tracks one mission attempt in whole seconds: construction records the start time with status
 * begin, and a later call to setMissionFailed or setMissionSuccess stamps the end, sets the status
 * and computes the duration. toMap adds id, status, reason and the three times to the base
 * entries; before either setter runs, end and duration are 0.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class MissionData extends BaseActionData {

    private String missionId;
    private String missionName;
    private String status;
    private String reason;
    private long start;
    private long end;
    private long duration;

    public MissionData(String missionId, String missionName) {
        super(ParamValue.ACTION_MISSION);
        this.missionId = missionId;
        this.missionName = missionName;
        this.status = ParamValue.ACTION_STATUS_BEGIN;
        // Seconds since the epoch, truncated, while the base timestamp is in milliseconds.
        this.start = System.currentTimeMillis() / 1000;
        this.end = 0;
        this.duration = 0;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionFailed(String reason) {
        this.status = ParamValue.ACTION_STATUS_FAILED;
        this.reason = reason;
        end = System.currentTimeMillis() / 1000;
        // If the clock moved backwards or less than a second passed, duration is clamped to 0;
        // e.g. start 100 and end 100 gives 0, end 130 gives 30.
        boolean timeErr = end <= start;
        duration = timeErr ? 0 : end - start;
    }

    public void setMissionSuccess() {
        status = ParamValue.ACTION_STATUS_SUCCESS;
        end = System.currentTimeMillis() / 1000;
        boolean timeErr = end <= start;
        duration = timeErr ? 0 : end - start;
    }

    @Override
    public HashMap toMap() {
        HashMap<String, Object> map = super.toMap();
        map.put(ParamKey.ACTION_MISSION_ID, missionId);
        map.put(ParamKey.ACTION_MISSION_STATUS, status);
        map.put(ParamKey.ACTION_MISSION_REASON, reason);
        map.put(ParamKey.ACTION_MISSION_START, start);
        map.put(ParamKey.ACTION_MISSION_END, end);
        map.put(ParamKey.ACTION_MISSION_DURATION, duration);
        return map;
    }
}
