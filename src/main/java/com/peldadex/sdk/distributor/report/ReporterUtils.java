/*
 * Collects device and client details for reporting and exposes them through static getters. On the
 * first call only, init points ReportManager at any non-empty custom URLs or host, starts it with
 * the application context, forces pending reports out and creates the singleton. On every call, it
 * refreshes the app id, channel and device fields from a new XmPublishReport and UDManager.
 * getDeviceInfo then turns the collected UDevice into a URL-encoded JSON string.
 */
package com.peldadex.sdk.distributor.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.analytics.UDManager;
import com.peldadex.sdk.analytics.UDevice;
import com.peldadex.wali.gamecenter.report.utils.MD5;
import com.peldadex.sdk.utils.NetWorkUtil;
import com.peldadex.wali.gamecenter.report.ReportManager;
import com.peldadex.wali.gamecenter.report.model.XmPublishReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReporterUtils {
    private static final String sClient = "mipublish";
    private static String sAppid;
    private static String sIndex;
    /**
     * The channel fields start as empty strings, while the other values stay null until init runs.
     */
    private static String sChannel = "";
    private static String sXMChannel = "";
    private static String sDeviceId;
    private static String sLang;
    private static String sLocation;
    private static String sUa;
    private static String sUuid;
    private static String sAndroidId;

    private static Context context;

    private static UDevice sDeviceInfo;

    private static ReporterUtils sInstance = null;

    /**
     * This is the counter behind getStep. It is static, so it is shared across the whole process.
     */
    private static int sStep = 0;

    private ReporterUtils(Context context) {
        ReporterUtils.context = context;

        // sIndex gets an MD5 of a random UUID once per process, because the constructor only runs
        // on the first init.
        sIndex = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public static String getAndroidId() {
        return sAndroidId;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }


    /**
     * 获取设备系统信息
     */
    public static String getDeviceInfo() {
        // This stays null when init has not yet collected device information or a JSON put fails,
        // so callers get null in both cases.
        String deviceInfo = null;
        if (sDeviceInfo != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("os", sDeviceInfo.getOs());
                jsonObject.put("model", sDeviceInfo.getDeviceType());
                jsonObject.put("macaddress", sDeviceInfo.getMac());
                jsonObject.put("display", sDeviceInfo.getDeviceDpi());
                jsonObject.put("network", NetWorkUtil.getAPNType(context));
                jsonObject.put("sn", sDeviceInfo.getSn());
                jsonObject.put("androidid", sDeviceInfo.getAndroidId());
                jsonObject.put("cpuid", sDeviceInfo.getCpuId());
                jsonObject.put("deviceId", sDeviceInfo.getDeviceID());
                jsonObject.put("imeiSha1", sDeviceInfo.getImeiSha1());
                jsonObject.put("imeiMd5", sDeviceInfo.getImeiMd5());

                // Encoding lets the JSON go into a query string; for example, a quote becomes %22
                // and a brace becomes %7B.
                deviceInfo = jsonObject.toString();
                try {
                    deviceInfo = URLEncoder.encode(deviceInfo, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    public static ReporterUtils getInstance() {
        return sInstance;
    }

    public static String getLang() {
        return sLang;
    }

    public static String getLocation() {
        return sLocation;
    }

    private static String getStep() {
        // The post-increment returns the value from before the count goes up: the first call gives
        // "0" and the next gives "1".
        return String.valueOf(sStep++);
    }

    public static String getUa() {
        return sUa;
    }

    public static String getUaWithURLEncode() {
        try {
            return URLEncoder.encode(sUa, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is reached only when the UTF-8 encoding is rejected, and it returns an empty string
        // instead of null.
        return "";
    }

    public static String getUuid() {
        return sUuid;
    }

    public static String getXMChannel() {
        return sXMChannel;
    }

    public static void init(Activity activity, String appid, String getUrl, String postUrl, String reportHost) {
        if (sInstance == null) {
            if (!TextUtils.isEmpty(getUrl)) {
                ReportManager.setGetUrl(getUrl);
            }

            if (!TextUtils.isEmpty(postUrl)) {
                ReportManager.setPostUrl(postUrl);
            }

            if (!TextUtils.isEmpty(reportHost)) {
                ReportManager.setReportHost(reportHost);
            }
            ReportManager.Init(activity.getApplicationContext());
            ReportManager.getInstance().forceSendReport();

            // The instance keeps the application context, as ReportManager does.
            sInstance = new ReporterUtils(activity.getApplicationContext());
        }
        // These assignments sit outside the null check, so each init call replaces them, even when
        // the ReportManager setup is skipped.
        sAppid = appid;
        sChannel = String.valueOf(PeldaDexSDK.getInstance().getCurrChannel());
        XmPublishReport report = new XmPublishReport(activity);

        sDeviceId = report.getDeviceId();
        sAndroidId = report.getAndroidId();
        sUuid = report.getUuid();
        sLocation = report.getLocation();
        sLang = report.getLang();
        sUa = report.ua;
        // If collection throws, the exception is printed and sDeviceInfo keeps its previous value,
        // which is null on the first call.
        try {
            sDeviceInfo = UDManager.getInstance().collectDeviceInfo(activity, report.getCpuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
