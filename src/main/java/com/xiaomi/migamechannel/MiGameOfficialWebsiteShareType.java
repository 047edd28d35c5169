package com.xiaomi.migamechannel;

/**
 * 官网分享指定平台
 * <br/>
 * 默认:平台由用户选择。
 * <br/>
 * 朋友圈:分享到朋友圈。
 * <br/>
 * 微信:分享到微信好友。
 * <br/>
 * 微博:分享到微博。
 * <br/>
 * QQ:分享到QQ好友。
 * <br/>
 * QZone:分享到QQ空间。
 */
public enum MiGameOfficialWebsiteShareType {
    Default, // 默认
    Moments, // 朋友圈
    WeChat, // 微信
    Weibo, // 微博
    QQ, // QQ
    QZone, // QZone
}
