/*
 * Gives a test player id, created once and kept in the shared preferences named latin_box_test,
 * and always reports it to the presenter as a login success.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.util.SharedPreferencesUtil;

import java.util.Random;

public class LatinBoxLogin implements MIUser {

    SharedPreferencesUtil sharedPreferencesUtil = null;

    @Override
    public void init(Activity context, SDKParams params) {
        sharedPreferencesUtil = new SharedPreferencesUtil(context, "latin_box_test");
    }

    @Override
    public void login(Activity context, MIContact.ILoginPresenter presenter) {
        MIUserResult result = new MIUserResult();
        // The preferences are created on demand, so login also works when init was never called.
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil(context, "latin_box_test");
        }
        // 本地生成并保存测试用户名
        String userId = sharedPreferencesUtil.getString("username");
        if (TextUtils.isEmpty(userId)) {
            // The generator is seeded with the current time. For example, a nextLong of -42 gives
            // the id -42_test_user, which is saved under username and returned by every later
            // login.
            Random random = new Random(System.currentTimeMillis());
            Long number = random.nextLong();
            userId = number + "_test_user";
            sharedPreferencesUtil.saveString("username", userId);
        }
        result.forLatinGameBox(userId);
        // presenter must be non-null, because it is called without a check. Success is the only
        // outcome.
        presenter.onLoginSuccess(Constants.USER_LATIN_GAME_BOX, result);
    }

    /**
     * Does nothing, so the bind presenter receives neither success nor failure.
     */
    @Override
    public void bind(Activity context, MIContact.IBindPresenter presenter) {
    }
}
