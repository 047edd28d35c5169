package com.peldadex.sdk.distributor.report;

import android.content.Context;

import com.xiaomi.mgp.sdk.MiGameVisitorID;

/**
 * The aggregator's visitor id: the same per-install id as MiGameVisitorID, which keeps it.
 */
public class PeldaDexVisitorID {

    public static void init(Context context) {
        MiGameVisitorID.init(context);
    }

    public static String getID() {
        return MiGameVisitorID.getInstance().getID();
    }
}
