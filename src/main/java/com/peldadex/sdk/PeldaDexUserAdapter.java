package com.peldadex.sdk;

import com.peldadex.sdk.base.IAcquireAccountListener;

/**
 * IUser with defaults, so a user plugin overrides only what its channel offers. The default
 * logout has no channel work to do and just tells the game, and the account message comes from
 * login; the other defaults do nothing.
 */
public abstract class PeldaDexUserAdapter implements IUser {

    @Override
    public void logout() {
        PeldaDexSDK.getInstance().onLogout();
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String channel) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public void setCanClickToSwitchAccount(boolean enableSwitch) {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void queryProducts() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    /**
     * The channel account comes from a channel login: its login message goes to the listener
     * in place of the server's auth.
     */
    @Override
    public void acquireAccountMessage(IAcquireAccountListener listener) {
        PeldaDexSDK.getInstance().setAcquireAccountListener(listener);
        login();
    }
}
