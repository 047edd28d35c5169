// Stand-in for Google sign-in (Play services auth; not rebuilt). The sign-in screen is the host's
// part: getSignInIntent names it, and its answer comes back as an activity result whose extras
// getSignInResultFromIntent reads ("id", "idToken", "email", "serverAuthCode"); no data or no id
// means the sign-in was cancelled.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putExtra("serverClientId", client.getSignInOptions().getServerClientId());
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0, "signed out"));
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null, new Status(12501, "sign in cancelled"));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("idToken"), data.getStringExtra("email"), data.getStringExtra("serverAuthCode"));
            return new GoogleSignInResult(account, new Status(0, "signed in"));
        }
    }
}
