/*
 * Checks PeldaDexPlatform.init the way a game calls it. With a real activity, init loads config
 * and plugins and reports init(1) later. With a null activity it reports init(2) before returning.
 * reset runs before each test, so the singletons load afresh.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexUser;

import gameserver.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PeldaDexPlatform.init as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class PeldaDexInitTest extends ServerTest {

    @Before
    public void freshGame() {
        PdxTestSupport.reset();
    }

    @Test
    public void initLoadsConfigAndPluginsAndReportsOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PdxTestSupport.Game game = new PdxTestSupport.Game();
        PeldaDexPlatform.getInstance().init(activity, game);
        // The success callback arrives after init returns, so the test waits for it before reading
        // the app id and plugin support.
        PdxTestSupport.await(() -> game.has("init(1)"));
        assertEquals(20301, PeldaDexSDK.getInstance().getAppID());
        assertTrue(PeldaDexUser.getInstance().isSupport("loginCustom"));
        // Support is per method name: the user plugin supports loginCustom but not exit, and the
        // pay plugin does not support payCustom.
        assertFalse(PeldaDexUser.getInstance().isSupport("exit"));
        assertFalse(PeldaDexPay.getInstance().isSupport("payCustom"));
    }

    @Test
    public void exceptionDuringInitReportsTwo() throws Exception {
        PdxTestSupport.Game game = new PdxTestSupport.Game();
        PeldaDexPlatform.getInstance().init(null, game);
        // No await: the failure is reported during the init call, and it is the only call
        // recorded.
        assertEquals("[init(2)]", game.calls.toString());
    }
}
