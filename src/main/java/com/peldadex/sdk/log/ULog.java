package com.peldadex.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log entry as URemoteLogPrinter sends it: level, tag, message and the time it was made.
 */
public class ULog {
    private final String level;
    private final String tag;
    private final String msg;
    private final long time;

    public ULog(String level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.time = System.currentTimeMillis();
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("tag", tag);
            json.put("msg", msg);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
