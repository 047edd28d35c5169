/*
 * Covers failure paths of MIPlatform against the test server, using MgpTestBase's activity, queued
 * results and dialog helpers. The cases are a refused request signature, an unknown stored token,
 * binding to an account that already exists, and pay while logged out or as a visitor. They also
 * cover an order the server refuses, the pay dialogs across a rotation, and the loading tap with
 * switching by click turned off. Results are read with next, which takes them in order from the
 * listener's queue.
 */
package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Failure paths and rules that login, bind and pay rest on. */
public class MIPlatformRulesTest extends MgpTestBase {

    @Test
    public void refusedRequestsFailLoginAndOnlyAnExpiredTokenClearsTheSession() throws Exception {
        // a request signed with another key is refused by the server: the visitor login fails
        Map<String, String> config = new HashMap<>();
        // The app id and server key stay valid but the app key differs. The current params are
        // kept so they can be restored before the next step.
        config.put("appid", "20001");
        config.put("appkey", "not-the-app-key");
        config.put("SERVER_PUBLIC_KEY", MiGameSdk.getInstance().getServerPublicKey());
        SDKParams params = MiGameSdk.getInstance().getParams();
        MiGameSdk.getInstance().setParams(new SDKParams(config));
        // Type 0 is the visitor channel, and its login fails with 5.
        MIPlatform.getInstance().login(activity, 0);
        next("login 5");
        // Even the failed login reports a user with visitor flag 1.
        assertEquals(1, user.getVisitorFlag());

        // a stored token the server does not know: 5, and the session is kept
        MiGameSdk.getInstance().setParams(params);
        // A successful LatinBox login (channel 12) comes first, so that a session is stored.
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        // The stored token is replaced with one the server never issued, then the game starts
        // again.
        PreferencesUtils.putString(activity, "token", "unknown");
        restart();
        MIPlatform.getInstance().login();
        next("login 5");
        // The result is 5, but isLogin stays true; with an expired token, MIPlatformTest shows
        // isLogin cleared instead.
        assertTrue(PreferencesUtils.getBoolean(activity, "isLogin", false));
    }

    @Test
    public void bindingAnAccountThatExistsReports9AndKeepsTheVisitor() throws Exception {
        // A Google login with g-taken first creates that account on the server.
        MIPlatform.getInstance().login(activity, 1);
        hostResult(Activity.RESULT_OK, google("g-taken"));
        next("login 4");
        // A visitor login follows, and its id is kept so the test can check it survives the failed
        // bind.
        MIPlatform.getInstance().login(activity, 0);
        next("login 4");
        String visitorId = PreferencesUtils.getString(activity, "visitorId");

        MIPlatform.getInstance().bind();
        click("mi_guide", "btn_visitor_bind");
        clickRow("mi_bind", "recycle_login_binding", "Google");
        hostResult(Activity.RESULT_OK, google("g-taken"));
        // Bind result 9 reports the account already exists.
        next("bind 9");
        // The channel stays 0, the visitor channel, both in preferences and on the server.
        assertEquals(0, PreferencesUtils.getInt(activity, "channelId", -1));
        assertEquals(visitorId, PreferencesUtils.getString(activity, "visitorId"));
        assertEquals(0, server.mgp.users.get(Long.parseLong(visitorId)).channelId);
    }

    @Test
    public void payIsRefusedToLoggedOutUsersAndVisitors() throws Exception {
        MIPlatform.getInstance().pay(activity, new MiGameOrder());
        // Paying before any login shows the not-logged-in toast.
        assertEquals("未登录账号,无法进行游戏内购买", ShadowToast.getTextOfLatestToast());
        MIPlatform.getInstance().login(activity, 0);
        next("login 4");
        ShadowToast.reset();
        // A visitor gets the same toast, and no pay dialog opens.
        MIPlatform.getInstance().pay(activity, new MiGameOrder());
        assertEquals("未登录账号,无法进行游戏内购买", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("mi_pay"));
    }

    @Test
    public void orderTheServerRefusesReports7() throws Exception {
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        // Removing the logged-in user from the server makes its order creation fail.
        server.mgp.users.remove(user.getUserId());
        final boolean[] started = new boolean[1];
        // This plugin in pay slot 11 only records whether it was ever started.
        MiGameSdk.getInstance().getPluginParams().getPayPlugins().put(11, new MIPay() {
            public void init(Activity a, SDKParams params) {
            }

            public void pay(Activity a, MiGameOrder order, MIContact.IPayPresenter presenter) {
                started[0] = true;
            }

            public void refreshContext(Activity a) {
            }
        });
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gold");
        order.setMoney("600");
        MIPlatform.getInstance().pay(activity, order);
        clickRow("mi_pay", "recycle_pay", "支付宝");
        next("pay 7");
        assertEquals("创建订单失败", payInfo.getDesc());
        assertEquals("支付失败", ((TextView) view("mi_result", "text_pay_result_status")).getText().toString());
        assertNull(dialog("mi_pay"));
        // The plugin never started and no order was stored, so the failure comes before the plugin
        // runs.
        assertTrue(!started[0] && server.mgp.orders.isEmpty());
    }

    @Test
    public void payDialogsStayWithTheActivityPaidFromThroughARotation() throws Exception {
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
        // Removing the user again means any order from this activity fails with 7.
        server.mgp.users.remove(user.getUserId());
        // A fresh game activity replaces the base one, so dialogs are looked up in, and paid from,
        // this activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gold");
        order.setMoney("600");
        MIPlatform.getInstance().pay(activity, order);
        // Closing the pay dialog removes it, and a second pay opens it again.
        click("mi_pay", "btn_close_pay");
        assertNull(dialog("mi_pay"));
        MIPlatform.getInstance().pay(activity, order);
        clickRow("mi_pay", "recycle_pay", "Mi Pay");
        next("pay 7");

        // recreate acts as a rotation; the result dialog must still be showing in the new instance
        // and close on its button.
        game.recreate();
        activity = game.get();
        assertTrue(dialog("mi_result").getDialog().isShowing());
        click("mi_result", "btn_pay_result");
        assertNull(dialog("mi_result"));
    }

    @Test
    public void loadingTapIsIgnoredWhenSwitchByClickIsOff() throws Exception {
        // With switching by click off, tapping the loading window must not open mi_switch, and the
        // login still completes with 4.
        MIPlatform.getInstance().setCanSwitchAccountByClick(false);
        MIPlatform.getInstance().login(12);
        click("mi_loading", "layout_progress");
        assertNull(dialog("mi_switch"));
        next("login 4");
    }
}
