/*
 * Drives Unity's LoginPlatformActivity through initSDK, login, pay and the back key under
 * Robolectric. Each message the activity sends to Unity is read from the UnityPlayer log tag.
 * Every step waits with awaitMessage until a message with the expected prefix appears. The index
 * lookups therefore rely on the message order init, login, pay, exit, and a host screen's answer
 * is fed back through hostResult.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.mipay.india.ucashier.UCashier;
import com.peldadex.sdk.PdxTestSupport;
import com.unity3d.player.UnityPlayer;

import gameserver.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's activity calls initSDK, login, pay and back; each ends in a "Main Camera" message. */
@RunWith(RobolectricTestRunner.class)
public class LoginPlatformActivityTest extends ServerTest {

    private static List<String> unity() {
        // Each call reads the log again in log order, so it sees messages added since the last
        // call.
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private static void awaitMessage(String msg) throws Exception {
        PdxTestSupport.await(() -> unity().stream().anyMatch(m -> m.startsWith(msg)));
    }

    /** The host's part: the screen started for a result answers, and reaches the activity. */
    private static void hostResult(Activity activity, Intent data) {
        // getNextStartedActivityForResult consumes the pending start, so each call answers exactly
        // one screen, always with RESULT_OK.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void unityCallsReachMainCamera() throws Exception {
        // Shared test state and the activity's static logined flag are reset, so a login from an
        // earlier run does not carry over.
        PdxTestSupport.reset();
        ReflectionHelpers.setStaticField(LoginPlatformActivity.class, "logined", false);
        // With the cashier status set to FAILURE, the pay step below ends in the pay-failed
        // message instead of success.
        UCashier.status = "FAILURE";
        LoginPlatformActivity activity = Robolectric.buildActivity(LoginPlatformActivity.class).setup().get();
        // setup runs the activity lifecycle, after which the activity is
        // UnityPlayer.currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);

        LoginPlatformActivity.initSDK();
        awaitMessage("Main Camera.onInitResult(1)");

        LoginPlatformActivity.login();
        PdxTestSupport.clickRow(activity, "mi_login", "recycle_login", "Facebook");
        hostResult(activity, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-9"));
        awaitMessage("Main Camera.onLoginResult(");
        // Index 1 holds the login message because init's message came first. The uid is the text
        // between '(' and the first ','; for example, onLoginResult(42,tok) gives 42. It must name
        // a server user whose token follows the comma.
        String login = unity().get(1);
        long uid = Long.parseLong(login.substring(login.indexOf('(') + 1, login.indexOf(',')));
        assertEquals("Main Camera.onLoginResult(" + uid + "," + server.peldadex.users.get(uid).token + ")", login);

        LoginPlatformActivity.pay();
        PdxTestSupport.clickRow(activity, "mi_pay", "recycle_pay", "Mi Pay");
        // The cashier is started asynchronously, so the test waits until its start is recorded.
        // peek leaves the start pending for hostResult to consume.
        PdxTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent cashier = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Creating the cashier activity from that intent makes it set its result intent, which is
        // then handed back as the host would.
        Activity screen = Robolectric.buildActivity(UCashier.CashierActivity.class, cashier).create().get();
        hostResult(activity, shadowOf(screen).getResultIntent());
        awaitMessage("Main Camera.onPayResult(pay failed. code:7,11)");
        // The single order stored on the server carries money 100.
        assertEquals("100", server.peldadex.orders.values().iterator().next().money);

        // Back is consumed (onKeyDown returns true) and leads to the exit message, bringing the
        // total to four messages.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        awaitMessage("Main Camera.onExitResult()");
        assertEquals(4, unity().size());
    }
}
