/*
 * Holds one upload-policy rule read from a JSON object: its "ac", "type" and "client" strings.
 */
package com.peldadex.wali.gamecenter.report.cfg;

import org.json.JSONObject;

public class UploadPolicyConfigInfo {
    private String ac;
    private String client;
    private String type;

    public UploadPolicyConfigInfo(JSONObject json) {
        // With a null object all three fields stay null, while a present object with missing keys
        // gives the empty strings that optString returns.
        if (json != null) {
            ac = json.optString("ac");
            type = json.optString("type");
            client = json.optString("client");
        }
    }

    public String getAC() {
        return ac;
    }

    public String getClient() {
        return client;
    }

    public String getType() {
        return type;
    }
}
