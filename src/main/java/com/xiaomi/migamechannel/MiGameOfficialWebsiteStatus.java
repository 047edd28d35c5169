package com.xiaomi.migamechannel;

/**
 * 状态
 * <br/>
 * 关闭:游戏主动关闭官网或者尚未开放官网时为关闭状态.
 * <br/>
 * 正常:官网模块处于正常开放状态.
 * <br/>
 * 提示:官网模块存在版本更新或其他提示信息时为提示状态.
 */
public enum MiGameOfficialWebsiteStatus {
    /**
     * Also reported when entryStatus is 0 or no community URL was returned, whatever updateStatus
     * says.
     */
    Close, // 关闭
    Normal, // 正常
    /**
     * Only reported when the site is open, a URL is known and updateStatus is nonzero.
     */
    Notification, // 提示
}
