package com.xiaomi.migamechannel;

/**
 * 申请角色状态信息回调,根据实际需求处理状态信息
 */
public interface MiGameRoleConfig {
    /**
     * 配置游戏
     * @param status -> 反馈状态信息
     */
    void config(MiGameOfficialWebsiteStatus status);
}
