package com.lorrono.bignewsevents.module.self;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.stub.StubServer;
import com.lorrono.bignewsevents.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the me tab's tests: fresh seed data, a signed-in seed user, the home screen on its
 * fourth tab, started screens and list rows.
 */
public abstract class SelfTestBase extends AppTestBase {

    /**
     * Restarting on the same port keeps the app pointed at the server and gives fresh seed data,
     * so one test's edits never reach another.
     */
    @Before
    public void freshServer() throws Exception {
        int port = server.getPort();
        server.stop();
        server = StubServer.start(port);
    }

    /** Lets answers still on their way land in this test, not in the next one. */
    @After
    public void drain() throws Exception {
        // Ten rounds of 100 ms on the main looper plus 100 ms of real time: about a second of
        // each.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Signs in seed user id (1: 暴走小编) with the token the stub server gives it. */
    protected static void signIn(int id, String name) {
        // The JSON is built by concatenation, so name must hold no quote or backslash. The token
        // "community-token-" plus the id is the one the stub server gives.
        MyApplication.g_user = JsonUtils.fromJson("{\"profile\":{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"avatar\":{\"url\":\"\"}},\"jwt_token\":\"community-token-" + id + "\"}", User.class);
    }

    /**
     * HomeActivity on the me tab once a signed-in user's profile, groups and posts have loaded, so
     * no answer of that chain is still on its way when the test goes on.
     */
    protected static ActivityController<HomeActivity> loadedMeTab() throws Exception {
        final ActivityController<HomeActivity> home = meTab();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Non-empty post count text marks the end of the profile, groups and posts chain.
                return text(home.get().findViewById(R.id.my_invitation_rl), R.id.my_invitation_num_tv).length() > 0;
            }
        });
        return home;
    }

    /** HomeActivity switched to the me tab. */
    protected static ActivityController<HomeActivity> meTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idle so the tab switch has run before the caller looks up the me tab's views.
        home.get().findViewById(R.id.self_ll).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** The screen the activity started last, which must be of the given class. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static String text(View root, int id) {
        // Throws if id is absent under root or its view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the view with this id under root shows the text. */
    protected static void waitText(final View root, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = root.findViewById(id);
                return view != null && expected.equals(((TextView) view).getText().toString());
            }
        });
    }

    /** The row at the position, once the list has laid it out. */

    /** Waits until the list holds count rows. */
    protected static void waitCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the list first gets one.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** How many stored items under key have the field equal to value. */
    protected static int count(String key, String field, long value) {
        int n = 0;
        for (JsonObject item : server.getStore().list(key)) {
            // Every stored item under key must have the field.
            n += item.get(field).getAsLong() == value ? 1 : 0;
        }
        return n;
    }

    /** Clicks the shown text view with this text, or its nearest clickable parent. */
    protected static boolean click(View view, String label) {
        // Only a shown view matches. Its nearest clickable ancestor takes the click, and the first
        // match in depth-first order wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && view.isShown()) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a text view under view shows this text. */
    protected static boolean shows(View view, String label) {
        // Unlike click, this ignores whether the view is shown.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }
}
