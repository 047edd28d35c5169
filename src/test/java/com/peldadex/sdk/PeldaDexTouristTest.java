/*
 * Follows the tourist login paths of PeldaDexPlatform against the test server. The first test
 * checks that tourist login is allowed, that lastTimeLogin reports firstTourist with nothing
 * stored, and that touristLogin creates a tourist user. It then checks that lastTimeLogin restores
 * that user and that bindTouristLogin ties a Google account to the same userID, after which
 * tourist login is refused. The second test seeds a stale stored session and binds an unknown user
 * to see login(5). Each test starts from reset and a completed init.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.peldadex.sdk.distributor.login.PeldaDexLoginController;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.utils.StoreUtils;

import gameserver.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The tourist paths of PeldaDexPlatform against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeldaDexTouristTest extends ServerTest {
    private Activity activity;
    private PdxTestSupport.Game game;

    @Before
    public void initGame() throws Exception {
        PdxTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new PdxTestSupport.Game();
        PeldaDexPlatform.getInstance().init(activity, game);
        PdxTestSupport.await(() -> game.has("init(1)"));
    }

    /**
     * canTouristLogin answers through a callback. The AtomicReference stays null until the answer
     * arrives, which is what await polls for.
     */
    private Boolean canTouristLogin() throws Exception {
        AtomicReference<Boolean> can = new AtomicReference<>();
        PeldaDexPlatform.getInstance().canTouristLogin(activity, can::set);
        PdxTestSupport.await(() -> can.get() != null);
        return can.get();
    }

    @Test
    public void firstTouristLoginThenLastTimeLoginThenBind() throws Exception {
        assertTrue(canTouristLogin());
        PeldaDexPlatform.getInstance().lastTimeLogin(activity);
        // With no stored tourist session, lastTimeLogin reports firstTourist and gives no token
        // yet.
        PdxTestSupport.await(() -> game.has("firstTourist"));

        PeldaDexPlatform.getInstance().touristLogin(activity);
        PdxTestSupport.await(() -> game.has("login(4)"));
        long userId = game.token.getUserID();
        assertTrue(game.token.isTouristAccount());
        assertTrue(server.peldadex.users.get(userId).tourist);

        // Clearing the list makes the next wait need a new login(4), not the earlier one.
        game.calls.clear();
        PeldaDexPlatform.getInstance().lastTimeLogin(activity);
        PdxTestSupport.await(() -> game.has("login(4)"));
        // The second lastTimeLogin restores the same user and the server's current token from what
        // touristLogin stored.
        assertEquals(userId, game.token.getUserID());
        assertEquals(server.peldadex.users.get(userId).token, game.token.getToken());

        assertSame(game.token, PeldaDexSDK.getInstance().getUToken());

        // the channel account that a channel sign-in gives, bound to the tourist
        game.calls.clear();
        PeldaDexPlatform.getInstance().bindTouristLogin(activity, userId);
        PdxTestSupport.clickRow(activity, "mi_login", "recycle_login", "Google");
        PdxTestSupport.hostResult(activity, Activity.RESULT_OK, new Intent().putExtra("id", "g-9").putExtra("idToken", "it"));
        PdxTestSupport.await(() -> game.has("login(4)"));
        // Binding keeps the tourist's userID, but the account is no longer a tourist. The server
        // user's sid is the mgp user created for Google id g-9.
        assertEquals(userId, game.token.getUserID());
        assertFalse(game.token.isTouristAccount());
        assertSame(game.token, PeldaDexSDK.getInstance().getUToken());
        String sid = server.peldadex.users.get(userId).sid;
        assertEquals("g-9", server.mgp.users.get(Long.parseLong(sid)).uid);
        assertFalse(canTouristLogin());
    }

    @Test
    public void refusedTouristPathsReportLoginFailure() throws Exception {
        // A stored user id with a stale token is refused by the server and reported as login(5),
        // with token code 3.
        StoreUtils.putString(activity, TouristLoginTask.LAST_USER_ID, "10001");
        StoreUtils.putString(activity, TouristLoginTask.LAST_TOKEN, "stale");
        PeldaDexPlatform.getInstance().lastTimeLogin(activity);
        PdxTestSupport.await(() -> game.has("login(5)"));
        assertEquals(3, game.token.getCode());

        game.calls.clear();
        // Binding user 424242 with channel sid 78 also ends in login(5).
        PeldaDexLoginController.getInstance().bindTouristLogin(activity, 424242, "{\"sid\":\"78\"}");
        PdxTestSupport.await(() -> game.has("login(5)"));
    }
}
