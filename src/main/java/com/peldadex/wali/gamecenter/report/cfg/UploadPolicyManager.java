/*
 * Keeps the report upload-policy rules in a file in the app's private files directory and passes
 * them to ReportManager. updateConfig takes a server response, hands the parsed rules to
 * ReportManager, then saves the whole response. loadConfig later reads that file back through the
 * same parser. A response without rules clears the rules in ReportManager and deletes the file.
 */
package com.peldadex.wali.gamecenter.report.cfg;

import android.content.Context;

import com.peldadex.wali.gamecenter.report.ReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPolicyManager {
    private static final String FILE_NAME = "rpt_upld_plcy_cfg";
    private static final String JSON_RULES = "rules";

    /**
     * Returns null when the file is missing, unreadable or not valid JSON, because any Throwable
     * is swallowed. A parsed file with no "rules" array gives an empty list, not null.
     */
    public static ArrayList<UploadPolicyConfigInfo> loadConfig(Context context) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(context.getFilesDir(), FILE_NAME));
            // The buffer is sized from available() and filled by a single read.
            byte[] buf = new byte[stream.available()];
            stream.read(buf);
            return parseCfg(new JSONObject(new String(buf, "UTF-8")));
        } catch (Throwable t) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Builds one UploadPolicyConfigInfo per array entry that is a JSON object. Other entries are
     * skipped, so an array holding [{…}, 3, {…}] yields two rules.
     */
    private static ArrayList<UploadPolicyConfigInfo> parseCfg(JSONObject jsonObj) {
        JSONArray rules = jsonObj.optJSONArray(JSON_RULES);
        ArrayList<UploadPolicyConfigInfo> uploadPolicyConfigInfoList = new ArrayList<UploadPolicyConfigInfo>();
        if (rules != null) {
            UploadPolicyConfigInfo uploadPolicyConfigInfo;
            for (int i = 0, size = rules.length(); i < size; i++) {
                JSONObject jsonRule = rules.optJSONObject(i);
                if (jsonRule != null) {
                    uploadPolicyConfigInfo = new UploadPolicyConfigInfo(jsonRule);
                    uploadPolicyConfigInfoList.add(uploadPolicyConfigInfo);
                }
            }
        }
        return uploadPolicyConfigInfoList;
    }

    public static void updateConfig(Context context, JSONObject rptUpldPlcyCfgObject) {
        if (context == null || rptUpldPlcyCfgObject == null) {
            return;
        }
        // A missing "errCode" reads as 0 and is rejected, just like any code other than 200.
        if (rptUpldPlcyCfgObject.optInt("errCode") != 200) {
            return;
        }

        FileOutputStream stream = null;
        try {
            File cfgFile = new File(context.getFilesDir(), FILE_NAME);
            if (rptUpldPlcyCfgObject != null && rptUpldPlcyCfgObject.has(JSON_RULES)) {
                // ReportManager receives the new rules before the file is written, so a failed
                // write still leaves them active in memory until the next load.
                ArrayList<UploadPolicyConfigInfo> infoArr = parseCfg(rptUpldPlcyCfgObject);
                ReportManager.getInstance().uploadConfigs(infoArr);
                stream = new FileOutputStream(cfgFile);
                // The whole response is written, not only the rules, so loadConfig's parseCfg
                // finds the "rules" key again on read.
                stream.write(rptUpldPlcyCfgObject.toString().getBytes("UTF-8"));
            } else {
                ReportManager.getInstance().uploadConfigs(null);
                cfgFile.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
