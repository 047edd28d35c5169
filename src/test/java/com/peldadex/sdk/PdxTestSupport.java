/*
 * Helpers shared by the SDK tests. reset nulls the static singletons so each test is a new game
 * run, and await pumps the main looper until a condition holds. view, click and clickRow find and
 * tap views inside the SDK's DialogFragments by fragment tag and resource name. hostResult replays
 * a started screen's answer into the SDK, and Game records each listener callback as a string that
 * tests wait for. A typical test calls reset, then init with a Game, then awaits a recorded call
 * such as init(1).
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the aggregator's tests: fresh singletons, waiting for the SDK's threads, a recording game listener. */
public class PdxTestSupport {

    /** The singletons of one game run (each test is a new run of the game). */
    public static void reset() {
        // Pairs of class name and static field name, each set to null so the next getInstance or
        // lookup builds a fresh object. A class missing from the classpath makes reset throw
        // IllegalStateException rather than skip that entry.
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
                {"com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils", "preferences"},
        };
        for (String[] s : statics) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper (its clock too) until the check holds (the SDK's HTTP calls run on their own threads). */
    public static void await(java.util.concurrent.Callable<Boolean> check) throws Exception {
        // The ten seconds are wall time, not looper time. Each pass advances the main looper's
        // clock by 100 ms, checks, then sleeps 20 ms so the SDK's own threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (check.call()) {
                return;
            }
            // The check runs before the deadline test, so a condition that turns true on the last
            // pass still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static View view(Activity activity, String tag, String id) {
        // Idling first runs pending fragment transactions, so a dialog that was just shown can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, which tests use to assert that a dialog never
        // opened. The view name is turned into an id through ResourcesUtils.
        return dialog == null ? null : dialog.getDialog().findViewById(ResourcesUtils.getViewId(activity, id));
    }

    public static void click(Activity activity, String tag, String id) {
        // A missing dialog or view makes this throw NullPointerException. The idle afterwards
        // delivers whatever the click posted to the main thread.
        view(activity, tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps (once the dialog is up) the row of a dialog's list whose name (the row's last view) is the one given. */
    public static void clickRow(Activity activity, String tag, String list, String name) throws Exception {
        // Waits until the list has at least one child and lays out as many child views as its
        // adapter has items, so the search below sees every row.
        await(() -> {
            RecyclerView r = (RecyclerView) view(activity, tag, list);
            return r != null && r.getChildCount() > 0 && r.getChildCount() == r.getAdapter().getItemCount();
        });
        RecyclerView recycler = (RecyclerView) view(activity, tag, list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) recycler.getChildAt(i);
            // The row's name is the text of its last child, compared exactly. The first match is
            // clicked and the loop stops there.
            if (((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString().equals(name)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The host's part: the screen the SDK started for a result answers; the activity hands that to the SDK. */
    public static void hostResult(Activity activity, int resultCode, Intent data) {
        // getNextStartedActivityForResult consumes the recorded start, so each call answers one
        // started screen. Its requestCode is passed on so the SDK can match the answer.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** A game's PeldaDexInitListener that records each call as "method(code,detail)". */
    public static class Game implements PeldaDexInitListener {
        /**
         * The list and the volatile token can be written from the SDK's threads while the test
         * thread reads them inside await.
         */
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
            // Both login and account switch store the token, so tests can read ids and codes after
            // the call, even on a failed login.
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

        /**
         * Matches a whole recorded string, for example "init(1)" or "pay(11,get order failed)".
         */
        public boolean has(String call) {
            return calls.contains(call);
        }
    }
}
