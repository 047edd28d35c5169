package com.peldadex.wali.gamecenter.report.utils;

import android.content.Context;

import com.xiaomi.mgp.sdk.MiGameVisitorID;

/**
 * The reports' per-install id: the same id as MiGameVisitorID, which keeps it. getInstance() is
 * null until init has run.
 */
public class VisitorID {
    private static VisitorID sInstance;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            MiGameVisitorID.init(context.getApplicationContext());
            sInstance = new VisitorID();
        }
    }

    public static VisitorID getInstance() {
        return sInstance;
    }

    public String getID() {
        return MiGameVisitorID.getInstance().getID();
    }
}
