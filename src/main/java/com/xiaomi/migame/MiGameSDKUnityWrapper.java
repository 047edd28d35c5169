/*
 * Bridges MiGameSDK account login to Unity. Each static method starts an SDK flow on Unity's
 * current activity. When the SDK reports back, it moves to the UI thread and forwards the outcome
 * through UnitySendMessage to the MiGameSDKCallbackWrapper object. The two methods differ only in
 * the SDK call and in the names of the Unity callbacks.
 */
package com.xiaomi.migame;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * 通过包装 MiGameSDK 的函数，在函数中调用 UnityPlayer 在 Unity 中声明的静态函数，完成与 Unity 的交互
 */
public class MiGameSDKUnityWrapper {

    /**
     * Maps the SDK result code to one Unity callback. Code 0 sends onLoginSuccess with a JSON
     * string shaped like {"Uid":123,"session":"abc"}, where the uid is unquoted and the session is
     * quoted. Code -12 sends onLoginCancel, -18006 sends nothing at all, and every other code
     * sends onLoginFail; cancel and fail carry the code as text.
     */
    public static void loginAccount() {
        MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener(){
            @Override
            public void finishLoginProcess(int code, final MiAccountInfo miAccountInfo) {
                // The switch runs inside a Runnable posted to the UI thread, not on the thread
                // that delivered the SDK callback.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case -18006:
                                break;
                            case 0:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginSuccess", "{\"Uid\":" + miAccountInfo.getUid() + ",\"session\":\"" + miAccountInfo.getSessionId() + "\"}");
                                break;
                            case -12:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginCancel", String.valueOf(code));
                                break;
                            default:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginFail", String.valueOf(code));
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow through miChangeAccountLogin, reporting onSwitchSuccess, onSwitchCancel or
     * onSwitchFail with the same codes and payload shapes as loginAccount.
     */
    public static void switchAccount() {
        MiCommplatform.getInstance().miChangeAccountLogin(UnityPlayer.currentActivity, new OnLoginProcessListener(){
            @Override
            public void finishLoginProcess(int code, final MiAccountInfo miAccountInfo) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case -18006:
                                break;
                            case 0:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchSuccess", "{\"Uid\":" + miAccountInfo.getUid() + ",\"session\":\"" + miAccountInfo.getSessionId() + "\"}");
                                break;
                            case -12:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchCancel", String.valueOf(code));
                                break;
                            default:
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchFail", String.valueOf(code));
                                break;
                        }
                    }
                });
            }
        });
    }

}
