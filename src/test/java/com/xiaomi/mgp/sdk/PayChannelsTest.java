/*
 * Drives the SDK's two pay channels end to end under Robolectric. One is Google Pay, against a
 * billing service found and bound through shadowed package-manager and bind lookups. The other is
 * the India cashier activity. Each pay goes through MIPlatform.pay and a click on a row of the pay
 * dialog. The test then builds the purchase or cashier screen by hand and hands its result back as
 * the host activity would. The billing service keeps its owned purchases and signing key in
 * statics, which setUp resets, and outcomes are read from the mi_result dialog's code and the
 * order state on the test server.
 */
package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.mipay.india.ucashier.UCashier;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabHelper;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabResult;
import com.xiaomi.mgp.sdk.channels.pay.utils.Inventory;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;

import gameserver.MgpApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Google Pay and the India cashier, each from MIPlatform.pay and the pay dialog's row. */
public class PayChannelsTest extends MgpTestBase {
    /**
     * Both the resolve lookup and the bind mapping are keyed on this intent, so every resolve or
     * bind of the billing service must use an equal one, with the same action and package.
     */
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    private final Application app = RuntimeEnvironment.getApplication();

    /** The billing service is there before init (GooglePay sets up there); a test-box player is logged in. */
    @Override
    public void setUp() throws Exception {
        // These are reset before super.setUp so init sees a service with nothing owned. With no
        // signing key, the purchase screen returns no paid purchase, which the first Google Pay
        // run relies on for its code 7.
        InAppBillingService.signingKey = null;
        InAppBillingService.owned.clear();
        UCashier.status = "FAILURE";
        // The service must be resolvable before super.setUp runs init, because the Google Pay
        // setup is started there.
        installBillingService(Robolectric.setupService(InAppBillingService.class).onBind(BIND));
        super.setUp();
        // Pay needs a logged-in player, so the test logs in with 12 and waits for the login 4
        // step.
        MIPlatform.getInstance().login(activity, 12);
        next("login 4");
    }

    /** The host's part: lets IabHelper's bind find this binder. */
    private IBinder installBillingService(IBinder binder) {
        // Two shadows are needed: the resolve info lets the helper find a service for BIND, and
        // the component mapping makes binding return the given binder, which is handed back
        // unchanged.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).setResolveInfosForIntent(BIND, Collections.singletonList(info));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
        return binder;
    }

    /**
     * Decodes the server config's Base64 PKCS#8 RSA private key, so purchases signed with it pass
     * the SDK's verification.
     */
    private static PrivateKey playKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(server.mgp.config.getProperty("googlePay_privateKey"), Base64.DEFAULT)));
    }

    /**
     * Orders 600 for gem_100 and picks the channel only by the row's text in the mi_pay dialog's
     * recycle_pay list.
     */
    private void payThroughRow(String cashier) throws Exception {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem_100");
        order.setProductName("Gems");
        order.setMoney("600");
        MIPlatform.getInstance().pay(activity, order);
        clickRow("mi_pay", "recycle_pay", cashier);
    }

    /** The billing service's purchase screen, started by the purchase flow, answers; the host hands that on. */
    private void finishPurchaseScreen() {
        // The pending request's code is what the SDK matches the result against. The screen is
        // built from the next started activity's intent, and its result code and intent are passed
        // to MiGameSdk.onActivityResult.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        MiGameSdk.getInstance().onActivityResult(request.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** A purchase straight from the billing service, left unconsumed. */
    private void buyDirectly(String sku) throws Exception {
        // A fresh bind gives a separate binder, but owned and signingKey are static, so the SDK's
        // own connection sees this purchase. Creating the purchase activity from the buy intent
        // completes the purchase and leaves it unconsumed.
        IBinder service = Robolectric.setupService(InAppBillingService.class).onBind(BIND);
        PendingIntent buy = IInAppBillingService.Stub.asInterface(service)
                .getBuyIntent(3, app.getPackageName(), sku, "inapp", "").getParcelable("BUY_INTENT");
        Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class, shadowOf(buy).getSavedIntent()).create();
    }

    /**
     * Reads the code stored in the mi_result dialog's arguments when the SDK reports a pay result.
     */
    private int resultCode() {
        return dialog("mi_result").getArguments().getInt("code");
    }

    /**
     * The first run has no key and ends with 7. The second run is signed with the Play key and
     * ends with 6, a paid server order and, once consumption finishes, nothing owned.
     */
    @Test
    public void googlePayUnpaidFailsAndPaidIsConsumedValidatedAndReported() throws Exception {
        payThroughRow("Google Pay");
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        finishPurchaseScreen();
        next("pay 7");
        assertEquals(7, resultCode());

        InAppBillingService.signingKey = playKey();   // the player pays this time
        click("mi_result", "btn_pay_result");
        // The await below compares by identity, so the second flow counts only once a new request
        // object appears.
        ShadowActivity.IntentSenderRequest unpaid = shadowOf(activity).getLastIntentSenderRequest();
        payThroughRow("Google Pay");
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != unpaid);
        finishPurchaseScreen();
        next("pay 6");
        assertEquals(6, resultCode());
        assertEquals(MgpApi.ORDER_PAID, server.mgp.orders.get(payInfo.getOrderId()).state);
        await(() -> InAppBillingService.owned.isEmpty());
    }

    @Test
    public void googlePayConsumesAStalePurchaseBeforeTheNewOne() throws Exception {
        InAppBillingService.signingKey = playKey();
        buyDirectly("gem_100");
        assertTrue(InAppBillingService.owned.containsKey("gem_100"));
        payThroughRow("Google Pay");
        // the service sells no product that is still owned: the new purchase screen means it was consumed
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // The same sku is bought again, which the service allows only because the stale purchase
        // was consumed first.
        assertTrue(InAppBillingService.owned.isEmpty());
        assertEquals("gem_100", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));
    }

    /**
     * The helper is built by hand with the SDK's public key. Request code 4711 is not the flow's
     * 9001, so that result is left unhandled. The tampered data keeps the old signature, so it is
     * handled but fails verification, and the listener gets no purchase.
     */
    @Test
    public void purchaseDataCountsOnlyWithAValidSignature() throws Exception {
        InAppBillingService.signingKey = playKey();
        IabHelper helper = new IabHelper(activity, MiGameSdk.getInstance().getGooglePayPublicKey());
        final List<IabResult> results = new ArrayList<>();
        helper.startSetup(results::add);
        await(() -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());

        helper.launchPurchaseFlow(activity, "gem_100", 9001, (result, purchase) -> {
            results.add(result);
            assertNull(purchase);
        });
        Intent paid = shadowOf(Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get()).getResultIntent();
        Intent tampered = new Intent(paid).putExtra("INAPP_PURCHASE_DATA",
                paid.getStringExtra("INAPP_PURCHASE_DATA").replace("gem_100", "gem_999"));
        assertFalse(helper.handleActivityResult(4711, Activity.RESULT_OK, paid));
        assertTrue(helper.handleActivityResult(9001, Activity.RESULT_OK, tampered));
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(1).getResponse());

        // the inventory holds the genuine purchase and leaves out one signed by another key
        InAppBillingService.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        buyDirectly("gem_200");
        final Inventory[] inventory = new Inventory[1];
        helper.queryInventoryAsync(true, (result, inv) -> inventory[0] = inv);
        await(() -> inventory[0] != null);
        assertTrue(inventory[0].hasPurchase("gem_100"));
        assertFalse(inventory[0].hasPurchase("gem_200"));
    }

    /**
     * With no resolve info, setup fails with a toast containing response 3, and a later pay only
     * toasts the init request. A stub whose isBillingSupported always throws RemoteException is
     * then installed, and three calls are expected before setup stops.
     */
    @Test
    public void googlePaySetupGivesUpWithoutServiceAndRetriesRemoteErrors() throws Exception {
        shadowOf(app.getPackageManager()).setResolveInfosForIntent(BIND, Collections.emptyList());
        restart();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(response 3)"));
        payThroughRow("Google Pay");
        await(() -> "please call methods to init sdk".equals(ShadowToast.getTextOfLatestToast()));

        final int[] asked = {0};
        installBillingService(new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                asked[0]++;
                throw new RemoteException("service died");
            }

            public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) { return null; }

            public Bundle getPurchases(int v, String p, String t, String token) { return null; }

            public int consumePurchase(int v, String p, String token) { return 0; }
        });
        restart();
        settle();
        assertEquals(3, asked[0]);
    }

    /**
     * Disconnecting every bound connection must not stop the next pay from reaching a purchase
     * screen.
     */
    @Test
    public void googlePayGoesOnAfterTheServiceDisconnectsAndAFailedConsumeReports7() throws Exception {
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);
        }
        payThroughRow("Google Pay");
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        finishPurchaseScreen();
        next("pay 7");
        click("mi_result", "btn_pay_result");

        // a stale purchase the service can't consume
        InAppBillingService.signingKey = playKey();
        buyDirectly("gem_100");
        // Overwriting entry 2 of the stored record leaves a purchase the service can't consume,
        // and that pay ends with 7.
        InAppBillingService.owned.get("gem_100")[2] = "gone";
        payThroughRow("Google Pay");
        next("pay 7");
    }

    /**
     * Each status round starts the cashier for result with JSON holding content and a
     * SHA256withRSA sign that must verify with the SDK's Mi Pay public key. The content's
     * outOrderId names a server order on channel 2. Only SUCCESS queries the order once and
     * reports 6; the other statuses report 7 with no query.
     */
    @Test
    public void indiaCashierGetsSignedContentAndItsResultDecides() throws Exception {
        String[] statuses = {"FAILURE", "PENDING", "SUCCESS"};
        for (String status : statuses) {
            UCashier.status = status;
            payThroughRow("Mi Pay");
            // Peeking leaves the request queued, so the await and the read below see the same
            // intent.
            await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
            JSONObject signed = new JSONObject(started.getStringExtra("content"));
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.decode(MiGameSdk.getInstance().getMiPayPublicKey(), Base64.DEFAULT))));
            check.update(signed.getString("content").getBytes("UTF-8"));
            assertTrue(check.verify(Base64.decode(signed.getString("sign"), Base64.DEFAULT)));
            MgpApi.Order order = server.mgp.orders.get(new JSONObject(signed.getString("content")).getString("outOrderId"));
            assertEquals(2, order.channelId);
            if (status.equals("SUCCESS")) {
                server.mgp.markPaid(order.orderId);   // the cashier's notice reached the server
            }

            Activity cashier = Robolectric.buildActivity(UCashier.CashierActivity.class, started).create().get();
            hostResult(shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
            next(status.equals("SUCCESS") ? "pay 6" : "pay 7");
            assertEquals(status.equals("SUCCESS") ? 1 : 0, order.queries);
            // Closing the result dialog lets the next round's pay start.
            click("mi_result", "btn_pay_result");
        }

        // content that can't be signed
        ReflectionHelpers.<Map<String, String>>getField(MiGameSdk.getInstance().getParams(), "configMap")
                .put("mipay_privateKey", "bm90IGEga2V5");
        // With mipay_privateKey replaced in configMap, the pay ends with 7 and no cashier activity
        // is started.
        payThroughRow("Mi Pay");
        next("pay 7");
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
