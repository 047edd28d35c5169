/*
 * Action record tagged as a registration, holding only the base action and timestamp fields.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

public class RegisterData extends BaseActionData {

    public RegisterData() {
        super(ParamValue.ACTION_REGISTER);
    }
}
