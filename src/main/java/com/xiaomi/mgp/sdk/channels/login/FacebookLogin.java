/*
 * Signs a player in, or binds an account, through the Facebook SDK and passes the access token to
 * a presenter as an MIUserResult. init creates a CallbackManager, registers one callback with the
 * shared LoginManager and adds an activity hook to MiGameSdk. That hook forwards activity results
 * to the CallbackManager, which fires the callback. login and bind send the same sign-in request
 * and differ only in the flag they set, and that flag decides whether the login or the bind
 * presenter hears the outcome.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;

import java.util.Arrays;

public class FacebookLogin implements MIUser {

    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;  // 绑定presenter

    // 登录OR绑定
    private boolean loginFlag = false;
    /**
     * After login or bind, at most one flag is true, so a presenter kept from an earlier call of
     * the other kind is not notified.
     */
    private boolean bindFlag = false;

    @Override
    public void init(final Activity context, SDKParams params) {

        loginFlag = false;
        bindFlag = false;
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                MIUserResult result = new MIUserResult();
                // The token, user id and application id all come from the same AccessToken.
                result.forFacebook(loginResult.getAccessToken().getToken(),
                        loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getApplicationId());
                if (loginPresenter != null && loginFlag) {
                    // Channel 9 is passed for success, cancel and error alike. Which presenter method
                    // is called is what tells the outcome apart.
                    loginPresenter.onLoginSuccess(Constants.USER_FACEBOOK, result);
                }
                if (bindPresenter != null && bindFlag) {
                    bindPresenter.onBindSuccess(Constants.USER_FACEBOOK, result);
                }
            }
            @Override
            public void onCancel() {
                // Cancel and error both reach the presenter's failed method and differ only in
                // their message text.
                if (loginPresenter != null && loginFlag) {
                    loginPresenter.onLoginFailed(Constants.USER_FACEBOOK, "Facebook cancel login");
                }
                if (bindPresenter != null && bindFlag) {
                    bindPresenter.onBindFailed(Constants.USER_FACEBOOK, "Facebook cancel bind");
                }
            }
            @Override
            public void onError(FacebookException error) {
                if (loginPresenter != null && loginFlag) {
                    loginPresenter.onLoginFailed(Constants.USER_FACEBOOK, "Facebook login failed：" + error.toString());
                }
                if (bindPresenter != null && bindFlag) {
                    bindPresenter.onBindFailed(Constants.USER_FACEBOOK, "Facebook bind failed" + error.toString());
                }
            }
        });

        // activityListener is set by a field initializer, so it is already non-null here even
        // though it is declared further down.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter presenter) {
        loginFlag = true;
        bindFlag = false;

        this.loginPresenter = presenter;
        // loginManager is null only before init. In that case the failure is reported without
        // starting any sign-in.
        if (loginManager == null) {
            if (loginPresenter != null) {
                loginPresenter.onLoginFailed(Constants.USER_FACEBOOK, "Facebook login failed");
            }
            return;
        }
        // Any current session is logged out first, so both login and bind start with no current
        // token.
        if (AccessToken.getCurrentAccessToken() != null) {
            loginManager.logOut();
        }
        // Only public_profile is requested. The outcome comes back through the hook's
        // onActivityResult and then reaches the callback registered in init.
        loginManager.logInWithReadPermissions(context, Arrays.asList("public_profile"));
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        loginFlag = false;
        bindFlag = true;

        this.bindPresenter = bindPresenter;
        if (loginManager == null) {
            if (bindPresenter != null) {
                bindPresenter.onBindFailed(Constants.USER_FACEBOOK, "Facebook bind failed：");
            }
            return;
        }
        if (AccessToken.getCurrentAccessToken() != null) {
            loginManager.logOut();
        }
        loginManager.logInWithReadPermissions(context, Arrays.asList("public_profile"));
    }

    private MIActivityListener activityListener = new MIActivityListener() {

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
            // This unregisters the callback and removes the hook, so after the host activity is
            // destroyed, init must run again before results are delivered again.
            if (loginManager != null) {
                loginManager.unregisterCallback(callbackManager);
            }
            MiGameSdk.getInstance().getActivityListeners().remove(activityListener);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // All activity results are passed in, and the CallbackManager picks out the Facebook
            // ones.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

}
