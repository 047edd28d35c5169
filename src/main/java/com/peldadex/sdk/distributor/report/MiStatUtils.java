/*
 * Wraps the MiStatInterface statistics library behind a lazily created singleton. init must run
 * once before getInstance returns anything but null. The private constructor copies ids and
 * channel names from the SDK singleton into static fields, creates a trace id and configures the
 * library. Every count event then carries the stored app, channel and sub-channel ids, plus the
 * current trace id. changeTrackId replaces that trace id, so later events group under a new value.
 */
package com.peldadex.sdk.distributor.report;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.mistatistic.sdk.MiStatException;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.wali.gamecenter.report.utils.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MiStatUtils {

    /**
     * These are filled only by the constructor, so changes in the SDK singleton after init are not
     * seen here.
     */
    private static String sAppId;
    private static String sChannel;
    private static String sSubChannel;
    private static String sTraceId;
    private static String sMiStatAppId;
    private static String sMiStatAppKey;
    private static String sChannelName;
    private static String sSubChannelName;

    private static MiStatUtils sInstance = null;

    private MiStatUtils(Context context) {
        sAppId = String.valueOf(PeldaDexSDK.getInstance().getAppID());
        sMiStatAppId = String.valueOf(PeldaDexSDK.getInstance().getMiStatAppId());
        sMiStatAppKey = String.valueOf(PeldaDexSDK.getInstance().getMiStatAppKey());
        sChannel = String.valueOf(PeldaDexSDK.getInstance().getCurrChannel());
        sSubChannel = String.valueOf(PeldaDexSDK.getInstance().getSubChannel());
        sChannelName = PeldaDexSDK.getInstance().getChannelName();
        sSubChannelName = PeldaDexSDK.getInstance().getSubChannelName();

        //生成一个32位长的 _traceId 进行关联
        sTraceId = MD5.getMD5(UUID.randomUUID().toString().getBytes());

        // The library channel is the channel name alone, or the channel name and sub-channel name
        // joined with an underscore when a sub-channel is set; for example "abc" and "x" give
        // "abc_x". An initialize failure is only printed, and the upload policy and exception
        // catcher calls below still run.
        try {
            if (sSubChannelName == null || sSubChannelName.isEmpty()) {
                MiStatInterface.initialize(context, sMiStatAppId, sMiStatAppKey, sChannelName,true);
            } else {
                MiStatInterface.initialize(context, sMiStatAppId, sMiStatAppKey, sChannelName + "_" + sSubChannelName,true);
            }
        } catch (MiStatException e) {
            e.printStackTrace();
        }
        MiStatInterface.setUploadPolicy(0, 90000L);
        MiStatInterface.enableExceptionCatcher(true);
    }

    public static MiStatUtils getInstance() {
        return sInstance;
    }

    /**
     * Repeated calls are ignored, so the context and SDK values from the first call are the ones
     * used.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new MiStatUtils(context);
        }
    }

    public void changeTrackId() {
        // 生成一个32位长的 _traceId 进行关联
        sTraceId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public void enableLog(boolean enabled) {
        MiStatInterface.enableLog(enabled);
    }

    public void recordCountEvent(String category, String key) {
        Map<String, String> map = new HashMap<String, String>();
        getInstance().recordCountEvent(category, key, map);
    }

    /**
     * The caller's map is changed: the three u8 ids are added to it, overwriting any keys with the
     * same names. key must be non-null because equals is called on it. The "mgp_sdk_init" event is
     * sent without traceId.
     */
    public void recordCountEvent(String category, String key, Map<String, String> map) {

        if(map == null){
            map = new HashMap<String, String>();
        }

        map.put("u8AppId", sAppId);
        map.put("u8ChannelId", sChannel);
        map.put("u8SubChannelId", sSubChannel);
        if(!key.equals("mgp_sdk_init")) {
            map.put("traceId", sTraceId);
        }
        MiStatInterface.recordCountEvent(category, key, map);
    }

    public void recordException(Throwable e) {
        MiStatInterface.recordException(e);
    }

    public void recordPageEnd(Activity activity, String pageName) {
        try {
            MiStatInterface.recordPageEnd(activity, pageName);
        } catch (MiStatException e) {
            e.printStackTrace();
        }
    }

    public void recordPageStart(Activity activity, String pageName) {
        try {
            MiStatInterface.recordPageStart(activity, pageName);
        } catch (MiStatException e) {
            e.printStackTrace();
        }
    }
}
