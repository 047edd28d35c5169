package com.xiaomi.migamechannel;

/**
 * 官网分享内容类型
 * <br/>
 * 文本:分享文本信息。
 * <br/>
 * 图片:分享图片信息。
 * <br/>
 * 链接:分享链接信息。
 * <br/>
 * 音乐:分享音乐信息。
 * <br/>
 * 视频:分享视频信息。
 */
public enum MiGameOfficialWebsiteShareContentType {
    TextOnly, // 文本
    Image, // 图片
    Link, // 链接
    Music, // 音乐
    Video, // 视频
}
