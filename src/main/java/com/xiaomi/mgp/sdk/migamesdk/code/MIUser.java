package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

/**
 * Login plugin. PluginParams creates it reflectively, so implementations need an accessible
 * no-argument constructor.
 */
public interface MIUser {

    void bind(Activity firstActivity, MIContact.IBindPresenter callback);

    void init(Activity multiActivity, SDKParams params);

    void login(Activity mainActivity, MIContact.ILoginPresenter loginCallback);

}
