package com.peldadex.wali.gamecenter.report;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.wali.gamecenter.report.cfg.UploadPolicyConfigInfo;
import com.peldadex.wali.gamecenter.report.cfg.UploadPolicyManager;
import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.db.ReportData;
import com.peldadex.wali.gamecenter.report.utils.AutoThreadFactory;
import com.peldadex.wali.gamecenter.report.utils.ParamsUtil;
import com.peldadex.wali.gamecenter.report.utils.ReportUtils;
import com.peldadex.wali.gamecenter.report.utils.VisitorID;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stores reports (a query string such as "ac=login&client=mipublish&type=login&...") in the report
 * table and sends them: a GET report as getUrl + "?" + ParamsUtil's GET query, POST reports as one
 * JSON array of ParamsUtil's POST bodies to postUrl. The upload policy comes from
 * reportHost + "/upload_policy"; a report whose ac, client and type match a rule (an empty rule
 * field matches anything) is not stored.
 */
public class ReportManager {
    public enum REPORT_METHOD {
        GET, POST
    }

    /** Milliseconds the check started by checkTime waits before sending what is stored. */
    static final long CHECK_INTERVAL = 30 * 1000L;

    public static final Object mDBSyncObj = new Object();

    static String sGetUrl = "http://127.0.0.1:18780/report/get";
    static String sPostUrl = "http://127.0.0.1:18780/report/post";
    static String sReportHost = "http://127.0.0.1:18780/report";

    private static ReportManager sInstance;

    public boolean isCTAluseable = false;
    public boolean isDebugging = false;

    private final Context mContext;
    private final ReportDBObserver mObserver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile ArrayList<UploadPolicyConfigInfo> mUploadConfigs;
    private long mCheckAt;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            mObserver.onChange(false);
        }
    };

    private ReportManager(Context context) {
        mContext = context;
        VisitorID.init(context);
        DBManager.init(context);
        mObserver = new ReportDBObserver(context);
        uploadConfigs(UploadPolicyManager.loadConfig(context));
    }

    public static void setGetUrl(String url) {
        sGetUrl = url;
    }

    public static void setPostUrl(String url) {
        sPostUrl = url;
    }

    public static void setReportHost(String host) {
        sReportHost = host;
    }

    /** Opens the report table, applies the stored upload policy and asks the server for a new one. */
    public static void Init(Context context) {
        sInstance = new ReportManager(context.getApplicationContext());
        sInstance.requestUploadPolicy();
    }

    public static ReportManager getInstance() {
        return sInstance;
    }

    /** Sends whatever is stored now, as a change made outside this app would. */
    public void forceSendReport() {
        mObserver.onChange(false);
    }

    public void saveReportToDB(String method, String report, boolean check) {
        if (DBManager.getReportDao() == null || isBlocked(report)) {
            return;
        }
        String param;
        if ("post".equals(method)) {
            param = ParamsUtil.addParamsForPost(mContext, report);
        } else {
            String query = ParamsUtil.addParamsForGet(mContext, report, Uri.parse("?" + report).getQueryParameter("ac"));
            param = query == null ? null : sGetUrl + "?" + query;
        }
        if (param == null) {
            return;
        }
        synchronized (mDBSyncObj) {
            DBManager.getReportDao().insert(new ReportData(null, method, ReportUtils.encryptUrl(param)));
        }
        if (check) {
            mObserver.onChange(true);
        }
    }

    public void postReport(ArrayList<String> list) {
        AutoThreadFactory.AppendTask("_rr_", new InsertRecord("[" + TextUtils.join(",", list) + "]", REPORT_METHOD.POST), 10);
    }

    /** Starts the check unless one is waiting; it runs when the time set by resetCheckTime is up. */
    public synchronized void checkTime() {
        long now = SystemClock.uptimeMillis();
        if (mCheckAt <= now) {
            mCheckAt = now + CHECK_INTERVAL;
        }
        mHandler.removeCallbacks(mCheck);
        mHandler.postAtTime(mCheck, mCheckAt);
    }

    public synchronized void stopCheck() {
        mHandler.removeCallbacks(mCheck);
    }

    /** The next check waits a full interval from now. */
    public synchronized void resetCheckTime() {
        mCheckAt = SystemClock.uptimeMillis() + CHECK_INTERVAL;
    }

    /** Applies an upload policy; null clears it. */
    public void uploadConfigs(ArrayList<UploadPolicyConfigInfo> configs) {
        mUploadConfigs = configs;
    }

    void requestUploadPolicy() {
        AutoThreadFactory.AppendTask("_rr_", new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = InsertRecord.request(sReportHost + "/upload_policy", "GET", null);
                    if (reply != null) {
                        UploadPolicyManager.updateConfig(mContext, new JSONObject(reply));
                    }
                } catch (Throwable e) {
                    if (isDebugging) {
                        Log.e("ReportManager", "upload policy", e);
                    }
                }
            }
        }, 10);
    }

    private boolean isBlocked(String report) {
        ArrayList<UploadPolicyConfigInfo> configs = mUploadConfigs;
        if (configs == null) {
            return false;
        }
        Uri uri = Uri.parse("?" + report);
        for (UploadPolicyConfigInfo info : configs) {
            if (matches(info.getAC(), uri.getQueryParameter("ac"))
                    && matches(info.getClient(), uri.getQueryParameter("client"))
                    && matches(info.getType(), uri.getQueryParameter("type"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String rule, String value) {
        return TextUtils.isEmpty(rule) || rule.equals(value);
    }
}
