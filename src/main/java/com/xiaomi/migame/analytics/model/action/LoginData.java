/*
 * Action record tagged as a login, holding only the base action and timestamp.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

public class LoginData extends BaseActionData {

    public LoginData() {
        super(ParamValue.ACTION_LOGIN);
    }

}
