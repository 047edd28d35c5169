/*
 * Exercises MiGameStatistics, a static API that records game events and opens an official website
 * page. Each event is built into JSON, URL-Base64 encoded and kept in the static sJsonCode, which
 * the test decodes to check the last event. Init time, token, role and session start are also
 * statics, so each test first resets them. The website part waits for OfficeWebsiteInitialize,
 * starts OfficialWebsiteActivity and calls its Javascript bridge by reflection to check that share
 * and finish reach the callback.
 */
package com.xiaomi.migamechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.evteria.gamecenter.channeltwo.v1reader.ChannelReaderUtil;
import com.xiaomi.migamechannel.activity.OfficialWebsiteActivity;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;
import com.xiaomi.migamechannel.utils.InfoUtils;
import com.xiaomi.migamechannel.utils.URLBase64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MiGameStatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback call as one string so order and arguments can be compared. share
     * prints realImage as text, so a non-null array is expected.
     */
    private final MiGameOfficialWebsiteCallback callback = new MiGameOfficialWebsiteCallback() {
        @Override
        public void finish(String data) {
            calls.add("finish " + data);
        }

        @Override
        public void share(MiGameOfficialWebsiteShareType type, MiGameOfficialWebsiteShareContentType contentType,
                String title, String content, String linkUrl, byte[] realImage, byte[] thumbImage, String psd) {
            calls.add("share " + type + " " + contentType + " " + title + " " + linkUrl + " " + new String(realImage) + " " + psd);
        }
    };

    /** The class keeps its state in statics: start every test from a fresh process's values. */
    @Before
    public void reset() {
        // Without this reset, an Initialize left from an earlier test would make the same-day
        // check refuse the next one.
        for (String field : new String[] { "sInitTime", "sToken", "sGameCommunityWebUrl", "sRoleId", "sRoleLevel" }) {
            ReflectionHelpers.setStaticField(MiGameStatistics.class, field, "");
        }
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sInitialized", false);
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sStartTime", 0L);
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sEntryStatus", 0);
    }

    private static JSONObject decode(String code) throws Exception {
        return new JSONObject(new String(URLBase64.decode(code), "utf-8"));
    }

    /**
     * Only the last built event is kept, so each check must directly follow the call that built
     * it.
     */
    private static JSONObject sent() throws Exception {
        return decode(ReflectionHelpers.<String>getStaticField(MiGameStatistics.class, "sJsonCode"));
    }

    /**
     * Joins "key=value" with spaces, using "-" for an absent key. For example, with no cid,
     * fields(ini, "ch", "cid") gives "ch=xiaomi_away_1115 cid=-".
     */
    private static String fields(JSONObject m, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            b.append(k).append('=').append(m.optString(k, "-")).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void eventsAreBuiltAndQueuedAfterInitialize() throws Exception {
        // Events are refused until Initialize succeeds.
        assertFalse(MiGameStatistics.Login("r1", "1"));
        assertTrue(MiGameStatistics.Initialize(app, "2882303761517", MiGameChannel.XiaoMi));
        JSONObject ini = sent();
        // The XiaoMi channel yields "xiaomi_away_1113", and cid is what ChannelReaderUtil reads
        // from the app.
        assertEquals("t=ini g=2882303761517 ch=xiaomi_away_1113 pl=a sv=1.1.6", fields(ini, "t", "g", "ch", "pl", "sv"));
        assertEquals(ChannelReaderUtil.readChannelId(app), ini.getString("cid"));
        assertTrue(ini.has("ifa"));

        assertTrue(MiGameStatistics.Login("r1", "1"));
        assertEquals("t=hd u=r1 l=1", fields(sent(), "t", "u", "l"));
        assertTrue(MiGameStatistics.Register("r2", "2"));
        assertEquals("t=reg u=r2 l=2", fields(sent(), "t", "u", "l"));
        assertTrue(MiGameStatistics.RoleLevelUpgrade("3"));
        assertEquals("t=up u=r2 l=3", fields(sent(), "t", "u", "l"));
        // Empty role and level fall back to the last recorded r2 and 3. AfterRecharge then records
        // r3 and 4, which later events carry.
        assertTrue(MiGameStatistics.BeforeRecharge("", "", "600"));
        assertEquals("t=pay u=r2 l=3 p=600 s=before", fields(sent(), "t", "u", "l", "p", "s"));
        assertTrue(MiGameStatistics.AfterRecharge("r3", "4", "600"));
        assertEquals("t=pay u=r3 l=4 p=600 s=suc", fields(sent(), "t", "u", "l", "p", "s"));
        // Any empty required argument makes the call return false.
        assertFalse(MiGameStatistics.Login("", "1"));
        assertFalse(MiGameStatistics.Register("r1", ""));
        assertFalse(MiGameStatistics.RoleLevelUpgrade(""));
        assertFalse(MiGameStatistics.AfterRecharge("r1", "1", ""));

        // onPause with no session started by onResume sends nothing.
        assertFalse(MiGameStatistics.onPause());
        assertTrue(MiGameStatistics.onResume());
        long resumed = ReflectionHelpers.<Long>getStaticField(MiGameStatistics.class, "sStartTime");
        // Moving the start back by 90 makes onPause report a length p of 90, with c equal to le
        // minus 90.
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sStartTime", resumed - 90);
        assertTrue(MiGameStatistics.onPause());
        JSONObject ti = sent();
        assertEquals("t=ti u=r3 l=4 p=90", fields(ti, "t", "u", "l", "p"));
        assertEquals(ti.getLong("le") - 90, ti.getLong("c"));
        // The session is closed, so a second onPause is refused.
        assertFalse(MiGameStatistics.onPause());

        // Both getters return encoded JSON with the same ch, cid, i and ifa values as the init
        // event.
        JSONObject channel = decode(MiGameStatistics.getChannelId());
        assertEquals("xiaomi_away_1113 " + ChannelReaderUtil.readChannelId(app), channel.getString("ch") + " " + channel.getString("cid"));
        JSONObject device = decode(MiGameStatistics.getDeviceId());
        assertEquals(ini.getString("i") + " " + ini.getString("ifa"), device.getString("i") + " " + device.getString("ifa"));
        // without the phone state (in a fresh process) the device hash and operator are empty
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Clearing the cached operator makes InfoUtils read it again, now without permission.
        ReflectionHelpers.setStaticField(InfoUtils.class, "sOperator", null);
        assertTrue(MiGameStatistics.Login("r1", "1"));
        assertEquals("t=hd g=2882303761517 ifa= cr=", fields(sent(), "t", "g", "ifa", "cr"));
    }

    /** Runs OfficeWebsiteInitialize and waits for its status on the main looper. */
    private static MiGameOfficialWebsiteStatus officeWebsiteInitialize(String token) throws Exception {
        // Idles the main looper every 50 ms for up to 60 seconds until a status arrives; get(0)
        // throws if none does.
        final List<MiGameOfficialWebsiteStatus> status = new ArrayList<>();
        MiGameStatistics.OfficeWebsiteInitialize(token, new MiGameRoleConfig() {
            @Override
            public void config(MiGameOfficialWebsiteStatus s) {
                status.add(s);
            }
        });
        for (long end = System.currentTimeMillis() + 60000; status.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.get(0);
    }

    /**
     * Returns the object the page sees under the name MiGameOfficialWebsite.
     */
    private static Object bridge(Activity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        return shadowOf(webView).getJavascriptInterface("MiGameOfficialWebsite");
    }

    /**
     * Calls a bridge method that takes one string, by name, as the page's script would.
     */
    private static void page(Object bridge, String method, String arg) {
        ReflectionHelpers.callInstanceMethod(bridge, method, ClassParameter.from(String.class, arg));
    }

    @Test
    public void officialWebsiteOpensThePageAndRelaysItsRequests() throws Exception {
        assertTrue(MiGameStatistics.Initialize(app, "2882303761517", MiGameChannel.Baidu));
        // the fixed role server can't be reached: no reply, so the entry opens without a url
        assertEquals(MiGameOfficialWebsiteStatus.Close, officeWebsiteInitialize("tk1"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // After OfficeWebsiteInitialize has answered, a null url is refused but an explicit one
        // opens the page.
        assertFalse(MiGameStatistics.OfficialWebsite(game, null, callback));

        String url = "http://127.0.0.1:18780/site/index.html";
        assertTrue(MiGameStatistics.OfficialWebsite(game, url, callback));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(OfficialWebsiteActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the url, the token given to OfficeWebsiteInitialize and
        // communityStatus 0.
        assertEquals(url + " tk1 0", intent.getStringExtra("url") + " " + intent.getStringExtra("token") + " "
                + intent.getIntExtra("communityStatus", -1));
        OfficialWebsiteActivity site = Robolectric.buildActivity(OfficialWebsiteActivity.class, intent).setup().get();
        WebView webView = (WebView) site.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        Object bridge = bridge(site);
        assertEquals("tk1", ReflectionHelpers.callInstanceMethod(bridge, "getToken"));
        // The page sends the image as Base64, and the callback receives the decoded bytes.
        page(bridge, "share", "{type:'WeChat',contentType:'Link',title:'T',linkUrl:'http://l',realImage:'aW1n',psd:'p'}");
        assertEquals("share WeChat Link T http://l img p", calls.get(0));
        // A share without a type opens a picker dialog. Choosing QQ shares with contentType
        // TextOnly and empty link, image and psd.
        page(bridge, "share", "{title:'T2'}");
        ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
        assertEquals("share QQ TextOnly T2   ", calls.get(1));
        // an unknown content type: nothing is shared and no dialog opens, on either path
        int dialogs = ShadowDialog.getShownDialogs().size();
        // An unknown content type adds neither a dialog nor a call, with or without a type.
        page(bridge, "share", "{type:'QQ',contentType:'Audio'}");
        page(bridge, "share", "{contentType:'Audio'}");
        assertEquals(dialogs + " 2", ShadowDialog.getShownDialogs().size() + " " + calls.size());

        // The result reaches the page as a javascript: url posted to the main looper, hence the
        // idle.
        MiGameStatistics.OfficialWebsiteShareResultNotification(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onShareResult(true)", shadowOf(webView).getLastLoadedUrl());
        // finish forwards its data to the callback and closes the page.
        page(bridge, "finish", "done");
        assertEquals("finish done", calls.get(2));
        assertTrue(site.isFinishing());

        // Website needs a non-empty url and passes an empty token.
        assertFalse(MiGameStatistics.Website(game, "", callback));
        assertTrue(MiGameStatistics.Website(game, url, callback));
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals(url + " ", intent.getStringExtra("url") + " " + intent.getStringExtra("token"));
    }

    @Test
    public void initializeRunsOncePerDayAndOtherChannelsSendNoDeviceHashOrSubChannel() throws Exception {
        // A null context, an empty id or a null channel is refused, and so is a second Initialize
        // on the same day.
        assertFalse(MiGameStatistics.Initialize(null, "1", MiGameChannel.Baidu));
        assertFalse(MiGameStatistics.Initialize(app, "", MiGameChannel.Baidu));
        assertFalse(MiGameStatistics.Initialize(app, "1", null));
        assertTrue(MiGameStatistics.Initialize(app, "1", MiGameChannel.Baidu));
        assertFalse(MiGameStatistics.Initialize(app, "1", MiGameChannel.Baidu));
        JSONObject ini = sent();
        // Baidu yields "xiaomi_away_1115", with no cid and an empty ifa.
        assertEquals("ch=xiaomi_away_1115 cid=- ifa=", fields(ini, "ch", "cid", "ifa"));
        assertFalse(decode(MiGameStatistics.getChannelId()).has("cid"));
        assertFalse(decode(MiGameStatistics.getDeviceId()).has("ifa"));

        // a new day: the next event initializes again before it is sent
        ReflectionHelpers.setStaticField(MiGameStatistics.class, "sInitTime", "19990101");
        assertTrue(MiGameStatistics.Login("r1", "1"));
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                ReflectionHelpers.getStaticField(MiGameStatistics.class, "sInitTime"));
        assertEquals("t=hd", fields(sent(), "t"));
    }

    @Test
    public void officialWebsiteNeedsTheOpenEntryAndFallsBackToTheSavedUrl() throws Exception {
        // The saved url must be in the MiGameSDK preferences before Initialize reads it.
        app.getSharedPreferences("MiGameSDK", 0).edit().putString("OfficialWebsite", "http://127.0.0.1/saved").commit();
        assertTrue(MiGameStatistics.Initialize(app, "1", MiGameChannel.Baidu));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Until OfficeWebsiteInitialize has answered, even an explicit url is refused.
        assertFalse(MiGameStatistics.OfficialWebsite(game, "http://127.0.0.1/t", callback));
        // failed request: entry opens, the restored url is kept, so the site shows as open
        assertEquals(MiGameOfficialWebsiteStatus.Normal, officeWebsiteInitialize(""));
        // A null url now falls back to the saved one, while an explicit url is still used as
        // given.
        assertTrue(MiGameStatistics.OfficialWebsite(game, null, callback));
        assertEquals("http://127.0.0.1/saved", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        assertTrue(MiGameStatistics.OfficialWebsite(game, "http://127.0.0.1/t", callback));
        assertEquals("http://127.0.0.1/t", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        // Clears the preferences so the saved url doesn't carry over to later tests.
        app.getSharedPreferences("MiGameSDK", 0).edit().clear().commit();
    }

    @Test
    public void websiteViewsFollowThePageStates() {
        // The page gets only a url, with no token or community status.
        Intent intent = new Intent(app, OfficialWebsiteActivity.class).putExtra("url", "http://127.0.0.1/p");
        OfficialWebsiteActivity site = Robolectric.buildActivity(OfficialWebsiteActivity.class, intent).setup().get();
        WebView webView = (WebView) site.findViewById(R.id.webView);
        View back = site.findViewById(R.id.goBack);
        // Back starts disabled and is enabled when a finished page can go back; finishing also
        // hides the progress bar.
        assertFalse(back.isEnabled());
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/p");
        assertTrue(back.isEnabled());
        assertEquals(View.GONE, site.findViewById(R.id.progressBar).getVisibility());
        // The received title is shown in textView.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Home");
        assertEquals("Home", ((android.widget.TextView) site.findViewById(R.id.textView)).getText().toString());

        // A load error shows the failed view. Its button hides the view and reloads once, and
        // close finishes the activity.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://127.0.0.1/p");
        View failed = site.findViewById(R.id.loadFailed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        site.findViewById(R.id.loadFailedButton).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        site.findViewById(R.id.close).performClick();
        assertTrue(site.isFinishing());
    }
}
