/*
 * Signs a player in, or binds an account, with Google Sign-In through a GoogleApiClient and
 * reports an MIUserResult to a presenter. init asks for the account id, an id token for the
 * configured google_clientID and the email, then builds the client and adds an activity hook to
 * MiGameSdk. The hook connects the client on onCreate and disconnects it on onDestroy. It also
 * turns the sign-in activity's result into a success or failure call. login and bind both launch
 * that activity with RC_REQUEST and set the flags that choose which presenter is told.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;

public class GoogleLogin
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MIUser {

    /**
     * Marks the sign-in activity's result so that onActivityResult can ignore results from other
     * requests.
     */
    private static final int RC_REQUEST = 9000;

    private GoogleApiClient mGoogleApiClient;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;  // 绑定presenter

    // 登录or绑定
    private boolean loginFlag = false;
    /**
     * login clears bindFlag and bind clears loginFlag, so only the presenter from the latest call
     * is told.
     */
    private boolean bindFlag = false;

    @Override
    public void init(Activity context, SDKParams params) {

        loginFlag = false;
        bindFlag = false;

        // Read from the params passed in rather than from MiGameSdk, so the caller chooses which
        // settings apply.
        String clientID = params.getString("google_clientID");
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(clientID)
                .requestEmail()
                .build();

        // The client is built unconnected. Until MiGameSdk.onCreate runs after init, it stays
        // unconnected and login takes the branch without sign-out.
        mGoogleApiClient = new GoogleApiClient
                .Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
    }

    @Override
    public void login(final Activity context, MIContact.ILoginPresenter presenter) {

        loginFlag = true;
        bindFlag = false;

        this.loginPresenter = presenter;
        // mGoogleApiClient is null before init, so init must come first. When the client is
        // connected, the cached account is signed out before the sign-in screen opens.
        if (!mGoogleApiClient.isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            context.startActivityForResult(signInIntent, RC_REQUEST);
        } else {
            // The sign-in activity starts only inside this callback, after sign-out finishes,
            // whatever the returned status.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                            context.startActivityForResult(signInIntent, RC_REQUEST);
                        }
                    });
        }
    }

    @Override
    public void bind(Activity context, MIContact.IBindPresenter bindPresenter) {
        loginFlag = false;
        bindFlag = true;

        this.bindPresenter = bindPresenter;
        // Unlike login, bind opens the sign-in screen without signing out first, even when the
        // client is connected.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        context.startActivityForResult(signInIntent, RC_REQUEST);
    }

    /**
     * The three connection callbacks only write to the log, so no presenter hears about connection
     * changes.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("MiGameSDK", "google sign in --> onConnected:" + bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("MiGameSDK", "google sign in --> onConnectionSuspended:" + cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("MiGameSDK", "google sign in --> onConnectionFailed:" + connectionResult);
    }

    public MIActivityListener activityListener = new MIActivityListener() {

        @Override
        public void onCreate() {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }

        @Override
        public void onDestroy() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results with any other request code are ignored.
            if (requestCode == RC_REQUEST) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Every failure, including the user cancelling, reports channel 1 with the status
                // message.
                if (!result.isSuccess()) {
                    if (loginPresenter != null && loginFlag) {
                        // getStatusMessage can be null, in which case the text reads "Google login
                        // failed：null".
                        loginPresenter.onLoginFailed(Constants.USER_GOOGLE, "Google login failed：" + result.getStatus().getStatusMessage());
                    }
                    if (bindPresenter != null && bindFlag) {
                        bindPresenter.onBindFailed(Constants.USER_GOOGLE, "Google bind failed：" + result.getStatus().getStatusMessage());
                    }
                } else {
                    // If sign-in succeeded but the account is null, neither presenter is called.
                    GoogleSignInAccount account = result.getSignInAccount();
                    if (account != null) {
                        MIUserResult userResult = new MIUserResult();
                        // The options built in init do not request a server auth code, so
                        // getServerAuthCode may return null here.
                        userResult.forGoogle(account.getIdToken(), account.getId(), account.getServerAuthCode(), account.getEmail());
                        if (loginPresenter != null && loginFlag) {
                            loginPresenter.onLoginSuccess(Constants.USER_GOOGLE, userResult);
                        }
                        if (bindPresenter != null && bindFlag) {
                            bindPresenter.onBindSuccess(Constants.USER_GOOGLE, userResult);
                        }
                    }
                }
            }
        }
    };

}
