package com.xiaomi.mgp.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mgp.sdk.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * Per-install visitor id: made once, kept in preferences and sent as the visitor's
 * uniqueIdentify. init must run before getInstance.
 */
public class MiGameVisitorID {

    private static MiGameVisitorID instance;
    private final String id;

    private MiGameVisitorID(String id) {
        this.id = id;
    }

    public static void init(Context context) {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context, "mi_visitor_id");
        String id = sp.getString("id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.saveString("id", id);
        }
        instance = new MiGameVisitorID(id);
    }

    public static MiGameVisitorID getInstance() {
        return instance;
    }

    public String getID() {
        return id;
    }
}
