package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.content.Intent;

import com.mipay.india.ucashier.UCashier;
import com.peldadex.sdk.PdxTestSupport;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not a test; run it with `mvn -q test -Dtest=UnityStartExample`): Unity's
 * part for its activity LoginPlatformActivity under Robolectric, against the server stand-in.
 * The scripts call initSDK, login and pay; the player taps Google and the India cashier; Google's
 * sign-in screen and the cashier's screen answer as their hosts would (the cashier stand-in
 * answers unpaid). It prints each message that comes back to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStartExample {
    private int printed;

    private void printUnityMessages(String until) throws Exception {
        PdxTestSupport.await(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
            for (; printed < logs.size(); printed++) {
                System.out.println("Unity <- " + logs.get(printed).msg);
            }
            return logs.stream().anyMatch(item -> item.msg.startsWith(until));
        });
    }

    /** The host hands the answer of the screen the SDK started for a result back to the activity. */
    private static void answer(Activity activity, Intent data) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            LoginPlatformActivity activity = Robolectric.buildActivity(LoginPlatformActivity.class).setup().get();

            LoginPlatformActivity.initSDK();
            printUnityMessages("Main Camera.onInitResult");

            LoginPlatformActivity.login();
            PdxTestSupport.clickRow(activity, "mi_login", "recycle_login", "Google");
            answer(activity, new Intent().putExtra("id", "player-1").putExtra("idToken", "id-token-player-1"));
            printUnityMessages("Main Camera.onLoginResult");

            LoginPlatformActivity.pay();
            PdxTestSupport.clickRow(activity, "mi_pay", "recycle_pay", "Mi Pay");
            PdxTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Activity cashier = Robolectric.buildActivity(UCashier.CashierActivity.class,
                    shadowOf(activity).peekNextStartedActivityForResult().intent).create().get();
            answer(activity, shadowOf(cashier).getResultIntent());
            printUnityMessages("Main Camera.onPayResult");
        } finally {
            server.stop();
        }
    }
}
