/*
 * Contract that login plugin classes created by PluginParams implement: init, login and bind, each
 * given an activity.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

public interface MIUser {

    void bind(Activity activity, MIContact.IBindPresenter callback);

    void init(Activity activity, SDKParams params);

    void login(Activity activity, MIContact.ILoginPresenter loginCallback);

}
