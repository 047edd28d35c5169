/*
 * Checks that the Unity wrapper turns each sign-in or switch answer from MiCommplatform into a
 * message to MiGameSDKCallbackWrapper. The messages are read back from the log the UnityPlayer
 * stub writes under its own tag, in order.
 */
package com.xiaomi.migame;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiGameSDKUnityWrapperTest {

    /**
     * Keeps log order, which the list comparison at the end depends on.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void signInAnswersBecomeUnityMessages() {
        // Creating the activity sets UnityPlayer.currentActivity, which Init is given.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        MiCommplatform.Init(UnityPlayer.currentActivity, new MiAppInfo());

        // Each wrapper call starts a sign-in that the following finishLogin answers. Code 0 with
        // an account is a success, -12 on login becomes a cancel, and -102 on switch becomes a
        // failure. The -18006 answer gives no message, so five answers yield four messages.
        MiGameSDKUnityWrapper.loginAccount();
        MiCommplatform.getInstance().finishLogin(0, new MiAccountInfo(1001L, "s-1"));
        MiGameSDKUnityWrapper.loginAccount();
        MiCommplatform.getInstance().finishLogin(-12, null);
        MiGameSDKUnityWrapper.switchAccount();
        MiCommplatform.getInstance().finishLogin(-102, null);
        MiGameSDKUnityWrapper.switchAccount();
        MiCommplatform.getInstance().finishLogin(-18006, null);
        MiGameSDKUnityWrapper.switchAccount();
        MiCommplatform.getInstance().finishLogin(0, new MiAccountInfo(7L, "s-7"));

        List<String> expected = new ArrayList<>();
        // The account is written as JSON, with the uid as a number and the session as a string.
        expected.add("MiGameSDKCallbackWrapper.onLoginSuccess({\"Uid\":1001,\"session\":\"s-1\"})");
        expected.add("MiGameSDKCallbackWrapper.onLoginCancel(-12)");
        expected.add("MiGameSDKCallbackWrapper.onSwitchFail(-102)");
        expected.add("MiGameSDKCallbackWrapper.onSwitchSuccess({\"Uid\":7,\"session\":\"s-7\"})");
        assertEquals(expected, unityMessages());
    }
}
