/*
 * Exercises the report pipeline end to end under Robolectric. Reports are saved to the database
 * through SaveRecord, sent to the test server by the main-looper timer or by forceSendReport, and
 * then removed from the table. setUp empties the server's recorded GETs and POSTs, resets its
 * policy reply, and sends whatever is still stored, so each test starts from an empty table. Work
 * on the report thread is awaited with drain, which queues a latch task behind it. Further tests
 * cover the upload policy fetched from the server and the dIndex and fromApp parameters added to
 * each request.
 */
package com.peldadex.wali.gamecenter.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.peldadex.wali.gamecenter.report.cfg.UploadPolicyManager;
import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.utils.AutoThreadFactory;
import com.peldadex.wali.gamecenter.report.utils.ParamsUtil;

import gameserver.ServerTest;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportPipelineTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.reports.gets.clear();
        server.reports.posts.clear();
        server.reports.rejected = 0;
        // The reply is status 200 with no rule body. The third test shows that such a reply leaves
        // no stored policy, so no report is dropped when a test starts.
        server.reports.setPolicy(200, null);
        app = RuntimeEnvironment.getApplication();
        ReportManager.Init(app);
        // The send and drain clear rows saved by an earlier test, so the row counts asserted below
        // start from zero.
        ReportManager.getInstance().forceSendReport();
        drain();
    }

    /** Waits until the report thread has run everything queued so far. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued behind any earlier report-thread work, so the latch opens only
        // after that work has run.
        AutoThreadFactory.AppendTask("_rr_", done::countDown, 10);
        // The wait is bounded at ten seconds, and the test fails if the latch has not opened by
        // then.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static long rows() {
        return DBManager.getReportDao().count();
    }

    /**
     * Passing true marks the save as an own change. The second test shows that own changes wait
     * until seven rows are stored; passing false instead makes any count sendable.
     */
    private static void save(ReportManager.REPORT_METHOD method, String report) {
        new SaveRecord(method, report, true).run();
    }

    @Test
    public void storedReportsAreSentByTheTimerAndDeleted_policyKeptOnlyFor200() throws Exception {
        // One GET and three POSTs give four stored rows. Nothing reaches the server yet, because
        // fewer than seven own rows do not trigger a send.
        save(ReportManager.REPORT_METHOD.GET, "ac=login&client=mipublish&type=login");
        for (int i = 0; i < 3; i++) {
            save(ReportManager.REPORT_METHOD.POST, "ac=pay&client=mipublish&type=pay&n=" + i);
        }
        assertEquals(4, rows());
        assertTrue(server.reports.gets.isEmpty() && server.reports.posts.isEmpty());

        // Advancing the main looper by CHECK_INTERVAL fires the periodic check. The check hands
        // the upload to the report thread, which is why a drain follows.
        ShadowLooper.idleMainLooper(ReportManager.CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        drain();
        assertEquals(0, rows());
        // Each method goes to its own list on the server, in save order.
        assertEquals(Arrays.asList("ac=login&client=mipublish&type=login"), server.reports.gets);
        assertEquals(Arrays.asList("ac=pay&client=mipublish&type=pay&n=0",
                "ac=pay&client=mipublish&type=pay&n=1", "ac=pay&client=mipublish&type=pay&n=2"),
                server.reports.posts);
        assertEquals(0, server.reports.rejected);

        // A 200 reply carrying one rule replaces the stored policy, whose first entry is then read
        // back.
        server.reports.setPolicy(200, "[{\"ac\":\"pay\",\"client\":\"mipublish\",\"type\":\"pay\"}]");
        ReportManager.getInstance().requestUploadPolicy();
        drain();
        assertEquals("pay", UploadPolicyManager.loadConfig(app).get(0).getAC());

        // A 500 reply must not overwrite the stored rules: the size stays 1 rather than becoming
        // the empty list in its body.
        server.reports.setPolicy(500, "[]");
        ReportManager.getInstance().requestUploadPolicy();
        drain();
        assertEquals(1, UploadPolicyManager.loadConfig(app).size());
    }

    @Test
    public void ownChangesWaitBelowSevenRowsAndSendAtSeven_externalChangeSendsAny() throws Exception {
        // Six own saves stay stored. The seventh save sends all seven rows at once.
        for (int i = 0; i < 6; i++) {
            save(ReportManager.REPORT_METHOD.POST, "ac=a&n=" + i);
        }
        assertEquals(6, rows());
        save(ReportManager.REPORT_METHOD.POST, "ac=a&n=6");
        // The count is already zero before the drain, so the rows leave the table before the
        // upload on the report thread finishes.
        assertEquals(0, rows());
        drain();
        assertEquals(7, server.reports.posts.size());

        // Passing false saves one external change. With isCTAluseable true, forceSendReport keeps
        // the row; with it false, the single row is sent as a GET.
        new SaveRecord(ReportManager.REPORT_METHOD.GET, "ac=b", false).run();
        ReportManager.getInstance().isCTAluseable = true;
        ReportManager.getInstance().forceSendReport();
        assertEquals(1, rows());
        ReportManager.getInstance().isCTAluseable = false;
        ReportManager.getInstance().forceSendReport();
        assertEquals(0, rows());
        drain();
        assertEquals(Arrays.asList("ac=b"), server.reports.gets);
    }

    @Test
    public void policyRulesDropMatchingReports_replyWithoutRulesClearsThem() throws Exception {
        // There are two rules: any report whose ac is pay, and login reports whose type is x. All
        // keys in a rule must match, so ac=login&type=y is kept.
        server.reports.setPolicy(200, "[{\"ac\":\"pay\"},{\"ac\":\"login\",\"type\":\"x\"}]");
        ReportManager.getInstance().requestUploadPolicy();
        drain();
        save(ReportManager.REPORT_METHOD.POST, "ac=pay&type=y");
        save(ReportManager.REPORT_METHOD.POST, "ac=login&type=x");
        assertEquals(0, rows());
        save(ReportManager.REPORT_METHOD.POST, "ac=login&type=y");
        assertEquals(1, rows());

        // A 200 reply with no body clears the stored policy, so loadConfig gives null and the same
        // pay report is now kept.
        server.reports.setPolicy(200, null);
        ReportManager.getInstance().requestUploadPolicy();
        drain();
        assertNull(UploadPolicyManager.loadConfig(app));
        save(ReportManager.REPORT_METHOD.POST, "ac=pay&type=y");
        assertEquals(2, rows());
    }

    @Test
    public void paramsCountRequestsPerDayAndNameTheSender() throws Exception {
        // Both calls share one counter: the first gets dIndex 0 and the next gets 1. The sender
        // xmpublish maps to publishsdk, while login becomes sdk_ plus the package name.
        Uri first = Uri.parse("?" + ParamsUtil.addParamsForGet(app, "x=1", "xmpublish"));
        Uri second = Uri.parse("?" + ParamsUtil.addParamsForGet(app, "x=1", "login"));
        assertEquals("0", first.getQueryParameter("dIndex"));
        assertEquals("1", second.getQueryParameter("dIndex"));
        assertEquals("publishsdk", first.getQueryParameter("fromApp"));
        assertEquals("sdk_" + app.getPackageName(), second.getQueryParameter("fromApp"));
        // Empty params give null instead of a query.
        assertNull(ParamsUtil.addParamsForGet(app, "", "login"));

        // Moving the stored dIndex time two days back makes the next request count as a new day,
        // so the POST body's dIndex is 0 again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("sp_dindex_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        String post = ParamsUtil.addParamsForPost(app, "x=1");
        assertTrue(post, post.contains("\"dIndex\":0"));
    }
}
