/*
 * Robolectric tests of the me tab and the screens behind it. They cover the guest and signed-in
 * views filled from the stub server, the three login buttons, a login kept across an application
 * restart, and the settings screen's cache, switches, links and logout. Sign-in state lives in the
 * static MyApplication.g_user and in UserInfoStorage, so both are cleared before a step needs a
 * guest. Most checks wait on view text, because server answers arrive after the views are built.
 */
package com.lorrono.bignewsevents.module.self;

import cn.lanvovo.sdk.v2.activity.MallActivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.api.ApiUrls;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.config.FeatureSettings;
import com.lorrono.bignewsevents.config.UserInfoStorage;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.fragment.SelfFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeTabTest extends SelfTestBase {

    @Test
    public void guestSeesLoginPromptAndUserSeesCountsGroupsPostsFromServer() throws Exception {
        // Without signIn, the nickname field shows the login prompt.
        HomeActivity guest = meTab().get();
        assertEquals("赶紧登录吧", text(guest.getWindow().getDecorView(), R.id.self_user_nickname_tv));
        guest.findViewById(R.id.my_fans_rl).performClick();
        // As a guest, the fans row opens SelfActivity with fragment_code 3.
        assertEquals(3, next(guest, SelfActivity.class).get().getIntent().getIntExtra("fragment_code", 0));

        signIn(1, "暴走小编");
        HomeActivity home = loadedMeTab().get();
        View screen = home.getWindow().getDecorView();
        assertEquals("暴走小编", text(screen, R.id.self_user_nickname_tv));
        // The posts count is awaited first; the other counts then come from user 1's seed data: 3
        // fans, 2 follows and 12 groups.
        waitText(screen, R.id.my_invitation_num_tv, "32");
        assertEquals("3", text(screen, R.id.my_fans_num_tv));
        assertEquals("2", text(screen, R.id.my_follow_num_tv));
        assertEquals("12", text(screen, R.id.my_group_num_tv));
        home.findViewById(R.id.shop_ll).performClick();
        // The shop row opens the mall screen, with the URL from ApiUrls as its startLoadUrl extra.
        assertEquals(ApiUrls.getShopUrl(), next(home, MallActivity.class).get().getIntent().getStringExtra("startLoadUrl"));
        // a grid of the first 6 groups; the 2 latest posts under the header
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.my_group_rv)).getAdapter().getItemCount());
        RecyclerView posts = (RecyclerView) home.findViewById(R.id.my_invitation_rv);
        // The list holds two posts plus a header row, so the first post is at row 1.
        assertEquals(3, posts.getAdapter().getItemCount());
        View header = home.findViewById(R.id.my_fans_rl);
        assertEquals("我发的第一个帖子", text(row(posts, 1), R.id.item_community_poster_title_tv));
        // a new follower on the server shows after a pull to refresh
        JsonObject follow = new JsonObject();
        // User 6 following user 1 raises the fan count from 3 to 4 once the fragment's refresh
        // reloads.
        follow.addProperty("follower_id", 6);
        follow.addProperty("following_id", 1);
        server.getStore().insert("follows", follow);
        ((SelfFragment) home.getSupportFragmentManager().findFragmentByTag("self")).onRefresh();
        waitText(header, R.id.my_fans_num_tv, "4");
    }

    @Test
    public void eachLoginButtonSignsInFillsTheTabAndLastsAcrossARestart() throws Exception {
        // buttons and types pair by index: each button must create a user whose provider is the
        // matching type.
        int[] buttons = {R.id.wechat_login_ll, R.id.qq_login_ll, R.id.weibo_login_ll};
        String[] types = {"wx", "qq", "sina"};
        // The user count is taken before the loop, so the last check can expect exactly one new
        // user per button.
        int users = server.getStore().list("users").size();
        for (int i = 0; i < buttons.length; i++) {
            ActivityController<HomeActivity> home = meTab();
            // Each round starts as a guest because the previous round cleared the user.
            home.get().findViewById(R.id.self_user_avatar_iv).performClick();
            final SelfActivity login = next(home.get(), SelfActivity.class).get();
            login.findViewById(buttons[i]).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return login.isFinishing();
                }
            });
            // Pausing and resuming makes the tab reload for the newly signed-in user.
            home.pause().resume();
            View screen = home.get().getWindow().getDecorView();
            assertEquals("测试用户", text(screen, R.id.self_user_nickname_tv));
            // A new user has no posts and no fans, so these fields show their empty texts instead
            // of numbers.
            waitText(screen, R.id.my_invitation_num_tv, "没发表过任何帖子");
            assertEquals("没有任何粉丝", text(screen, R.id.my_fans_num_tv));
            JsonObject user = server.getStore().find("users", MyApplication.g_user.getProfile().getId());
            assertEquals(types[i], user.get("provider").getAsString());
            // a restart finds the user in storage
            int id = MyApplication.g_user.getProfile().getId();
            ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertEquals(id, MyApplication.g_user.getProfile().getId());
            assertEquals(types[i], MyApplication.g_user.getLoginType());
            // the resumed tab's own reload answers before the user is signed out
            for (int k = 0; k < 30; k++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Clearing both storage and the static user returns the next round to guest state.
            UserInfoStorage.clearUserInfo();
            MyApplication.g_user = null;
        }
        assertEquals(users + 3, server.getStore().list("users").size());
    }

    @Test
    public void settingsCacheSwitchesFeedbackAboutVersionAndLogout() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.lorrono.bignewsevents", 0);
        PackageStats stats = new PackageStats("com.lorrono.bignewsevents");
        // 3 * 1024 * 1024 = 3145728 bytes of cache are faked for the app's package, so the size
        // shows in MB.
        stats.cacheSize = 3 * 1024 * 1024;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        signIn(1, "暴走小编");
        ActivityController<HomeActivity> home = loadedMeTab();
        home.get().findViewById(R.id.self_setting_fl).performClick();
        ActivityController<SelfActivity> controller = next(home.get(), SelfActivity.class);
        SelfActivity settings = controller.get();
        final View screen = settings.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.cache_size).endsWith("MB");
            }
        });
        settings.findViewById(R.id.clear_cache).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog clears the cache, so the size must read 0 KB.
        waitText(screen, R.id.cache_size, "0 KB");
        // the push switch starts and stops the push service; both switches are kept
        CheckBox push = (CheckBox) settings.findViewById(R.id.message_check);
        assertTrue(push.isChecked());
        push.performClick();
        // Unticked, neither the started flag nor the notification setting may be on; ticked again,
        // both must be.
        assertFalse(pushStarted() || FeatureSettings.isNotificationEnabled());
        push.performClick();
        assertTrue(pushStarted() && FeatureSettings.isNotificationEnabled());
        settings.findViewById(R.id.wifi_check).performClick();
        assertTrue(FeatureSettings.isNetworkEnabled());
        // Recreating the activity shows the wifi switch is read back from settings, not just kept
        // by the view.
        controller.recreate();
        settings = controller.get();
        assertTrue(((CheckBox) settings.findViewById(R.id.wifi_check)).isChecked());
        settings.findViewById(R.id.feed_back_rl).performClick();
        // Feedback opens the detail screen of group 1.
        assertEquals(1, next(settings, GroupDetailActivity.class).get().getIntent().getIntExtra("group_id", 0));
        assertEquals("暴走大事件 V1.0", text(settings.getWindow().getDecorView(), R.id.version_name));
        settings.findViewById(R.id.about_us_rl).performClick();
        // Pending main-thread work runs first so the about page is in place; the same idle after
        // back lets settings return before logout.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1.0.1", text(settings.getWindow().getDecorView(), R.id.edition_tv));
        settings.onBackPressed();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(MyApplication.g_user);
        assertNull(UserInfoStorage.readUserInfo());
        home.pause().resume();
        View tab = home.get().getWindow().getDecorView();
        assertEquals("赶紧登录吧", text(tab, R.id.self_user_nickname_tv));
        assertEquals("", text(tab, R.id.my_fans_num_tv));
        // After logout the tab is a guest again: no fan count, and only the posts list's header
        // row.
        assertEquals(1, ((RecyclerView) home.get().findViewById(R.id.my_invitation_rv)).getAdapter().getItemCount());
    }

    private static boolean pushStarted() {
        // Reads the started flag from the pushservice preferences; a missing flag counts as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pushservice", 0).getBoolean("started", false);
    }
}
