/*
 * Checks reporting. After init and login, the stats calls logged under the MiStatInterface tag
 * carry the configured ids, and ReporterUtils.getDeviceInfo returns URL-encoded JSON of device
 * fields. A URemoteLogPrinter is also shown posting logs printed together to the test server as
 * one JSON array.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.os.Build;

import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.log.ULog;
import com.peldadex.sdk.log.URemoteLogPrinter;
import com.peldadex.sdk.platform.PeldaDexPlatform;

import gameserver.ServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stats events and device info; remote logs posted in batches. */
@RunWith(RobolectricTestRunner.class)
public class PeldaDexReportsTest extends ServerTest {

    /**
     * ShadowLog keeps every logged message, so the stats calls are read back by their log tag in
     * the order they were made.
     */
    private static List<String> stats() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiStatInterface")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void statsEventsCarryIdsAndReporterCollectsDeviceInfo() throws Exception {
        PdxTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PeldaDexPlatform.getInstance().init(activity, new PdxTestSupport.Game());
        PeldaDexPlatform.getInstance().login(activity);
        List<String> stats = stats();
        // The indices follow the order of the logged stats: the first is initialize, the fourth is
        // the init count event without a traceId, and the fifth is the channel login event with
        // one.
        assertTrue(stats.toString(), stats.get(0).startsWith("initialize appId=2882303761520001 appKey=5412000000001 channel=osdk_oversea"));
        String init = stats.get(3);
        assertTrue(init, init.startsWith("recordCountEvent mgp_sdk_business mgp_sdk_init ") && init.contains("u8AppId=20301")
                && init.contains("u8ChannelId=101") && !init.contains("traceId"));
        assertTrue(stats.get(4), stats.get(4).contains("fork_channel_login") && stats.get(4).contains("traceId="));

        // The device info is URL-encoded, so it is decoded before being parsed as JSON.
        JSONObject device = new JSONObject(URLDecoder.decode(ReporterUtils.getDeviceInfo(), "utf-8"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.HARDWARE, device.getString("cpuid"));
        // optString with a null default makes a missing androidid compare equal to a null id.
        assertEquals(ReporterUtils.getAndroidId(), device.optString("androidid", null));
    }

    @Test
    public void remoteLogsArePostedAsOneBatch() throws Exception {
        URemoteLogPrinter printer = new URemoteLogPrinter("http://127.0.0.1:18780/pdx/log", 200);
        printer.print(new ULog("D", "t", "one"));
        printer.print(new ULog("E", "t", "two"));
        // Both logs were printed back to back, so the first post the server receives holds both of
        // them.
        PdxTestSupport.await(() -> !server.peldadex.logs.isEmpty());
        printer.stop();
        JSONArray batch = new JSONArray(server.peldadex.logs.get(0));
        assertEquals(2, batch.length());
        assertEquals("two", batch.getJSONObject(1).getString("msg"));
        // Checked after stop: the server holds exactly one post, the array of two.
        assertEquals(1, server.peldadex.logs.size());
    }
}
