/*
 * Holds static values for the statistics code: the SDK version, short title keys, recharge and
 * mission stage markers, a ratio, the channel-to-identifier table and the request URLs. Every
 * member is a constant except channelMap. channelMap is filled once by the instance initializer of
 * an anonymous HashMap subclass when the class loads.
 */
package com.xiaomi.migamechannel.utils;

import com.xiaomi.migamechannel.MiGameChannel;

import java.util.HashMap;

public class Constants {

	public final static String SDK_VERSION = "1.1.6";

	public static final String INIT_TITLE = "ini";

	public static final String EVENT_TITLE = "evt";

	public static final String LOGIN_TITLE = "hd";

	public static final String TIME_TITLE = "ti";

	public static final String REGISTER_TITLE = "reg";

	public static final String MISSION_TITLE = "mis";

	public static final String PAY_TITLE = "pay";

	public static final String UPGRADE_TITLE = "up";

	public static final String BEFORE_RECHARGE = "before";

	/**
	 * AFTER_RECHARGE and MISSION_SUCCESS share the value "suc", so the value alone doesn't tell
	 * the two apart.
	 */
	public static final String AFTER_RECHARGE = "suc";

	public static final String MISSION_START = "sta";

	public static final String MISSION_SUCCESS = "suc";

	public static final String MISSION_FAILED = "fail";

	public static final long RATIO = 1000L;

	public static final String IDFA = "";

	/**
	 * InfoUtils.getChannel reads this map, and a channel with no entry gives null there. Each
	 * identifier is one prefix plus a number, except iTools_Android, which also carries a suffix.
	 */
	public static HashMap<MiGameChannel, String> channelMap = new HashMap<MiGameChannel, String>() {
		{
			put(MiGameChannel.XiaoMi, "xiaomi_away_1113");
			put(MiGameChannel.Tencent, "xiaomi_away_1114");
			put(MiGameChannel.Baidu, "xiaomi_away_1115");
			put(MiGameChannel.UC, "xiaomi_away_1116");
			put(MiGameChannel.WanDouJia, "xiaomi_away_1117");
			put(MiGameChannel.AnZhi, "xiaomi_away_1118");
			put(MiGameChannel.PPS, "xiaomi_away_1119");
			put(MiGameChannel.PPTV, "xiaomi_away_1120");
			put(MiGameChannel.YY, "xiaomi_away_1121");
			put(MiGameChannel.KuGou, "xiaomi_away_1122");
			put(MiGameChannel.YouKu, "xiaomi_away_1123");
			put(MiGameChannel.KuWo, "xiaomi_away_1124");
			put(MiGameChannel.DangLe, "xiaomi_away_1125");
			put(MiGameChannel.EWan, "xiaomi_away_1126");
			put(MiGameChannel.Wan37, "xiaomi_away_1127");
			put(MiGameChannel.MuZhiWan, "xiaomi_away_1128");
			put(MiGameChannel.OPPO, "xiaomi_away_1129");
			put(MiGameChannel.Lenovo, "xiaomi_away_1130");
			put(MiGameChannel.HuaWei, "xiaomi_away_1131");
			put(MiGameChannel.Gionee, "xiaomi_away_1132");
			put(MiGameChannel.Vivo, "xiaomi_away_1133");
			put(MiGameChannel.CoolPad, "xiaomi_away_1134");
			put(MiGameChannel.SoGou, "xiaomi_away_1135");
			put(MiGameChannel.AppChina, "xiaomi_away_1136");
			put(MiGameChannel.Gfan, "xiaomi_away_1137");
			put(MiGameChannel.Game4399, "xiaomi_away_1138");
			put(MiGameChannel.Others, "xiaomi_away_1140");
			put(MiGameChannel.iTools_Android, "xiaomi_away_1142_android");
			put(MiGameChannel.Letv, "xiaomi_away_1179");
			put(MiGameChannel.HuYuGuanWang, "xiaomi_away_1185");
			put(MiGameChannel.QiHu360, "xiaomi_away_1186");
			put(MiGameChannel.Sina, "xiaomi_away_1187");
			put(MiGameChannel.TouTiao, "xiaomi_away_1188");
			put(MiGameChannel.Meizu, "xiaomi_away_1250");
			put(MiGameChannel.kingsoft, "xiaomi_away_1251");
			put(MiGameChannel.YouLong, "xiaomi_away_1252");
		}
	};

	/**
	 * The _BASE constants are bare endpoints without a query string.
	 */
	public static final String DEFAULT_GAME_STATISTICS_URL_BASE = "https://stats.example/1px.gif";

	/**
	 * Ends with the query key "j=", which MiGameHttpTool's UploadRunnable completes by appending
	 * its encoded payload.
	 */
	public static final String ANDROID_GAME_STATISTICS_URL = "https://stats.example/1px.gif?ac=gm_channel&j=";

	public static final String DEFAULT_GAME_ROLE_URL_BASE = "https://community.example/gamecomm/personalcenter/v1/getconfig";

	/**
	 * Ends with "token=", which GetRoleInfoRunnable completes by appending the caller's token.
	 */
	public static final String ANDROID_GAME_ROLE_URL = "https://community.example/gamecomm/personalcenter/v1/getconfig?token=";

}
