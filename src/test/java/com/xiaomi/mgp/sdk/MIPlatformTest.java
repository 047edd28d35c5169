/*
 * Drives MIPlatform as a game would, through MgpTestBase's activity and queued results, and checks
 * each outcome against the test server's users and orders. It covers init and plugin set-up, the
 * login dialog and each login channel, stored sessions and expired tokens, and login by type. It
 * also covers account switching, binding a visitor, paying with polling of order state, lifecycle
 * and activity results reaching plugins, and WeChat responses reaching listeners.
 */
package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.peldadex.sdk.wx.WxCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaomi.mgp.sdk.channels.login.FacebookLogin;
import com.xiaomi.mgp.sdk.channels.login.GoogleLogin;
import com.xiaomi.mgp.sdk.channels.login.LatinBoxLogin;
import com.xiaomi.mgp.sdk.channels.login.VisitorLogin;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;

import gameserver.MgpApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** MIPlatform as a game calls it, against the server stand-in. */
public class MIPlatformTest extends MgpTestBase {

    @Test
    public void initLoadsConfigAndInitialisesPlugins() {
        // setUp's init has reported 1
        Map<Integer, MIUser> users = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        // User plugin keys are channel ids: 0 visitor, 1 Google, 9 Facebook, 12 LatinBox. Pay
        // slots 1 and 2 hold the Google and Mi pay classes.
        assertTrue(users.get(0) instanceof VisitorLogin && users.get(1) instanceof GoogleLogin
                && users.get(9) instanceof FacebookLogin && users.get(12) instanceof LatinBoxLogin);
        assertEquals("com.xiaomi.mgp.sdk.channels.pay.GooglePay", MiGameSdk.getInstance().getPluginParams().getPayPlugins().get(1).getClass().getName());
        assertEquals("com.xiaomi.mgp.sdk.channels.pay.MiPay", MiGameSdk.getInstance().getPluginParams().getPayPlugins().get(2).getClass().getName());
        // Init has already built the Google plugin's API client.
        assertNotNull(ReflectionHelpers.getField(users.get(1), "mGoogleApiClient"));
        assertNotNull(MiGameSdk.getInstance().getIwxapi());
        // The login URL is built on the base address of the local test server.
        assertEquals("http://127.0.0.1:18780/mgp/user/login", UrlPath.getInstance().login());
    }

    @Test
    public void loginDialogListsChannelsAndEachChannelLogsInThroughServer() throws Exception {
        MIPlatform.getInstance().login();
        // The dialog lists three channels. Picking the visitor row logs in with flag 1, and the
        // server account's uid is the device's visitor id.
        assertEquals(Arrays.asList("游客登录", "Google", "Facebook"), rows("mi_login", "recycle_login"));
        clickRow("mi_login", "recycle_login", "游客登录");
        next("login 4");
        assertEquals(1, user.getVisitorFlag());
        assertServerAccount(0, MiGameVisitorID.getInstance().getID());

        // Each channel login ends when the host passes back its sign-in result. The server account
        // then has that channel id and uid, plus the token the listener received.
        MIPlatform.getInstance().login(activity, 1);
        hostResult(Activity.RESULT_OK, google("g-1"));
        next("login 4");
        assertServerAccount(1, "g-1");

        MIPlatform.getInstance().login(activity, 9);
        hostResult(Activity.RESULT_OK, facebook("fb-1"));
        next("login 4");
        assertServerAccount(9, "fb-1");

        // LatinBox needs no host result, and its server uid ends with _test_user.
        MIPlatform.getInstance().login(activity, MIPlatform.LOGIN_TYPE_LATIN_GAME_BOX);
        next("login 4");
        assertEquals(12, user.getChannelId());
        assertTrue(server.mgp.users.get(user.getUserId()).uid.endsWith("_test_user"));
    }

    @Test
    public void storedSessionResendsTokenAndExpiredTokenOpensDialog() throws Exception {
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        long userId = user.getUserId();
        String token = user.getToken();

        // restart keeps preferences, so the login without arguments finds the stored session. It
        // shows the loading window and gets the same user and token back.
        restart();
        MIPlatform.getInstance().login();
        assertNotNull(dialog("mi_loading"));
        next("login 4");
        assertEquals(userId, user.getUserId());
        assertEquals(token, user.getToken());

        // Once the server expires the token, the stored-session login opens the login dialog
        // instead. It clears isLogin and reports nothing to the listener.
        server.mgp.expireToken(token);
        restart();
        MIPlatform.getInstance().login();
        await(() -> dialog("mi_login") != null);
        assertFalse(PreferencesUtils.getBoolean(activity, "isLogin", true));
        assertTrue(events.isEmpty());

        // the same after a login without loading window
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        server.mgp.expireToken(user.getToken());
        MIPlatform.getInstance().login();
        await(() -> dialog("mi_login") != null);
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginOfOneTypeUsesItsChannelAndAnUnconfiguredTypeOnlyToasts() throws Exception {
        // login by type shows the loading window before completing.
        MIPlatform.getInstance().login(12);
        assertNotNull(dialog("mi_loading"));
        next("login 4");

        // Types 4 and 10 have no plugin configured, so they only show a toast. After settle, no
        // loading window remains and no result reached the listener.
        MIPlatform.getInstance().login(4);
        assertEquals("not support current channel", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        MIPlatform.getInstance().login(activity, 10, true);
        assertEquals("not support current channel", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(dialog("mi_loading"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void switchAccountAndLoadingTapOpenDialogWhoseCloseReports5() throws Exception {
        MIPlatform.getInstance().switchAccount();
        // Closing the switch dialog reports 5, with 关闭登录 as the user description.
        click("mi_switch", "btn_close_login");
        next("login 5");
        assertEquals("关闭登录", user.getDesc());

        MIPlatform.getInstance().login(12);
        // Tapping the loading window during a login opens the switch dialog, and the login still
        // completes with 4.
        click("mi_loading", "layout_progress");
        assertNotNull(dialog("mi_switch"));
        next("login 4");
    }

    @Test
    public void visitorBindsGoogleAccountAndOthersAreRefused() throws Exception {
        MIPlatform.getInstance().login(activity, 0);
        next("login 4");
        long visitor = user.getUserId();

        MIPlatform.getInstance().bind();
        // The guide's bind button closes the guide and opens a bind list with only Google and
        // Facebook.
        click("mi_guide", "btn_visitor_bind");
        assertNull(dialog("mi_guide"));
        assertEquals(Arrays.asList("Google", "Facebook"), rows("mi_bind", "recycle_login_binding"));
        clickRow("mi_bind", "recycle_login_binding", "Google");
        hostResult(Activity.RESULT_OK, google("g-bind"));
        // Bind success is 8. The user id stays the visitor's, the server account becomes channel 1
        // with uid g-bind, and channelId and token are stored.
        next("bind 8");
        assertEquals(visitor, user.getUserId());
        assertServerAccount(1, "g-bind");
        assertEquals(1, PreferencesUtils.getInt(activity, "channelId", 0));
        assertEquals(user.getToken(), PreferencesUtils.getString(activity, "token"));

        // The user is no longer a visitor, so a second bind is refused with a toast and no guide
        // opens.
        MIPlatform.getInstance().bind();
        assertEquals("仅限于游客账号使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("mi_guide"));
    }

    @Test
    public void payCreatesOrderRunsPluginAndPollsOrderState() throws Exception {
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        // a pay plugin in the alipay slot (11): a cashier the test answers for
        final List<MiGameOrder> started = new ArrayList<>();
        final MIContact.IPayPresenter[] cashier = new MIContact.IPayPresenter[1];
        // Each order the plugin is asked to start is recorded, and its presenter is kept so the
        // test can report the cashier's outcome.
        MiGameSdk.getInstance().getPluginParams().getPayPlugins().put(11, new MIPay() {
            public void init(Activity a, SDKParams params) {
            }

            public void pay(Activity a, MiGameOrder order, MIContact.IPayPresenter presenter) {
                started.add(order);
                cashier[0] = presenter;
            }

            public void refreshContext(Activity a) {
            }
        });
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gold");
        order.setProductName("Gold");
        order.setMoney("600");

        MIPlatform.getInstance().pay(activity, order);
        // Money 600 is shown as ¥6.0, that is, divided by 100.
        assertEquals("¥6.0", ((TextView) view("mi_pay", "text_pay_price")).getText().toString());
        // There is one row per registered pay plugin, including the one just added.
        assertEquals(MiGameSdk.getInstance().getPluginParams().getPayPlugins().size(), rows("mi_pay", "recycle_pay").size());
        clickRow("mi_pay", "recycle_pay", "支付宝");
        await(() -> started.size() == 1);
        // The plugin reports success while the server order is still unpaid. The SDK then queries
        // the order state three times and ends with 7.
        cashier[0].onPaySuccess(11, new MIPayResult());
        next("pay 7");
        MgpApi.Order unpaid = server.mgp.orders.get(started.get(0).getOrderId());
        assertEquals(user.getUserId(), unpaid.userId);
        assertEquals(3, unpaid.queries);
        assertEquals("支付失败", ((TextView) view("mi_result", "text_pay_result_status")).getText().toString());
        click("mi_result", "btn_pay_result");

        MIPlatform.getInstance().pay(activity, order);
        clickRow("mi_pay", "recycle_pay", "支付宝");
        await(() -> started.size() == 2);
        // Marking the second order paid before the plugin reports lets the first query succeed.
        // The result is 6 after one query, and payInfo carries that order id.
        server.mgp.markPaid(started.get(1).getOrderId());
        cashier[0].onPaySuccess(11, new MIPayResult());
        next("pay 6");
        assertEquals(1, server.mgp.orders.get(started.get(1).getOrderId()).queries);
        assertEquals(started.get(1).getOrderId(), payInfo.getOrderId());
        assertEquals("支付成功", ((TextView) view("mi_result", "text_pay_result_status")).getText().toString());
    }

    @Test
    public void lifecycleAndActivityResultsReachChannelPlugins() throws Exception {
        // The Google plugin's client connects on onCreate and disconnects on onDestroy.
        GoogleApiClient client = ReflectionHelpers.getField(MiGameSdk.getInstance().getPluginParams().getUserPlugins().get(1), "mGoogleApiClient");
        MiGameSdk.getInstance().onCreate();
        assertTrue(client.isConnected());
        MIPlatform.getInstance().login(activity, 9);
        // A cancelled Facebook sign-in reports 5, still with channel 9.
        hostResult(Activity.RESULT_CANCELED, null);
        next("login 5");
        assertEquals(9, user.getChannelId());

        MiGameSdk.getInstance().onDestroy();
        assertFalse(client.isConnected());
        // After onDestroy, even a RESULT_OK Facebook answer leads to no listener result.
        MIPlatform.getInstance().login(activity, 9);
        hostResult(Activity.RESULT_OK, facebook("fb-2"));
        settle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void wxCallbackHandsResponsesToListeners() {
        final List<BaseResp> responses = new ArrayList<>();
        // Both listeners append to one list, so the list order is the delivery order.
        MiGameSdk.getInstance().setWxHelperUserListener(responses::add);
        MiGameSdk.getInstance().setWxHelperPayListener(responses::add);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.openId = "wx-open-1";
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        for (BaseResp resp : new BaseResp[]{auth, pay}) {
            Bundle bundle = new Bundle();
            // Each response is written into a bundle, together with its type, before reaching
            // WxCallback.
            resp.toBundle(bundle);
            bundle.putInt("WX_RESP_TYPE_BUNDLE", resp.getType());   // as the game's WeChat entry activity passes it
            new WxCallback().onResp(activity, bundle);
        }
        assertTrue(responses.get(0) instanceof SendAuth.Resp);
        assertEquals("wx-open-1", responses.get(0).openId);
        assertTrue(responses.get(1) instanceof PayResp);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, responses.get(1).errCode);
        // onResp finishes the activity it was given.
        assertTrue(activity.isFinishing());
    }
}
