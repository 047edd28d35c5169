/*
 * Drives MiGameAnalytics actions and checks the payloads it builds, read back from the
 * com.xiaomi.migame.analytics.log preferences where unsent payloads are kept. Calls made before
 * init, with an empty required field, or repeated where the SDK tracks state add nothing. That
 * leaves exactly nine payloads, one per kind of action.
 */
package com.xiaomi.migame.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MiGameAnalyticsTest {

    /** The payloads kept in the log preferences (nothing can be sent from here), decoded. */
    private static List<JSONObject> waitForKeptPayloads(int count) throws Exception {
        // Polls every 50 ms for up to 20 seconds, because entries don't appear at once. On timeout
        // it returns what is there and the size check fails.
        SharedPreferences log = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.xiaomi.migame.analytics.log", 0);
        long deadline = System.currentTimeMillis() + 20000;
        Set<String> kept;
        do {
            Thread.sleep(50);
            kept = log.getStringSet("log", Collections.<String>emptySet());
        } while (kept.size() < count && System.currentTimeMillis() < deadline);
        List<JSONObject> payloads = new ArrayList<>();
        for (String p : kept) {
            // Kept entries are URL-safe Base64 with '.' in place of '=' padding; restoring the '='
            // lets them decode to UTF-8 JSON.
            byte[] json = Base64.decode(p.replace(".", "="), Base64.URL_SAFE);
            payloads.add(new JSONObject(new String(json, "UTF-8")));
        }
        return payloads;
    }

    /**
     * Matches on t and, when status is non-null, on s; a null status accepts any s.
     */
    private static int count(List<JSONObject> payloads, String action, String status) {
        int n = 0;
        for (JSONObject p : payloads) {
            if (action.equals(p.optString("t")) && (status == null || status.equals(p.optString("s")))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void actionsBuildPayloadsThatAreKeptWhenUnsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an ordinary app is not granted the phone state
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        MiGameAnalytics.onLogin("p1", "1", "r1", "1", "z1", "zone");        // before init: dropped
        MiGameAnalytics.init(app, "", "channel", true);                     // empty field: refused
        MiGameAnalytics.init(app, "2882303761517", "channel", true);

        MiGameAnalytics.onLogin("p1", "1", "r1", "5", "z1", "zone");
        MiGameAnalytics.onChargeBegin("o1", "gem", "Gem", "1", "100");
        MiGameAnalytics.onChargeSuccess("o1");
        MiGameAnalytics.onChargeSuccess("o1");                              // already finished
        MiGameAnalytics.onMissionBegin("m1", "first");
        MiGameAnalytics.onMissionBegin("m1", "again");                      // already begun
        MiGameAnalytics.onMissionFailed("m1", "died");
        MiGameAnalytics.onEvent("e1", "click", null);
        MiGameAnalytics.onEvent("e2", "", null);                            // empty label: refused
        MiGameAnalytics.onOnce("first_open", "open", null);
        MiGameAnalytics.onOnce("first_open", "open", null);                 // sends nothing
        MiGameAnalytics.onLevelUpgrade("6");

        // The nine are ini, hd, pay before, pay suc, mis before, mis fai, evt, onc and up.
        List<JSONObject> payloads = waitForKeptPayloads(9);
        assertEquals(9, payloads.size());
        assertEquals(1, count(payloads, "ini", null));
        assertEquals(1, count(payloads, "hd", null));
        assertEquals(1, count(payloads, "pay", "before"));
        assertEquals(1, count(payloads, "pay", "suc"));
        assertEquals(1, count(payloads, "mis", "before"));
        assertEquals(1, count(payloads, "mis", "fai"));
        assertEquals(1, count(payloads, "evt", null));
        assertEquals(1, count(payloads, "onc", null));
        assertEquals(1, count(payloads, "up", null));
        for (JSONObject p : payloads) {
            if ("up".equals(p.optString("t"))) {
                assertEquals("6", p.getString("l"));
            }
            if ("hd".equals(p.optString("t"))) {            // the login's player fields under their own keys
                // The login's zone z1 goes to sr, role r1 to u and level 5 to l.
                assertEquals("z1 r1 5", p.getString("sr") + " " + p.getString("u") + " " + p.getString("l"));
            }
            // Every payload carries the app id given to init under g.
            assertEquals("2882303761517", p.getString("g"));
        }
    }
}
