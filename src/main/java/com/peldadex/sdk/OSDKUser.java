/*
 * User plugin that starts Mi SDK setup when it is constructed and afterwards forwards login,
 * channel login, account switching and the switch-by-click flag to the OSDK singleton.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.utils.Arrays;

public class OSDKUser extends PeldaDexUserAdapter {

    /**
     * Names that isSupportMethod accepts; exit and logout just call PeldaDexUserAdapter.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "logout",
            "switchLogin",
            "loginCustom",
    };

    /**
     * Constructing the plugin calls OSDK.initSDK with the activity, so init results reach
     * PeldaDexSDK as code 1 or 2 once the Mi SDK answers.
     */
    public OSDKUser(Activity activity) {
        OSDK.getInstance().initSDK(activity);
    }

    public void exit() {
        super.exit();
    }

    /**
     * Answers from the supportedMethods list above through Arrays.contain.
     */
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    public void login() {
        OSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String loginChannel) {
        OSDK.getInstance().loginCustom(loginChannel);
    }

    public void logout() {
        super.logout();
    }

    @Override
    public void setCanClickToSwitchAccount(boolean enableSwitch) {
        OSDK.getInstance().setCanClickToSwitchAccount(enableSwitch);
    }

    public void switchLogin() {
        OSDK.getInstance().switchLogin();
    }
}
