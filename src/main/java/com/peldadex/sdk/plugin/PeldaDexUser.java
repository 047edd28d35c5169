package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IUser;
import com.peldadex.sdk.OSDKUser;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.base.IAcquireAccountListener;

/**
 * Holds the user plugin (OSDKUser) and forwards the platform's user calls to it. Before init there
 * is no plugin and the calls do nothing.
 */
public class PeldaDexUser {
    private static PeldaDexUser instance;

    private IUser userPlugin;

    private PeldaDexUser() {
    }

    public static PeldaDexUser getInstance() {
        if (instance == null) {
            instance = new PeldaDexUser();
        }
        return instance;
    }

    /**
     * Creates the plugin with the SDK's activity; OSDKUser starts MIPlatform init on creation.
     */
    public void init() {
        userPlugin = new OSDKUser(PeldaDexSDK.getInstance().getContext());
    }

    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void acquireAccountMessage(IAcquireAccountListener listener) {
        if (userPlugin != null) {
            userPlugin.acquireAccountMessage(listener);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    /**
     * Login through the channel that cmd names.
     */
    public void login(String cmd) {
        if (userPlugin != null) {
            userPlugin.loginCustom(cmd);
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void queryProducts() {
        if (userPlugin != null) {
            userPlugin.queryProducts();
        }
    }

    public void setCanClickToSwitchAccount(boolean canClick) {
        if (userPlugin != null) {
            userPlugin.setCanClickToSwitchAccount(canClick);
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(data);
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }
}
