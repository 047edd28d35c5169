/*
 * A unit of work that stores one report string through the ReportManager singleton when it runs.
 * The enum send method is turned into the "get" or "post" label that is passed with the report and
 * its check flag.
 */
package com.peldadex.wali.gamecenter.report;

public class SaveRecord implements Runnable {
    private String mReport;
    private boolean mSendCheck;
    /**
     * Defaults to GET, but the only constructor always overwrites it with the caller's value.
     */
    private ReportManager.REPORT_METHOD mSendType = ReportManager.REPORT_METHOD.GET;

    public SaveRecord(ReportManager.REPORT_METHOD sendType, String report, boolean check) {
        mSendType = sendType;
        mReport = report;
        mSendCheck = check;
    }

    @Override
    public void run() {
        // A null report is dropped silently and nothing is stored.
        if (mReport != null) {
            // Every method other than GET is stored as "post".
            if (ReportManager.REPORT_METHOD.GET != mSendType) {
                ReportManager.getInstance().saveReportToDB("post", mReport, mSendCheck);
            } else {
                ReportManager.getInstance().saveReportToDB("get", mReport, mSendCheck);
            }
        }
    }
}
