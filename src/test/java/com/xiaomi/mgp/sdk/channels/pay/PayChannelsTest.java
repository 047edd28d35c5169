package com.xiaomi.mgp.sdk.channels.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.mipay.india.ucashier.UCashier;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabHelper;
import com.xiaomi.mgp.sdk.channels.pay.utils.IabResult;
import com.xiaomi.mgp.sdk.channels.pay.utils.Inventory;
import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter;
import com.xiaomi.mgp.sdk.migamesdk.util.PropertiesUtils;

import gameserver.GameServer;
import gameserver.MgpApi;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 9 (Google Pay) and 10 (India cashier), from MIPlatform.pay and the pay dialog's rows. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    private static GameServer server;
    private static PrivateKey playKey;

    private Application app;
    private Activity host;
    private final List<Integer> payResults = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        playKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(server.mgp.config.getProperty("googlePay_privateKey"), Base64.DEFAULT)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        for (Class<?> c : new Class<?>[]{MiGameSdk.class, MIPlatform.class, MIPayPresenter.class, MIUserPresenter.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        InAppBillingService.signingKey = null;
        InAppBillingService.owned.clear();
        UCashier.status = "FAILURE";
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's part: lets IabHelper's bind find the billing service stand-in. */
    private IBinder installBillingService(IBinder binder) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(BIND, info);
        if (binder == null) {
            binder = Robolectric.setupService(InAppBillingService.class).onBind(BIND);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
        return binder;
    }

    /** init, then a login through the test box channel (12) and the server. */
    private void initAndLogIn() throws Exception {
        final List<Integer> logins = new ArrayList<>();
        MIPlatform.getInstance().init(host, new MIListener() {
            public void onInitResult(int status, String msg) { }
            public void onLoginResult(int status, MIUserInfo userInfo) { logins.add(status); }
            public void onBindResult(int status, MIUserInfo userInfo) { }
            public void onPayResult(int status, MIPayInfo payInfo) { payResults.add(status); }
            public void onSwitchResult(int status, MIUserInfo userInfo) { }
        });
        ShadowLooper.idleMainLooper();
        MIPlatform.getInstance().login(host, 12);
        await(() -> logins.contains(4));
    }

    /** MIPlatform.pay, then a tap on the pay dialog's row of the cashier named by the string. */
    private void payThroughRow(String cashierName) throws Exception {
        MiGameOrder order = new MiGameOrder();
        order.setCpOrderId("cp-" + System.nanoTime());
        order.setProductId("gem_100");
        order.setProductName("Gems");
        order.setProductDesc("100 gems");
        order.setMoney("600");
        MIPlatform.getInstance().pay(host, order);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("mi_pay");
        RecyclerView rows = dialog.getDialog().findViewById(app.getResources().getIdentifier("recycle_pay", "id", app.getPackageName()));
        String name = app.getString(app.getResources().getIdentifier(cashierName, "string", app.getPackageName()));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(app.getResources().getIdentifier("item_cashier_name", "id", app.getPackageName()));
            if (name.contentEquals(text.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private int resultDialogCode() {
        DialogFragment result = (DialogFragment) host.getFragmentManager().findFragmentByTag("mi_result");
        return result == null ? -1 : result.getArguments().getInt("code");
    }

    private void finishPurchaseScreen() {
        ShadowActivity.IntentSenderRequest request = shadowOf(host).getLastIntentSenderRequest();
        Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        MiGameSdk.getInstance().onActivityResult(request.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** A paid purchase of the product straight from the billing service, left unconsumed. */
    private static Intent buyDirectly(IBinder service, String sku) throws Exception {
        PendingIntent buy = IInAppBillingService.Stub.asInterface(service)
                .getBuyIntent(3, "com.xiaomi.mgp.sdk", sku, "inapp", "").getParcelable("BUY_INTENT");
        Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class,
                shadowOf(buy).getSavedIntent()).create().get();
        return shadowOf(screen).getResultIntent();
    }

    // job 9
    @Test
    public void googlePayUnpaidReportsFailure() throws Exception {
        installBillingService(null);
        initAndLogIn();
        payThroughRow("migame_pay_googlepay");
        await(() -> shadowOf(host).getLastIntentSenderRequest() != null);
        finishPurchaseScreen();
        await(() -> !payResults.isEmpty());
        assertEquals(7, (int) payResults.get(0));
        assertEquals(7, resultDialogCode());
    }

    @Test
    public void googlePayPaidIsConsumedValidatedAndReported() throws Exception {
        InAppBillingService.signingKey = playKey;
        installBillingService(null);
        initAndLogIn();
        payThroughRow("migame_pay_googlepay");
        await(() -> shadowOf(host).getLastIntentSenderRequest() != null);
        finishPurchaseScreen();
        await(() -> !payResults.isEmpty() && InAppBillingService.owned.isEmpty());
        assertEquals(6, (int) payResults.get(0));
        assertEquals(6, resultDialogCode());
    }

    @Test
    public void googlePayConsumesAStalePurchaseBeforeTheNewOne() throws Exception {
        InAppBillingService.signingKey = playKey;
        buyDirectly(installBillingService(null), "gem_100");
        assertTrue(InAppBillingService.owned.containsKey("gem_100"));
        initAndLogIn();
        payThroughRow("migame_pay_googlepay");
        // the service refuses to sell an owned product, so the new purchase screen means it was consumed
        await(() -> shadowOf(host).getLastIntentSenderRequest() != null);
        assertTrue(InAppBillingService.owned.isEmpty());
        assertEquals("gem_100", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));
    }

    @Test
    public void purchaseDataCountsOnlyWithAValidSignature() throws Exception {
        InAppBillingService.signingKey = playKey;
        IBinder service = installBillingService(null);
        String publicKey = PropertiesUtils.obtainAssetsConfigs(app, "mi_osdk_configs.properties").get("googlePay_publicKey");
        IabHelper helper = new IabHelper(host, publicKey);
        final List<IabResult> results = new ArrayList<>();
        helper.startSetup(results::add);
        await(() -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());

        helper.launchPurchaseFlow(host, "gem_100", 9001, (result, purchase) -> {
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

        // the inventory keeps the genuine purchase and leaves out one signed by another key
        InAppBillingService.signingKey = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        buyDirectly(service, "gem_200");
        final Inventory[] inventory = new Inventory[1];
        helper.queryInventoryAsync(true, (result, inv) -> inventory[0] = inv);
        await(() -> inventory[0] != null);
        assertTrue(inventory[0].hasPurchase("gem_100"));
        assertFalse(inventory[0].hasPurchase("gem_200"));
    }

    @Test
    public void googlePaySetupGivesUpWithoutServiceAndRetriesRemoteErrors() throws Exception {
        initAndLogIn();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(response 3)"));
        payThroughRow("migame_pay_googlepay");
        await(() -> "please call methods to init sdk".equals(ShadowToast.getTextOfLatestToast()));

        setUp();
        final int[] asked = {0};
        installBillingService(new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                asked[0]++;
                throw new RemoteException("service died");
            }
            public android.os.Bundle getBuyIntent(int a, String p, String s, String t, String d) { return null; }
            public android.os.Bundle getPurchases(int a, String p, String t, String c) { return null; }
            public int consumePurchase(int a, String p, String t) { return 0; }
        });
        initAndLogIn();
        await(() -> asked[0] >= 3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, asked[0]);
    }

    // job 10
    @Test
    public void indiaCashierGetsSignedContentAndItsResultDecides() throws Exception {
        initAndLogIn();
        String[] statuses = {"FAILURE", "PENDING", "SUCCESS"};
        int[] reported = {7, 7, 6};
        for (int i = 0; i < statuses.length; i++) {
            UCashier.status = statuses[i];
            payResults.clear();
            payThroughRow("migame_pay_mipay");
            await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            JSONObject signed = new JSONObject(started.intent.getStringExtra("content"));
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.decode(MiGameSdk.getInstance().getMiPayPublicKey(), Base64.DEFAULT))));
            check.update(signed.getString("content").getBytes("UTF-8"));
            assertTrue(check.verify(Base64.decode(signed.getString("sign"), Base64.DEFAULT)));
            MgpApi.Order order = server.mgp.orders.get(new JSONObject(signed.getString("content")).getString("outOrderId"));
            assertEquals(2, order.channelId);
            if (statuses[i].equals("SUCCESS")) {
                server.mgp.markPaid(order.orderId);   // the cashier's notice reached the server
            }

            Activity cashier = Robolectric.buildActivity(UCashier.CashierActivity.class, started.intent).create().get();
            MiGameSdk.getInstance().onActivityResult(started.requestCode, shadowOf(cashier).getResultCode(),
                    shadowOf(cashier).getResultIntent());
            await(() -> !payResults.isEmpty());
            assertEquals(statuses[i], reported[i], (int) payResults.get(0));
            assertEquals(reported[i], resultDialogCode());
            assertEquals(statuses[i].equals("SUCCESS") ? 1 : 0, order.queries);
        }
    }
}
