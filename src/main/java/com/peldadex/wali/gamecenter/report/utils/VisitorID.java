package com.peldadex.wali.gamecenter.report.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A per-install id: a random UUID made on the first init and kept in preferences. getInstance()
 * is null until init has run.
 */
public class VisitorID {
    private static final String PREF_NAME = "report_visitor";
    private static final String KEY_ID = "visitor_id";

    private static VisitorID sInstance;

    private final String mID;

    private VisitorID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = pref.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString(KEY_ID, id).commit();
        }
        mID = id;
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new VisitorID(context.getApplicationContext());
        }
    }

    public static VisitorID getInstance() {
        return sInstance;
    }

    public String getID() {
        return mID;
    }
}
