/*
 * Single entry point the game calls for init, login, tourist login, payment, account actions and
 * exit, passing each to the user plugin, the pay plugin or the login controller on the main
 * thread. init registers a listener that turns SDK events into calls on the game's
 * PeldaDexInitListener and records stats events along the way, then initializes the SDK, stats,
 * reporter and visitor ID. The isSwitchAccount flag, set by the two message callbacks, decides
 * whether a later auth result goes to onLoginResult or onSwitchAccount. Several entry points check
 * the network first, and some of them report code 5 through onResult when it is down.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.distributor.login.PeldaDexLoginController;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.distributor.report.MiStatUtils;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;

public class PeldaDexPlatform {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PeldaDexPlatform instance;
    /**
     * Set to true by onSwitchAccount(String) and to false by onLoginResult(String); onAuthResult
     * reads it to choose the callback for a token.
     */
    private boolean isSwitchAccount = false;

    private PeldaDexPlatform() {
    }

    public static PeldaDexPlatform getInstance() {
        if (instance == null) {
            instance = new PeldaDexPlatform();
        }
        return instance;
    }

    /**
     * On a null context or no network it returns without any callback. Otherwise it starts a new
     * stats track id, records the bind event, and on the main thread asks the user plugin for an
     * account, which it passes with userId to the login controller's bind.
     */
    public void bindTouristLogin(final Activity context, final long userId) {
        if (context == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            return;
        }
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business",
                "fork_u8_tourist_bind");
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().acquireAccountMessage(new IAcquireAccountListener() {
                    public void onAcquireAccountResult(String account) {
                        PeldaDexLoginController.getInstance().bindTouristLogin(context, userId, account);
                    }
                });
            }
        });
    }

    /**
     * Both context and listener are required. If either is null, or the network is down, nothing
     * is called and the listener never hears back.
     */
    public void canTouristLogin(final Activity context, final CanTouristLoginListener listener) {
        if (context == null || listener == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexLoginController.getInstance().checkTouristLogin(listener);
            }
        });
    }

    /**
     * If the channel plugin does not support "exit", the game's callback is told to exit directly.
     * Otherwise the plugin's own exit runs and the callback is not called here. A null callback is
     * tolerated in the first case.
     */
    public void exitSDK(final PeldaDexExitListener callback) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                if (!PeldaDexUser.getInstance().isSupport("exit")) {
                    if (callback != null)
                        callback.onGameExit();
                } else {
                    PeldaDexUser.getInstance().exit();
                }
            }
        });
    }

    /**
     * Without a callback nothing is registered or initialized, because every SDK event is
     * forwarded to it. Any exception during setup reaches the callback as onInitResult(2,
     * message).
     */
    public void init(Activity activity, final PeldaDexInitListener callback) {
        if (callback == null) {
            Log.d("PeldaDexSDK", "PeldaDexInitListener must be not null.");
            return;
        }
        try {
            PeldaDexSDK.getInstance().setSDKListener(new IXMGameSDKListener() {
                // Tourist tokens switch the recorded event names. Outside a switch, a failure
                // reaches onLoginResult with 5 and the token, and a success reaches it with 4.
                // During a switch, a failure is only recorded and logged, and a success goes to
                // onSwitchAccount.
                public void onAuthResult(final UToken authResult) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            String successEvent = "u8_login_succ";
                            String failedEvent = "u8_login_fail";
                            if (authResult.isTouristAccount()) {
                                successEvent = "u8_tourist_login_succ";
                                failedEvent = "u8_tourist_login_fail";
                            }
                            if (!PeldaDexPlatform.this.isSwitchAccount) {
                                if (!authResult.isSuc()) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("errCode", String.valueOf(authResult.getCode()));
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", failedEvent, params);
                                    callback.onLoginResult(5, authResult);
                                } else {
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", successEvent);
                                    callback.onLoginResult(4, authResult);
                                }
                            } else if (!authResult.isSuc()) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("errCode", String.valueOf(authResult.getCode()));
                                MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", failedEvent, params);
                                Log.e("PeldaDexSDK", "switch account auth failed.");
                            } else {
                                MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", successEvent);
                                callback.onSwitchAccount(authResult);
                            }
                        }
                    });
                }

                public void onCustomInitResult(String message) {
                    callback.onCustomInitResult(message);
                }

                public void onFirstTouristLogin() {
                    callback.onFirstTouristLogin();
                }

                // Only logs and clears the switch flag; the token arrives later through
                // onAuthResult and is routed as a plain login.
                public void onLoginResult(String message) {
                    Log.d("PeldaDexSDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("PeldaDexSDK", message);
                    PeldaDexPlatform.this.isSwitchAccount = false;
                }

                public void onLogout() {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                // A null list is logged and not passed on, so the game gets no product callback
                // for it.
                public void onProductQueryResult(List<ProductQueryResult> list) {
                    if (list != null) {
                        Log.d("PeldaDexSDK", "product query result:" + list.size());
                        callback.onProductQueryResult(list);
                    } else {
                        Log.e("PeldaDexSDK", "product query result with null. ");
                    }
                }

                // Codes 1 and 2 go to onInitResult, 5 to onLoginResult with a null token, and 10,
                // 11, 33, 34 and 35 to onPayResult. Code 40 goes to onDestroy, and any other code
                // is passed unchanged to onResult. For 5 and 11, msg is recorded as the errCode
                // stat parameter.
                public void onResult(final int code, final String msg) {
                    Log.d("PeldaDexSDK", "onResult.code:" + code + ";msg:" + msg);
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            switch (code) {
                                case 1:
                                    callback.onInitResult(1, msg);
                                    break;
                                case 2:
                                    callback.onInitResult(2, msg);
                                    break;
                                case 5:
                                    HashMap<String, String> loginparams = new HashMap<String, String>();
                                    loginparams.put("errCode", msg);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_login_fail", loginparams);
                                    callback.onLoginResult(5, null);
                                    break;
                                case 10:
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_pay_succ");
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_succ");
                                    callback.onPayResult(10, msg);
                                    break;
                                case 11:
                                    HashMap<String, String> payfailparams = new HashMap<String, String>();
                                    payfailparams.put("errCode", msg);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_pay_fail", payfailparams);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_fail", payfailparams);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_fail");
                                    callback.onPayResult(11, msg);
                                    break;
                                case 34:
                                    callback.onPayResult(34, msg);
                                    break;
                                case 33:
                                    callback.onPayResult(33, msg);
                                    break;
                                case 35:
                                    callback.onPayResult(35, msg);
                                    break;
                                case 40:
                                    callback.onDestroy();
                                    break;
                                default:
                                    callback.onResult(code, msg);
                                    break;
                            }
                        }
                    });
                }

                public void onSinglePayResult(int code, PeldaDexOrder order) {
                    callback.onSinglePayResult(code, order);
                }

                // A switch event with no result is passed to the game as a logout.
                public void onSwitchAccount() {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                // Marks the next auth result as a switch, so onAuthResult calls onSwitchAccount
                // instead of onLoginResult.
                public void onSwitchAccount(String swAccountResult) {
                    Log.d("PeldaDexSDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("PeldaDexSDK", swAccountResult);
                    PeldaDexPlatform.this.isSwitchAccount = true;
                }
            });
            // The SDK (its config first) is set up before stats and reports, which read its config.
            PeldaDexSDK.getInstance().init(activity);
            MiStatUtils.init(activity);
            MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "mgp_sdk_init");
            ReporterUtils.init(activity,
                    String.valueOf(PeldaDexSDK.getInstance().getAppID()),
                    PeldaDexSDK.getInstance().getReportGetUrl(),
                    PeldaDexSDK.getInstance().getReportPostUrl(),
                    PeldaDexSDK.getInstance().getReportHost());
            PeldaDexVisitorID.init(activity);
            // Runs after stats, reporter and visitor ID are set up, so it comes last in the setup
            // order.
            PeldaDexSDK.getInstance().onCreate();
        } catch (Exception e) {
            callback.onInitResult(2, e.getMessage());
            Log.e("PeldaDexSDK", "init failed.", e);
            e.printStackTrace();
        }
    }

    /**
     * When the network is down, this reports onResult(5, ...), which the listener turns into
     * onLoginResult(5, null).
     */
    public void lastTimeLogin(final Activity context) {
        if (context == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexLoginController.getInstance().lastTimeLogin(context);
            }
        });
    }

    /**
     * The track id, stats event and context are set before the network check, so they are in place
     * even when login is then refused with code 5.
     */
    public void login(final Activity context) {
        if (context == null) {
            return;
        }
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_channel_login");
        PeldaDexSDK.getInstance().setContext(context);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().login();
            }
        });
    }

    /**
     * Unlike login, the context is not null-checked here. The cmd is used only if the plugin
     * supports "loginCustom"; otherwise a plain login runs and cmd is dropped.
     */
    public void loginCustom(Activity context, final String cmd) {
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_channel_login");
        PeldaDexSDK.getInstance().setContext(context);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                if (!PeldaDexUser.getInstance().isSupport("loginCustom"))
                    PeldaDexUser.getInstance().login();
                else
                    PeldaDexUser.getInstance().login(cmd);
            }
        });
    }

    /**
     * If the plugin lacks "logout", nothing happens and no callback is made.
     */
    public void logout() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                if (PeldaDexUser.getInstance().isSupport("logout")) {
                    PeldaDexUser.getInstance().logout();
                }
            }
        });
    }

    /**
     * When the network is down, this returns without a pay result to the game, unlike login, which
     * reports code 5.
     */
    public void pay(Activity activity, final PayParams data) {
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_pay");
        PeldaDexSDK.getInstance().setContext(activity);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            return;
        }

        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexPay.getInstance().pay(data);
            }
        });
    }

    /**
     * Falls back to plain pay, dropping cmd, when the pay plugin does not support "payCustom".
     */
    public void payCustom(Activity activity, final PayParams data, final String cmd) {
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_pay");
        PeldaDexSDK.getInstance().setContext(activity);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            return;
        }

        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                if (!PeldaDexPay.getInstance().isSupport("payCustom"))
                    PeldaDexPay.getInstance().pay(data);
                else
                    PeldaDexPay.getInstance().payCustom(data, cmd);
            }
        });
    }

    /**
     * The results come back through onProductQueryResult of the listener registered in init.
     */
    public void queryProducts(Activity context) {
        PeldaDexSDK.getInstance().setContext(context);
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().queryProducts();
            }
        });
    }

    /**
     * canClick is captured by the Runnable, which Java allows because the parameter is never
     * reassigned.
     */
    public void setCanClickToSwitchAccount(boolean canClick) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().setCanClickToSwitchAccount(canClick);
            }
        });
    }

    /**
     * If the plugin does not support "showAccountCenter", this does nothing.
     */
    public void showAccountCenter() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                if (PeldaDexUser.getInstance().isSupport("showAccountCenter")) {
                    PeldaDexUser.getInstance().showAccountCenter();
                }
            }
        });
    }

    public void submitExtraData(final UserExtraData data) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().submitExtraData(data);
            }
        });
    }

    public void switchAccount() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * Unlike login, the network check comes before the stats events, so a refused tourist login
     * records nothing.
     */
    public void touristLogin(final Activity context) {
        if (context == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_tourist_login");
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                PeldaDexLoginController.getInstance().touristLogin(context, new TouristLoginTask.OnLoginFinishedListener() {
                    public void onResult(UToken token) {
                        // Flags the token as a tourist before handing it to the SDK's
                        // onAuthResult; the listener's onAuthResult checks isTouristAccount to
                        // pick the tourist event names.
                        token.setTouristAccount(true);
                        PeldaDexSDK.getInstance().onAuthResult(token);
                    }
                });
            }
        });
    }
}
