/*
 * Drives login, account switching, logout, exit and payment through PeldaDexPlatform. It taps the
 * SDK's dialogs by tag and view name and answers started screens with hostResult. The assertions
 * read the peldadex and mgp maps of the server provided by ServerTest to see what each side
 * stored. initGame resets singletons, sets the cashier to FAILURE and waits for init(1). awaitCall
 * then consumes each expected callback, so the same string can be awaited again later.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mipay.india.ucashier.UCashier;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;

import gameserver.ServerTest;
import gameserver.PeldaDexApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, account calls and pay through PeldaDexPlatform, MIPlatform and the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PeldaDexPlatformTest extends ServerTest {
    private Activity activity;
    private PdxTestSupport.Game game;
    private final PeldaDexPlatform platform = PeldaDexPlatform.getInstance();

    @Before
    public void initGame() throws Exception {
        PdxTestSupport.reset();
        // payWithCashier reads this status to decide whether the server order is marked paid. It
        // starts as FAILURE, so a test that expects success sets SUCCESS itself.
        UCashier.status = "FAILURE";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new PdxTestSupport.Game();
        PeldaDexPlatform.getInstance().init(activity, game);
        PdxTestSupport.await(() -> game.has("init(1)"));
    }

    private void awaitCall(String call) throws Exception {
        try {
            PdxTestSupport.await(() -> game.has(call));
        } catch (AssertionError e) {
            // On timeout the message lists every recorded call and, if a token exists, its code,
            // to show which path the SDK took.
            throw new AssertionError("no " + call + " in " + game.calls + (game.token == null ? "" : " code " + game.token.getCode()));
        }
        // remove(Object) drops only the first matching entry, so a second login(4) in the same
        // test needs a new callback.
        game.calls.remove(call);
    }

    /** The aggregator's user of the token is the channel account MIPlatform logged in. */
    private void assertChannelUser(long mgpUserId) {
        // Finds the server's user by the token's userID, then checks that its sid is the channel
        // user id and that the token and sdkUserID agree with it.
        PeldaDexApi.User user = server.peldadex.users.get(game.token.getUserID());
        assertEquals(String.valueOf(mgpUserId), user.sid);
        assertEquals(user.token, game.token.getToken());
        assertEquals(user.sid, game.token.getSdkUserID());
    }

    @Test
    public void loginThroughChannelThenServerAuth() throws Exception {
        platform.login(activity);
        // The Google row starts a screen for result. hostResult answers it with id g-7, and the
        // mgp user created for that id is the one the token points to.
        PdxTestSupport.clickRow(activity, "mi_login", "recycle_login", "Google");
        PdxTestSupport.hostResult(activity, Activity.RESULT_OK, new Intent().putExtra("id", "g-7").putExtra("idToken", "it"));
        awaitCall("login(4)");
        long googleUser = Long.parseLong(game.token.getSdkUserID());
        assertEquals("g-7", server.mgp.users.get(googleUser).uid);
        assertChannelUser(googleUser);
        assertSame(game.token, PeldaDexSDK.getInstance().getUToken());

        // loginCustom with latin_game_box opens no dialog, and the mgp account it produces has a
        // uid ending in _test_user.
        platform.loginCustom(activity, "latin_game_box");
        awaitCall("login(4)");
        assertTrue(server.mgp.users.get(Long.parseLong(game.token.getSdkUserID())).uid.endsWith("_test_user"));
        assertChannelUser(Long.parseLong(game.token.getSdkUserID()));
    }

    @Test
    public void closedDialogAndNoNetworkReportLoginFailure() throws Exception {
        platform.login(activity);
        PdxTestSupport.click(activity, "mi_login", "btn_close_login");
        awaitCall("login(5)");
        assertNull(game.token);

        // With no active network, login fails before any dialog opens, which the absent login list
        // confirms.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        platform.login(activity);
        awaitCall("login(5)");
        assertNull(PdxTestSupport.view(activity, "mi_login", "recycle_login"));
    }

    @Test
    public void switchAccountLogoutExitExtraDataAndSwitchByClick() throws Exception {
        platform.loginCustom(activity, "latin_game_box");
        awaitCall("login(4)");
        long userId = game.token.getUserID();

        // Turning click-to-switch off first is what keeps the mi_switch dialog closed when the
        // loading window is tapped below.
        platform.setCanClickToSwitchAccount(false);
        platform.switchAccount();
        // the stored session logs in again; its loading window no longer opens the switch dialog
        PdxTestSupport.click(activity, "mi_loading", "layout_progress");
        assertNull(PdxTestSupport.view(activity, "mi_switch", "btn_close_login"));
        awaitCall("login(4)");
        assertEquals(userId, game.token.getUserID());

        // The logins and the logout were removed by awaitCall, so only init(1) should remain.
        // exitSDK reports through its own callback, not through the game listener.
        platform.submitExtraData(new UserExtraData());
        platform.logout();
        awaitCall("logout");
        final boolean[] exited = {false};
        platform.exitSDK(() -> exited[0] = true);
        PdxTestSupport.await(() -> exited[0]);
        assertEquals("[init(1)]", game.calls.toString());
    }

    private PayParams params() {
        PayParams params = new PayParams();
        params.setProductId("gem_1");
        params.setProductName("Gems");
        // Price 6 with a buy count of 1 shows up as order money "600" in the assertions below.
        params.setPrice(6);
        params.setBuyNum(1);
        params.setRoleId("r1");
        // The cp_user_info value u-1 comes back as the order's cpTransparent.
        params.setExtension("{\"cp_user_info\":\"u-1\"}");
        params.setPayNotifyUrl("");
        return params;
    }

    /** Pays with the India cashier in the pay dialog; the cashier's screen answers as the stand-in decides. */
    private MiGameOrder payWithCashier(PayParams params) throws Exception {
        platform.pay(activity, params);
        PdxTestSupport.clickRow(activity, "mi_pay", "recycle_pay", "Mi Pay");
        // Peeking leaves the started screen recorded, so hostResult can still consume it and take
        // its requestCode.
        PdxTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The MiGameOrder is read from MIPayPresenter's order field by reflection, because the
        // test needs its order ids.
        MiGameOrder order = ReflectionHelpers.getField(MIPayPresenter.getInstance(), "order");
        if (UCashier.status.equals("SUCCESS")) {
            server.mgp.markPaid(order.getOrderId());   // the cashier's notice reached the server
        }
        // Building the cashier activity from the captured intent runs its create step, and the
        // code and data it sets as its result go back to the SDK through hostResult.
        Activity cashier = Robolectric.buildActivity(UCashier.CashierActivity.class, started).create().get();
        PdxTestSupport.hostResult(activity, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        return order;
    }

    @Test
    public void payGetsServerOrderThenChannelPayDecides() throws Exception {
        platform.loginCustom(activity, "latin_game_box");
        awaitCall("login(4)");

        MiGameOrder order = payWithCashier(params());
        // With FAILURE the game sees pay code 11 with the channel's code 7 in the message, yet the
        // server still holds the order for this user.
        awaitCall("pay(11,pay failed. code:7)");
        PeldaDexApi.Order pdxOrder = server.peldadex.orders.get(order.getCpOrderId());
        assertEquals(String.valueOf(game.token.getUserID()), pdxOrder.userID);
        assertEquals("600", order.getMoney());
        assertEquals("u-1", order.getCpTransparent());
        // Closing the result dialog comes before the second payment.
        PdxTestSupport.click(activity, "mi_result", "btn_pay_result");

        UCashier.status = "SUCCESS";
        PayParams noRole = params();
        // Even with a null role id, the server order is still created and the pay succeeds.
        noRole.setRoleId(null);   // a game without roles
        order = payWithCashier(noRole);
        awaitCall("pay(10,pay success)");
        assertNotNull(server.peldadex.orders.get(order.getCpOrderId()));
    }

    @Test
    public void payWithoutServerOrderFails() throws Exception {
        // no login: the server gives no order, the pay dialog never opens
        platform.pay(activity, params());
        // Without a login the server returns no order, so the failure comes before any pay dialog.
        awaitCall("pay(11,get order failed)");
        assertNull(PdxTestSupport.view(activity, "mi_pay", "recycle_pay"));
    }
}
