/*
 * Collects game analytics events, sends them, and opens an in-app official-website page.
 * Initialize stores the context, app id and channel in static fields, records the date, and sends
 * an "ini" event; its success flag gates every other event method, and each of those re-runs
 * Initialize when the stored date no longer matches the current one. Event methods take the shared
 * device and app JSON from getJsonObject, overwrite its "t" with an event code, add role fields,
 * URL-Base64 encode the UTF-8 text and hand it to MiGameHttpTool.sendStatistics.
 * OfficeWebsiteInitialize fetches role and website state with a token and reports a status on the
 * main thread, and OfficialWebsite reads that shared state to start OfficialWebsiteActivity.
 * onResume and onPause pair up to measure a session in seconds.
 */
package com.xiaomi.migamechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.migamechannel.activity.OfficialWebsiteActivity;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;
import com.xiaomi.migamechannel.callback.MiGameRoleConfigCallback;
import com.xiaomi.migamechannel.net.MiGameHttpTool;
import com.xiaomi.migamechannel.utils.ImeiUtils;
import com.xiaomi.migamechannel.utils.InfoUtils;
import com.xiaomi.migamechannel.utils.URLBase64;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 统计类
 */
public final class MiGameStatistics {
    /**
     * Holds the application context, not the one passed in. getJsonObject, the website methods and
     * the share broadcast all read it, so Initialize must have run before them.
     */
    private static Context sContext; // 上下文
    private static String TAG = "MiGameStatistics"; // TAG
    /**
     * Becomes true only when Initialize's send succeeds, and each event method returns false while
     * it is false.
     */
    private static boolean sInitialized = false; // 是否初始

    /**
     * Start of the current session in epoch seconds. 0 means no open session: onResume sets it
     * only when it is 0, and onPause clears it.
     */
    private static long sStartTime = 0; // 开始时间
    /**
     * Shared by all event methods, each of which overwrites it just before sending.
     */
    private static String sJsonCode = ""; // JSON消息编码
    /**
     * Empty until Initialize first runs its body, so the first call always passes the date
     * comparison.
     */
    private static String sInitTime = ""; // 初始化时间

    /**
     * The app id and channel are kept so that event methods can re-run Initialize with the same
     * arguments when the date changes.
     */
    private static String sAppId = ""; // 应用
    private static MiGameChannel sGameChannel; // 渠道
    /**
     * The role id and level persist between calls, so pay, up and ti events send the latest known
     * role even when the caller passes none.
     */
    private static String sRoleId = ""; // 角色
    private static String sRoleLevel = ""; // 等级
    /**
     * Set by OfficeWebsiteInitialize and forwarded to the website page. It starts empty, not null.
     */
    private static String sToken = ""; // 令牌
    /**
     * Stays 0 (closed) until OfficeWebsiteInitialize sets it: from a 200 reply's entryStatus, or to 1
     * when the reply can't be read. OfficialWebsite needs exactly 1.
     */
    private static int sEntryStatus = 0;
    /**
     * Any nonzero value from the role reply makes the status callback report Notification instead
     * of Normal.
     */
    private static int sUpdateStatus = 0;
    /**
     * Copied from the role reply and forwarded unchanged to the website page as an extra.
     */
    private static int sCommunityStatus = 0;
    /**
     * Initialize loads it from the "MiGameSDK" preferences, and a 200 role reply replaces and
     * saves it, so an address from an earlier run is available before a new reply arrives.
     */
    private static String sGameCommunityWebUrl = "";

    /**
     * 充值后角色数据统计
     * @param roleId -> 游戏方分配的角色id
     * @param roleLevel -> 角色等级
     * @param cent -> 充值金额,单位分
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean AfterRecharge(String roleId, String roleLevel, String cent) {
        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        // An empty amount rejects the event before any re-initialization or role update happens.
        if (TextUtils.isEmpty(cent)) {
            return false;
        }

        // When the date has changed since the last Initialize, it is re-run with the saved
        // arguments so that a fresh "ini" event goes out first. If that send fails, this event is
        // dropped.
        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "AfterRecharge:[roleId:" + roleId + ",roleLevel:" + roleLevel + ",cent:" + cent + "]");

        // 更新角色Id
        if (!TextUtils.isEmpty(roleId)) {
            // An empty roleId keeps the stored role instead of clearing it. The same applies to
            // the level below.
            sRoleId = roleId;
        }

        // 更新角色等级
        if (!TextUtils.isEmpty(roleLevel)) {
            sRoleLevel = roleLevel;
        }

        // 生成标准Json消息
        JSONObject jsonObject = getJsonObject();

        // 写入角色充值事件
        try {
            // put replaces the "ini" type that getJsonObject wrote. Here "s" is "suc", and
            // BeforeRecharge sends "before"; that is the only difference between the two payloads.
            jsonObject.put("t", "pay");
            jsonObject.put("u", sRoleId);
            jsonObject.put("l", sRoleLevel);
            jsonObject.put("p", cent);
            jsonObject.put("s", "suc");
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 充值前角色数据统计
     * @param roleId -> 游戏方分配的角色id
     * @param roleLevel -> 角色等级
     * @param cent -> 充值金额,单位分
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean BeforeRecharge(String roleId, String roleLevel, String cent) {
        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        if (TextUtils.isEmpty(cent)) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "BeforeRecharge:[roleId:" + roleId + ",roleLevel:" + roleLevel + ",cent:" + cent + "]");

        // 更新角色Id
        if (!TextUtils.isEmpty(roleId)) {
            sRoleId = roleId;
        }

        // 更新角色等级
        if (!TextUtils.isEmpty(roleLevel)) {
            sRoleLevel = roleLevel;
        }

        // 生成标准Json消息
        JSONObject jsonObject = getJsonObject();

        // 写入角色充值事件
        try {
            jsonObject.put("t", "pay");
            jsonObject.put("u", sRoleId);
            jsonObject.put("l", sRoleLevel);
            jsonObject.put("p", cent);
            jsonObject.put("s", "before");
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 初始化
     * @param context -> 上下文
     * @param appId -> 游戏平台分配的id
     * @param channel -> 应用渠道来源
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean Initialize(Context context, String appId, MiGameChannel channel) {
        // These three checks return false without changing any saved state.
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        if (channel == null) {
            return false;
        }

        // The body runs at most once per date string. For example, after a successful morning
        // call, a second call the same day returns false and sends nothing, while a call on the
        // next day runs the body again.
        if (!sInitTime.equals(InfoUtils.getDate())) {

            // 打印
            Log.i(TAG, "Initialize:[version:1.1.6,appId:" + appId + ",channel:" + channel.toString() + "]");

            // 保存SDK上下文
            sContext = context.getApplicationContext();

            // 保存AppId
            sAppId = appId;

            // 保存渠道来源
            sGameChannel = channel;

            // 记录初始化时间
            sInitTime = InfoUtils.getDate();

            // Loads the address cached by an earlier OfficeWebsiteInitialize, so OfficialWebsite
            // can open the page before a new role reply arrives.
            SharedPreferences preferences = sContext.getSharedPreferences("MiGameSDK", Context.MODE_PRIVATE);
            sGameCommunityWebUrl = preferences.getString("OfficialWebsite", "");

            // 生成标准Json消息
            JSONObject jsonObject = getJsonObject();

            // 写入初始化事件
            try {
                // Only the type is added, because the base payload already carries the device, app
                // and channel fields.
                jsonObject.put("t", "ini");
                // >>>测试工具开始
                Log.e("MiGameAnalytic", jsonObject.toString());
                // <<<测试工具结束
                sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 发送并返回结果
            sInitialized = MiGameHttpTool.sendStatistics(sJsonCode);

            // sInitialized follows the latest send. A failed daily re-initialization therefore
            // makes every event method return false at its first check until the caller runs
            // Initialize again successfully.
            return sInitialized;

        } else {
            // Reached when the body already ran for the current date.
            return false;
        }
    }

    /**
     * 登录
     * @param roleId -> 游戏方分配的角色id
     * @param roleLevel -> 角色等级
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean Login(String roleId, String roleLevel) {
        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        // Login and Register require both role fields, unlike the recharge events, and they always
        // overwrite the stored role.
        if (TextUtils.isEmpty(roleId)) {
            return false;
        }

        if (TextUtils.isEmpty(roleLevel)) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "Login:[roleId:" + roleId + ",level:" + roleLevel + "]");

        // 更新角色Id
        sRoleId = roleId;

        // 更新角色等级
        sRoleLevel = roleLevel;

        // 生成标准Json消息
        JSONObject jsonObject = getJsonObject();

        // 写入角色登录事件
        try {
            jsonObject.put("t", "hd");
            jsonObject.put("u", sRoleId);
            jsonObject.put("l", sRoleLevel);
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 官网初始化,该功能需要与后台交互,请在获取token后
     * 游戏合适初始化时处调用该功能,该功能更新完毕后通过回调
     * 反馈游戏官网状态.
     * @param token -> SDK"登录"获取到的token
     * @param helper -> SDK用于反馈游戏官网状态的回调类,游戏方需要实现,变更界面
     */
    public static void OfficeWebsiteInitialize(String token, final MiGameRoleConfig helper) {
        // Stored before the request, so OfficialWebsite can pass the token even if the reply later
        // fails to parse.
        sToken = token;
        MiGameHttpTool.getRoleInfo(sToken, new MiGameRoleConfigCallback() {
            @Override
            public void config(String roleInfo) {
                try {
                    JSONObject base = new JSONObject(roleInfo);
                    int resultCode = base.getInt("resultCode");
                    // Any other result code leaves every stored status unchanged. The callback
                    // then reports from the earlier values, which start as entry 0 and therefore
                    // give Close.
                    if (resultCode == 200) {
                        JSONObject resultBody = base.getJSONObject("resultBody");
                        JSONObject role = resultBody.getJSONObject("role");
                        sRoleId = role.getString("roleId");
                        sRoleLevel = role.getString("level");
                        // The entry status decides the Close branch below and also the check in
                        // OfficialWebsite.
                        sEntryStatus = resultBody.getInt("entryStatus");
                        sUpdateStatus = resultBody.getInt("updateStatus");
                        sCommunityStatus = resultBody.getInt("communityStatus");
                        sGameCommunityWebUrl = resultBody.getString("gameCommunityWebUrl");
                        // Saves the address so that the next Initialize can load it. This relies
                        // on sContext having been set by Initialize. apply writes asynchronously.
                        SharedPreferences preferences = sContext.getSharedPreferences("MiGameSDK", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("OfficialWebsite", sGameCommunityWebUrl);
                        editor.apply();
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed, or that lacks a key, sets the entry status to
                    // 1. Fields read before the failure keep their new values. The reported status
                    // then depends on the cached address: for example, a non-empty saved address
                    // with update status 0 gives Normal.
                    sEntryStatus = 1;
                    e.printStackTrace();
                }
                // 在主线程中反馈官网状态
                new Handler(sContext.getMainLooper()) {
                    // The Handler is bound to the main looper, so helper.config runs on the main
                    // thread whichever thread delivered the reply. The empty message only triggers
                    // handleMessage once.
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (helper != null) {
                            // The checks run in order: a closed entry or a missing address wins
                            // first, then any update flag. For example, entry 1, a non-empty
                            // address and update 2 give Notification.
                            if (sEntryStatus == 0 || TextUtils.isEmpty(sGameCommunityWebUrl)) {
                                helper.config(MiGameOfficialWebsiteStatus.Close);
                            } else if (sUpdateStatus != 0) {
                                helper.config(MiGameOfficialWebsiteStatus.Notification);
                            } else {
                                helper.config(MiGameOfficialWebsiteStatus.Normal);
                            }
                        }
                    }
                }.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 官网显示,该功能调用前需先调用官网初始化方法,若初始化异常,本方法
     * 调用后将无法正常展示本面.
     * @param activity -> 用于返回
     * @param template -> 自定义显示地址,若为Null或者空字符则会使用初始
     *           化后返回的游戏官网配置
     * @param callback -> 分享回调
     * @return -> 若本方法正常唤起界面则会返回true,否则返回false
     */
    public static boolean OfficialWebsite(Activity activity, String template,
                                          final MiGameOfficialWebsiteCallback callback) {
        if (activity == null) {
            return false;
        }
        if (sToken == null) {
            return false;
        }
        if (sEntryStatus != 1) {
            return false;
        }
        // At least one address must exist, either the stored one or the template.
        if (TextUtils.isEmpty(sGameCommunityWebUrl) && TextUtils.isEmpty(template)) {
            return false;
        }
        // The callback reaches the activity through a static field, so each later launch replaces
        // it.
        OfficialWebsiteActivity.sGameOfficialWebsiteCallback = callback;
        Intent intent = new Intent(activity, OfficialWebsiteActivity.class);
        // A non-empty template takes priority. For example, with template null and a stored
        // address, the stored address is opened.
        intent.putExtra("url", TextUtils.isEmpty(template) ? sGameCommunityWebUrl : template);
        intent.putExtra("token", sToken);
        // Sent as an int extra taken from the last 200 role reply, or 0 if none arrived.
        intent.putExtra("communityStatus", sCommunityStatus);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Broadcasts the share outcome with the activity's action. This uses sContext, so Initialize
     * must have run first.
     */
    public static void OfficialWebsiteShareResultNotification(boolean shareResult) {
        Intent myIntent = new Intent();
        myIntent.setAction(OfficialWebsiteActivity.OFFICIAL_WEBSITE_NOTIFICATION_ACTION);
        myIntent.putExtra("shareResult", shareResult);
        sContext.sendBroadcast(myIntent);
    }

    /**
     * 角色注册
     * @param roleId -> 游戏方分配的角色id
     * @param roleLevel -> 角色等级
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean Register(String roleId, String roleLevel) {

        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        if (TextUtils.isEmpty(roleId)) {
            return false;
        }

        if (TextUtils.isEmpty(roleLevel)) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "Register:[roleId:" + roleId + ",roleLevel:" + roleLevel + "]");

        // 更新角色Id
        sRoleId = roleId;

        // 更新角色等级
        sRoleLevel = roleLevel;

        // 生成标准Json消息
        JSONObject jsonObject = getJsonObject();

        // 写入角色注册事件
        try {
            jsonObject.put("t", "reg");
            // These are the arguments just copied into the stored role fields, so the values match
            // what the other events send.
            jsonObject.put("u", roleId);
            jsonObject.put("l", roleLevel);
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 角色升级
     * @param roleLevel -> 角色等级
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean RoleLevelUpgrade(String roleLevel) {
        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        // Only the level is required, and the role id comes from an earlier Login, Register or
        // recharge call.
        if (TextUtils.isEmpty(roleLevel)) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "RoleLevelUpgrade:[roleLevel:" + roleLevel + "]");

        // 更新角色等级
        sRoleLevel = roleLevel;

        // 生成标准Json消息
        JSONObject jsonObject = getJsonObject();

        // 写入角色升级事件
        try {
            jsonObject.put("t", "up");
            // Sends the stored id, which is an empty string if no call has set one yet.
            jsonObject.put("u", sRoleId);
            jsonObject.put("l", sRoleLevel);
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 官网显示
     * @param activity -> 当前渠道Activity
     * @return -> 若界面正常唤起则返回true,若输入指定参数为空则返回false
     */
    public static boolean Website(Activity activity, String url,
                                  final MiGameOfficialWebsiteCallback callback) {
        // Opens the given address without the initialization, token or entry-status checks, and
        // sends empty strings for the token and communityStatus extras.
        if (activity == null) return false;
        if (TextUtils.isEmpty(url)) return false;
        OfficialWebsiteActivity.sGameOfficialWebsiteCallback = callback;
        Intent intent = new Intent(activity,
                OfficialWebsiteActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", "");
        intent.putExtra("communityStatus", "");
        activity.startActivity(intent);
        return true;
    }

    /**
     * 获取渠道编码,包括渠道名称和子渠道名称
     * @return -> 渠道编码
     */
    public static String getChannelId() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same ch/cid fields that getJsonObject writes, encoded on their own.
            jsonObject.put("ch", InfoUtils.getChannel(sContext, sGameChannel));
            String subChannel = InfoUtils.getSubChannel(sContext, sGameChannel);
            // "cid" is added only when a sub-channel exists, so it is absent rather than null in
            // the output.
            if (subChannel != null) {
                jsonObject.put("cid", subChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding is reported as unsupported, or if a null channel made
        // getChannel throw.
        return "";
    }

    /**
     * 获取设备编码,包括设备唯一编号和MiGameSDK计算的独立设备编号
     * @return -> 设备编码
     */
    public static String getDeviceId() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("i", InfoUtils.getInformation(sContext));
            // "ifa" is added only for the XiaoMi channel. sGameChannel must already be set by
            // Initialize.
            if (sGameChannel.equals(MiGameChannel.XiaoMi)) {
                jsonObject.put("ifa", ImeiUtils.getNewDeviceId(sContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /***
     * 生成标准Json消息
     * @return -> Json数据格式
     */
    private static JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Callers other than Initialize replace this type with put, which overwrites an
            // existing key.
            jsonObject.put("t", "ini");
            jsonObject.put("i", InfoUtils.getInformation(sContext));
            // For other channels the "ifa" key is present but empty, whereas getDeviceId omits it
            // entirely.
            if (!sGameChannel.equals(MiGameChannel.XiaoMi)) {
                jsonObject.put("ifa", "");
            } else {
                jsonObject.put("ifa", ImeiUtils.getNewDeviceId(sContext));
            }
            jsonObject.put("g", sAppId);
            jsonObject.put("v", InfoUtils.getAppVersion(sContext));
            // Matches the version string that Initialize logs.
            jsonObject.put("sv", "1.1.6");
            jsonObject.put("ch", InfoUtils.getChannel(sContext, sGameChannel));
            String subChannel = InfoUtils.getSubChannel(sContext, sGameChannel);
            if (subChannel != null) {
                jsonObject.put("cid", subChannel);
            }
            jsonObject.put("pl", "a");
            jsonObject.put("ua", InfoUtils.get_phone_ua());
            jsonObject.put("m", InfoUtils.getModel());
            jsonObject.put("os", InfoUtils.getOsVersion());
            jsonObject.put("cr", InfoUtils.getOperator(sContext));
        } catch (Exception e) {
            // A failure leaves the fields added so far in place, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 离开游戏
     *
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean onPause() {
        // 检测onResume是否正常调用
        if (sStartTime == 0) {
            // onPause without a preceding onResume returns false and sends nothing.
            return false;
        }

        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "onPause");

        // 生成标准Json消息
        long tmpEnd = System.currentTimeMillis() / 1000;
        // Both values are in seconds. For example, a start of 1000 and an end of 1600 give a
        // duration of 600, sent as "c"="1000", "le"="1600", "p"="600".
        long duration = tmpEnd - sStartTime;
        JSONObject jsonObject = getJsonObject();

        // 写入角色在线时长事件
        try {
            // The start time is cleared below before sending, so the next onResume opens a new
            // session even when this send fails.
            jsonObject.put("t", "ti");
            jsonObject.put("u", sRoleId);
            jsonObject.put("l", sRoleLevel);
            jsonObject.put("c", String.valueOf(sStartTime));
            jsonObject.put("le", String.valueOf(tmpEnd));
            jsonObject.put("p", String.valueOf(duration));
            sJsonCode = URLBase64.encode(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清除恢复时间
        sStartTime = 0;

        // 发送并返回结果
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * 恢复游戏
     * @return -> 若初始化数据发送成功则返回true,否则返回false
     */
    public static boolean onResume() {
        // 检测是否已经初始化
        if (!sInitialized) {
            return false;
        }

        if (!sInitTime.equals(InfoUtils.getDate())) {
            if (!Initialize(sContext, sAppId, sGameChannel)) {
                return false;
            }
        }

        // 打印
        Log.i(TAG, "onResume");

        // 记录恢复时间
        if (sStartTime == 0) {
            // A repeated onResume keeps the first start time until onPause clears it.
            sStartTime = System.currentTimeMillis() / 1000;
        }

        // Nothing is sent here; only the timestamp is recorded.
        return true;
    }
}
