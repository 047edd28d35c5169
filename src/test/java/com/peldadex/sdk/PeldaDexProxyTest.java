/*
 * Checks the server-facing helpers. PeldaDexProxy.getOrder and completePay run against the test
 * server after a login injected through onLoginResult. UToken.parseAuthResult is tried on bad and
 * good replies, SignUtils on signing and checking, and StoreUtils on its storage rules. Only the
 * first and last tests reset singletons; the other two call static methods alone.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.utils.SignUtils;
import com.peldadex.sdk.utils.StoreUtils;
import com.peldadex.sdk.verify.PeldaDexProxy;
import com.peldadex.sdk.verify.UOrder;
import com.peldadex.sdk.verify.UToken;

import gameserver.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PeldaDexProxy.completePay against the server; UToken parsing, SignUtils and StoreUtils rules. */
@RunWith(RobolectricTestRunner.class)
public class PeldaDexProxyTest extends ServerTest {

    @Test
    public void completePayMarksAKnownOrderOnly() throws Exception {
        PdxTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PdxTestSupport.Game game = new PdxTestSupport.Game();
        PeldaDexPlatform.getInstance().init(activity, game);
        // The channel's login JSON goes straight to the SDK, with no dialog. The server auth then
        // reports login(4), and the token's session is the channel token "t".
        PeldaDexSDK.getInstance().onLoginResult("{\"sid\":\"501\",\"token\":\"t\"}");
        PdxTestSupport.await(() -> game.has("login(4)"));
        assertEquals("t", game.token.getSdkUserSession());

        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setRoleId("r1");
        params.setPrice(6);
        params.setExtension("{\"cp_user_info\":\"u\"}");
        params.setPayNotifyUrl("");
        UOrder order = PeldaDexProxy.getOrder(params);
        // Price 6 becomes money "600" on the server's order, and the extension is returned
        // unchanged.
        assertEquals("600", server.peldadex.orders.get(order.getOrder()).money);
        assertEquals("{\"cp_user_info\":\"u\"}", order.getExtension());

        params.setOrderID(order.getOrder());
        params.setChannelOrderID("gp-1");
        // completePay returns true only for an order the server knows, and stores the channel
        // order id on it. The unknown id 999 and null params give false rather than an exception.
        assertTrue(PeldaDexProxy.completePay(params));
        assertEquals("gp-1", server.peldadex.orders.get(order.getOrder()).channelOrderID);
        params.setOrderID("999");
        assertFalse(PeldaDexProxy.completePay(params));
        assertFalse(PeldaDexProxy.completePay(null));
    }

    @Test
    public void parseAuthResultGivesFailureCodes() {
        // Empty or non-JSON input gives code -1. A state other than 1 becomes the code, and isSuc
        // is false.
        assertEquals(-1, UToken.parseAuthResult("").getCode());
        assertEquals(-1, UToken.parseAuthResult("not json").getCode());
        UToken refused = UToken.parseAuthResult("{\"state\":7}");
        assertEquals(7, refused.getCode());
        assertFalse(refused.isSuc());
        // every data field but timestamp is required
        assertEquals(-1, UToken.parseAuthResult("{\"state\":1,\"data\":{\"userID\":5}}").getCode());
        UToken ok = UToken.parseAuthResult("{\"state\":1,\"data\":{\"userID\":5,\"sdkUserID\":\"s\",\"username\":\"u\","
                + "\"sdkUserName\":\"su\",\"token\":\"tk\",\"extension\":\"\"}}");
        assertTrue(ok.isSuc());
        assertEquals(5, ok.getUserID());
        assertEquals("su", ok.getSdkUsername());
        // A missing timestamp reads as the empty string, and the account is not a tourist when the
        // reply does not mark it so.
        assertEquals("", ok.getTimestamp());
        assertFalse(ok.isTouristAccount());
    }

    @Test
    public void signSortsKeysLeavesSignOutAndChecksIgnoringCase() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("B", "0");
        // Keys sort in plain string order, so uppercase B comes before a and b. The signed text is
        // B=0&a=1&b=2, then the key K is appended and the MD5 taken.
        String sign = SignUtils.encStr(params, "K");
        assertEquals(com.peldadex.sdk.utils.EncryptUtils.md5("B=0&a=1&b=2K"), sign);
        // A SIGN entry is left out of the signed text, and the comparison ignores case. The empty
        // key gives a different sign.
        params.put("SIGN", "x");
        assertTrue(SignUtils.isSignOk(params, "K", sign.toUpperCase()));
        assertFalse(SignUtils.isSignOk(params, "", sign));
        // For multi-valued maps only the first value counts (a's 9 is ignored), and a key with no
        // values is skipped, so the same sign matches.
        Map<String, String[]> multi = new HashMap<>();
        multi.put("a", new String[]{"1", "9"});
        multi.put("b", new String[]{"2"});
        multi.put("B", new String[]{"0"});
        multi.put("empty", new String[0]);
        assertTrue(SignUtils.isSignOkByMap(multi, "K", sign));
        // An empty map gives null instead of a sign.
        assertNull(SignUtils.encStr(new HashMap<String, String>(), "K"));
    }

    @Test
    public void storeKeepsFirstFileAndIgnoresEmptyStrings() {
        PdxTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The empty string does not overwrite v, and a read through the application context sees
        // what the activity wrote. A missing key reads as the empty string.
        StoreUtils.putString(activity, "k", "v");
        StoreUtils.putString(activity, "k", "");
        assertEquals("v", StoreUtils.getString(RuntimeEnvironment.getApplication(), "k"));
        assertEquals("", StoreUtils.getString(activity, "missing"));
        StoreUtils.putInt(activity, "n", 3);
        assertEquals(3, StoreUtils.getInt(activity, "n", 0));
        // The preferences file is named by the package name followed directly by
        // peldadex_preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(
                activity.getPackageName() + "peldadex_preferences", 0).contains("k"));
    }
}
