/*
 * Opens "report.db" through greenDAO and holds its ReportDataDao in a static field. Each call to
 * init opens a new one and replaces it.
 */
package com.peldadex.wali.gamecenter.report.db;

import android.content.Context;

/**
 * Opens the report database. getReportDao() is null until init has run.
 */
public class DBManager {
    private static final String DB_NAME = "report.db";

    private static ReportDataDao sReportDao;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // getWritableDatabase creates or upgrades the file on first open.
        sReportDao = new DaoMaster(helper.getWritableDatabase()).newSession().getReportDataDao();
    }

    public static ReportDataDao getReportDao() {
        return sReportDao;
    }
}
