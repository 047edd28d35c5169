/*
 * Shared harness for the MIPlatform tests. It builds a plain Robolectric activity, clears the SDK
 * singletons, and re-initialises MIPlatform with a listener. That listener stores the latest user
 * and pay info and queues each result as text such as "login 4". Tests step the main looper with
 * await, next and settle, find the SDK's dialog fragments by tag, click views by resource name,
 * and answer screens the SDK started for a result through hostResult.
 */
package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import gameserver.ServerTest;
import gameserver.MgpApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game's activity driving MIPlatform against the server stand-in; results are queued as "login 4" etc. */
@RunWith(RobolectricTestRunner.class)
public abstract class MgpTestBase extends ServerTest {
    /**
     * Tests may replace this activity; dialog lookups and hostResult always use the current value.
     */
    Activity activity;
    /**
     * Results are kept in arrival order. next removes from the front, so each result must be
     * consumed in turn or later checks shift.
     */
    final List<String> events = new ArrayList<>();
    MIUserInfo user;
    MIPayInfo payInfo;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        restart();
    }

    /** As a new run of the game: the SDK's singletons are gone (stored preferences stay), then init. */
    void restart() throws Exception {
        // Each of these classes keeps a static instance. Nulling it lets getInstance start from
        // scratch, as on a new run.
        for (Class<?> c : new Class<?>[]{MiGameSdk.class, MIPlatform.class, MIUserPresenter.class, MIPayPresenter.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Only the cached preferences handle is dropped; the stored values remain.
        ReflectionHelpers.setStaticField(PreferencesUtils.class, "preferences", null);
        MIPlatform.getInstance().init(activity, new MIListener() {
            public void onInitResult(int status, String msg) {
                events.add("init " + status);
            }

            public void onLoginResult(int status, MIUserInfo info) {
                user = info;
                events.add("login " + status);
            }

            public void onBindResult(int status, MIUserInfo info) {
                user = info;
                events.add("bind " + status);
            }

            public void onPayResult(int status, MIPayInfo info) {
                payInfo = info;
                events.add("pay " + status);
            }

            public void onSwitchResult(int status, MIUserInfo info) {
                events.add("switch " + status);
            }
        });
        // Init must report 1, and that result is consumed here so tests start with an empty queue.
        next("init 1");
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds. Each pass sleeps 10 ms for background threads, then
        // advances the main looper by 100 ms so posted and delayed work runs.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the next result, which must be the one expected. */
    void next(String expected) throws InterruptedException {
        await(() -> !events.isEmpty());
        // The head event is removed before the comparison, so it is consumed even when the
        // assertion fails.
        org.junit.Assert.assertEquals(expected, events.remove(0));
    }

    /** Lets pending work (and the login windows' 1.5 s) run out. */
    void settle() {
        // Three seconds covers the 1.5 s window delay twice over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    DialogFragment dialog(String tag) {
        // Idling first lets pending fragment transactions commit. The result is null when no
        // fragment has that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    View view(String tag, String id) {
        // View ids are resolved from resource names at run time.
        return dialog(tag).getDialog().findViewById(ResourcesUtils.getViewId(activity, id));
    }

    void click(String tag, String id) {
        view(tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of a dialog list's rows (each row's last view is its name). */
    List<String> rows(String tag, String list) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) view(tag, list);
        // The test waits until every adapter item has a laid-out child, so the names cover the
        // whole list.
        await(() -> recycler.getChildCount() == recycler.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) recycler.getChildAt(i);
            names.add(((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
        }
        return names;
    }

    void clickRow(String tag, String list, String name) throws InterruptedException {
        int i = rows(tag, list).indexOf(name);
        ((RecyclerView) view(tag, list)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host activity hands the result of what the SDK started for a result to MiGameSdk. */
    void hostResult(int resultCode, Intent data) {
        // Taking the next started activity consumes it, so each call answers the oldest pending
        // start. Only its request code is passed on.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    static Intent google(String id) {
        // The token is derived from the id; for example, g-1 gives id-token-g-1.
        return new Intent().putExtra("id", id).putExtra("idToken", "id-token-" + id);
    }

    static Intent facebook(String id) {
        // The Facebook token is likewise derived from the id; for example, fb-1 gives
        // fb-token-fb-1.
        return new Intent().putExtra("access_token", "fb-token-" + id).putExtra("user_id", id);
    }

    /** The last reported user is the server's account of that channel and uid, with its token. */
    void assertServerAccount(int channelId, String uid) {
        // The account is looked up by the user id the listener last received, and its token must
        // equal the one reported.
        MgpApi.User account = server.mgp.users.get(user.getUserId());
        org.junit.Assert.assertEquals(channelId, account.channelId);
        org.junit.Assert.assertEquals(uid, account.uid);
        org.junit.Assert.assertEquals(account.token, user.getToken());
    }
}
