/*
 * Reacts to changes in the report database by draining its stored rows: GET rows are queued one by
 * one as background tasks, POST rows are gathered and passed to ReportManager.postReport as one
 * batch, and every read row is deleted in a single transaction. Before draining it stops the
 * running check, and afterwards it restarts it with checkTime, except on the CTA and missing-DAO
 * early returns. Database access is guarded by ReportManager.mDBSyncObj.
 */
package com.peldadex.wali.gamecenter.report;

import android.content.Context;
import android.util.Log;

import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.db.ReportData;
import com.peldadex.wali.gamecenter.report.utils.AutoThreadFactory;
import com.peldadex.wali.gamecenter.report.utils.ReportUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReportDBObserver {

    Context mContext;

    public ReportDBObserver(Context context) {
        mContext = context;
    }

    // selfChange 为 true 表示是本 app 自己引起的数据库变更，这种情况需要重置计时
    public void onChange(boolean selfChange) {
        // With the CTA flag set, nothing is read or sent and the check is not restarted.
        if (ReportManager.getInstance().isCTAluseable) {
            if (ReportManager.getInstance().isDebugging) {
                Log.e("ReportManager", "CTA mode");
            }
            return;
        }

        if (ReportManager.getInstance().isDebugging) {
            Log.e("ReportManager", "***** Report database is changed ***** selfChange=" + selfChange);
        }
        // Returning here also skips stopCheck, so a check already running keeps going.
        if (DBManager.getReportDao() == null) {
            return;
        }
        // 触发 onChange 时把已开启的 post 检查流程取消
        ReportManager.getInstance().stopCheck();

        ArrayList<String> postList = new ArrayList<String>();

        long count = 0;
        QueryBuilder<ReportData> reportDaoQueryBuilder = null;
        try {
            synchronized (ReportManager.mDBSyncObj) {
                // Only building the query is done under the lock; count() and list() run outside
                // it.
                reportDaoQueryBuilder = DBManager.getReportDao().queryBuilder();
            }
            if (reportDaoQueryBuilder != null) {
                count = reportDaoQueryBuilder.count();
            }
            if (ReportManager.getInstance().isDebugging) {
                Log.e("ReportManager", "cursor count = " + count);
            }
        } catch (Throwable e) {
            // After a failure count stays 0, so the method takes the restart branch below.
            e.printStackTrace();
        }

        // 判断 db 中数据量
        if (count <= 0) {
            // 重新 开启 post 发送检查流程
            ReportManager.getInstance().checkTime();
            return;
        }

        // The timer is reset before the threshold test, so a self change with 5 rows only resets
        // and restarts the check, while 7 or more rows, or an outside change with at least one
        // row, drains the table.
        if (selfChange) {
            // 这里需要重置一下 checkTime
            ReportManager.getInstance().resetCheckTime();
        }
        // 自己 app 引起的变更且 db 中数量少于 7 条时，不进行批量发送
        if (count < 7 && selfChange) {
            // 重新 开启 post 发送检查流程
            ReportManager.getInstance().checkTime();
            return;
        }

        try {
            ArrayList<Long> deleteIdList = new ArrayList<Long>();

            // The builder is non-null here, because a positive count can only come from it.
            List<ReportData> list = reportDaoQueryBuilder.list();
            for (ReportData tData : list) {
                Long tId = tData.getId();
                // Each row's id is kept whatever its method, so GET and POST rows are deleted
                // alike.
                deleteIdList.add(Long.valueOf(tId.longValue()));

                String tMethod = tData.getMethod();
                String tParam = ReportUtils.decryptUrl(tData.getParam());

                // 非 post 的记录逐条通过 get 发送
                if (!"post".equals(tMethod)) {
                    if (ReportManager.getInstance().isDebugging) {
                        Log.e("ReportManager", "GET cursor value = " + tParam);
                    }
                    // Each GET row becomes its own InsertRecord task on the "_rr_" queue.
                    AutoThreadFactory.AppendTask("_rr_", new InsertRecord(tParam, ReportManager.REPORT_METHOD.GET), 10);
                    continue;
                }
                if (ReportManager.getInstance().isDebugging) {
                    Log.e("ReportManager", "POST cursor value = " + tParam);
                }
                postList.add(tParam);
            }

            // An exception in the loop skips this delete, so those rows stay for a later change.
            if (deleteIdList.size() > 0) {
                synchronized (ReportManager.mDBSyncObj) {
                    DBManager.getReportDao().deleteByKeyInTx(deleteIdList);
                }
            }

            if (postList != null && postList.size() > 0) {
                ReportManager.getInstance().postReport(postList);
            }
        } catch (Throwable e) {
            // Errors are printed only while debugging.
            if (ReportManager.getInstance().isDebugging) {
                e.printStackTrace();
            }
        }

        // 重新 开启 post 发送检查流程
        ReportManager.getInstance().checkTime();
    }

}
