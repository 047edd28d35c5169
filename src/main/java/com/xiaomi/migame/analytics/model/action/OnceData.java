/*
 * Builds an action whose id is flagged in a shared preferences file so that only its first
 * construction, in this or any later run, carries data. The first time, the id, name and map are
 * kept and the flag is written; otherwise only the uploaded flag is set, which hasUploaded
 * reports.
 */
package com.xiaomi.migame.analytics.model.action;

import android.content.Context;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;
import com.xiaomi.migame.analytics.util.SharedPreferencesUtil;

import java.util.HashMap;

public class OnceData extends BaseActionData {

    private String onceId;
    private String onceName;
    private HashMap<String, String> onceMap;
    private boolean uploadStatus;

    /**
     * Shared by every instance and created from the first context passed in, so all OnceData
     * objects read and write the same file.
     */
    private static SharedPreferencesUtil sharedPreferencesUtil = null;

    public OnceData(Context context, String onceId, String onceName, HashMap<String, String> onceData) {
        super(ParamValue.ACTION_ONCE);
        if(sharedPreferencesUtil == null)
            sharedPreferencesUtil = new SharedPreferencesUtil(context, "com.xiaomi.migame.analytics.once");
        boolean onceStatus = sharedPreferencesUtil.getBoolean(onceId);
        if (onceStatus == false) {
            this.onceId = onceId;
            this.onceName = onceName;
            this.onceMap = onceData;
            uploadStatus = false;
            // The flag is written at construction, so any later OnceData with the same id takes
            // the else branch.
            sharedPreferencesUtil.putBoolean(onceId, true);
        }
        else {
            // Here the id, name and map fields stay null.
            uploadStatus = true;
        }
    }

    public boolean hasUploaded() {
        return uploadStatus;
    }

    @Override
    public HashMap toMap() {
        HashMap<String, Object> map = super.toMap();
        map.put(ParamKey.ACTION_ONCE_ID, onceId);
        map.put(ParamKey.ACTION_ONCE_MAP, onceMap);
        return map;
    }
}
