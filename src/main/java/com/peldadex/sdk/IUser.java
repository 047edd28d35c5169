/*
 * Declares the user-account plugin, type 1. Callers reach login, account switching, exit and
 * account queries through it. Only showAccountCenter returns a value, telling whether the account
 * center is supported.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.base.IAcquireAccountListener;

public interface IUser extends IPlugin {

    public static final int PLUGIN_TYPE = 1;


    /**
     * 注销
     */
    public void logout();

    public void login();

    public void loginCustom(String channel);

    /**
     * 切换账号
     */
    public void switchLogin();

    /**
     * 退出游戏
     */
    public void exit();

    /**
     * 上传游戏角色信息
     * @param data
     * 游戏角色信息
     */
    public void submitExtraData(UserExtraData data);

    /**
     * Sets whether the player may switch accounts by clicking. OSDKUser passes this through OSDK
     * to MIPlatform.
     */
    void setCanClickToSwitchAccount(boolean enableSwitch);
    /**
     * 进入账号中心界面
     *@return
     * true:支持该功能
     * fasle：不支持该功能
     */
    public boolean showAccountCenter();

    public void realNameRegister();

    public void queryAntiAddiction();

    public void queryProducts();

    public void postGiftCode(String code);

    public void acquireAccountMessage(IAcquireAccountListener listener);
}
