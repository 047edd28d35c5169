package com.peldadex.sdk;

import android.os.Looper;

import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.verify.UToken;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the aggregator's tests: fresh singletons, waiting for the SDK's threads, a recording game listener. */
public class PdxTestSupport {

    /** The singletons of one game run (each test is a new run of the game). */
    public static void reset() {
        String[][] statics = {
                {"com.peldadex.sdk.PeldaDexSDK", "instance"},
                {"com.peldadex.sdk.platform.PeldaDexPlatform", "instance"},
                {"com.peldadex.sdk.plugin.PeldaDexUser", "instance"},
                {"com.peldadex.sdk.plugin.PeldaDexPay", "instance"},
                {"com.peldadex.sdk.OSDK", "mInstance"},
                {"com.peldadex.sdk.utils.StoreUtils", "sp"},
                {"com.peldadex.sdk.distributor.report.MiStatUtils", "sInstance"},
                {"com.xiaomi.mgp.sdk.MiGameSdk", "instance"},
                {"com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform", "instance"},
                {"com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter", "instance"},
                {"com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter", "instance"},
        };
        for (String[] s : statics) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the check holds (the SDK's HTTP calls run on their own threads). */
    public static void await(java.util.concurrent.Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A game's PeldaDexInitListener that records each call as "method(code,detail)". */
    public static class Game implements PeldaDexInitListener {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public volatile UToken token;

        public void onCustomInitResult(String message) {
            calls.add("custom(" + message + ")");
        }

        public void onDestroy() {
            calls.add("destroy");
        }

        public void onFirstTouristLogin() {
            calls.add("firstTourist");
        }

        public void onInitResult(int code, String msg) {
            calls.add("init(" + code + ")");
        }

        public void onLoginResult(int code, UToken token) {
            this.token = token;
            calls.add("login(" + code + ")");
        }

        public void onLogout() {
            calls.add("logout");
        }

        public void onPayResult(int code, String msg) {
            calls.add("pay(" + code + "," + msg + ")");
        }

        public void onProductQueryResult(List<ProductQueryResult> list) {
            calls.add("products");
        }

        public void onResult(int code, String msg) {
            calls.add("result(" + code + ")");
        }

        public void onSinglePayResult(int code, PeldaDexOrder order) {
            calls.add("singlePay(" + code + ")");
        }

        public void onSwitchAccount(UToken token) {
            this.token = token;
            calls.add("switch");
        }

        public boolean has(String call) {
            return calls.contains(call);
        }
    }
}
