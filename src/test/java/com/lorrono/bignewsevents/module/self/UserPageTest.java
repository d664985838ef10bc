/*
 * Robolectric tests of another user's page and of the follower and following lists, signed in as
 * user 1 and driven from the Me tab against the test server, whose follows data the assertions
 * read back through count. userTwoFromMyFans is the shared path into user 2's page that the first
 * two tests start from, while the third opens user 1's own following list. Every read is preceded
 * by a wait on a list count or a text, because the pages fill only after the server answers.
 */
package com.lorrono.bignewsevents.module.self;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;
import com.lorrono.bignewsevents.module.self.view.activity.UserActivity;
import com.lorrono.bignewsevents.module.user.view.activity.MembersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserPageTest extends SelfTestBase {

    /** Me tab, 我的粉丝, then the row of follower 冷知识爱好者 (user 2). */
    private static UserActivity userTwoFromMyFans() throws Exception {
        // The sign-in must come first, since the fans list opened from the Me tab belongs to the
        // signed-in user.
        signIn(1, "暴走小编");
        HomeActivity home = loadedMeTab().get();
        home.findViewById(R.id.my_fans_rl).performClick();
        MembersActivity fans = next(home, MembersActivity.class).get();
        assertTrue(shows(fans.findViewById(R.id.base_activity_toolbar), "我的粉丝"));
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.recycler_view);
        // Waits for four items before row 2 is read; reading earlier could meet an empty or
        // half-filled list.
        waitCount(list, 4);
        View row = row(list, 2);
        assertEquals("冷知识爱好者", text(row, R.id.tv_member_name));
        // User 2 shows 互相关注 here, so user 1 already follows user 2; the first test relies on that
        // to unfollow and then follow back.
        assertEquals("互相关注", text(row, R.id.tv_follow_state));
        row.performClick();
        return next(fans, UserActivity.class).get();
    }

    @Test
    public void userPageShowsProfileGroupsPostsAndFollowChangesServerCounts() throws Exception {
        UserActivity page = userTwoFromMyFans();
        View screen = page.getWindow().getDecorView();
        // The follow button's text comes from the server, so its state is awaited before any other
        // field is read.
        waitText(screen, R.id.tv_follow_tv, "互相关注");
        assertEquals("冷知识爱好者", text(screen, R.id.user_name_tv));
        View header = page.findViewById(R.id.my_fans_rl).getRootView();
        // The counters are found from my_fans_rl's root view, and waiting for my_invitation_num_tv
        // to read 4 makes sure the header is filled before the other numbers are compared.
        waitText(header, R.id.my_invitation_num_tv, "4");
        assertEquals("35", text(header, R.id.my_fans_num_tv));
        assertEquals("Ta的粉丝", text(header, R.id.my_fans_tv));
        assertEquals("1", text(header, R.id.my_follow_num_tv));
        // The group count is read without its own wait, so it relies on the header wait above
        // having let the page load.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.my_group_rv)).getAdapter().getItemCount());
        // unfollow after the question, then follow again
        page.findViewById(R.id.tv_follow_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog does the unfollow; once the button reads
        // + 关注, user 2's followers drop from 35 to 34 and user 1 is left following one user.
        waitText(screen, R.id.tv_follow_tv, "+ 关注");
        assertEquals(34, count("follows", "following_id", 2));
        assertEquals(1, count("follows", "follower_id", 1));
        // Following back needs no dialog and brings the count back to 35, the value the header
        // showed at the start.
        page.findViewById(R.id.tv_follow_tv).performClick();
        waitText(screen, R.id.tv_follow_tv, "互相关注");
        assertEquals(35, count("follows", "following_id", 2));
        // a guest's follow asks for login
        MyApplication.g_user = null;
        // With g_user cleared, the page is built directly from the user_id and user_name extras
        // for user 3, without passing through any list.
        UserActivity guest = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("user_id", 3).putExtra("user_name", "段子手阿强")).setup().get();
        waitText(guest.getWindow().getDecorView(), R.id.tv_follow_tv, "+ 关注");
        guest.findViewById(R.id.tv_follow_tv).performClick();
        // A guest's follow starts SelfActivity instead of reaching the server; 0 is only the
        // default for a missing extra, so reading 3 proves the extra was set.
        assertEquals(3, next(guest, SelfActivity.class).get().getIntent().getIntExtra("fragment_code", 0));
    }

    @Test
    public void memberListsPageAndFollowFromARow() throws Exception {
        UserActivity page = userTwoFromMyFans();
        // Waits for the 35 follower count so the header has loaded before its row is clicked.
        waitText(page.getWindow().getDecorView(), R.id.my_fans_num_tv, "35");
        // his followers: 30 a page, the next page when scrolled to the end
        page.findViewById(R.id.my_fans_rl).performClick();
        MembersActivity his = next(page, MembersActivity.class).get();
        assertTrue(shows(his.findViewById(R.id.base_activity_toolbar), "Ta的粉丝"));
        final RecyclerView list = (RecyclerView) his.findViewById(R.id.recycler_view);
        // The item count runs one above the followers shown: the first 30 of 35 give 31, and
        // scrolling to position 30 loads the other 5 for 36.
        waitCount(list, 31);
        list.smoothScrollToPosition(30);
        waitCount(list, 36);
        // the newest follower first: 观众40, whom user 1 does not follow
        View row = row(list, 1);
        assertEquals("观众40", text(row, R.id.tv_member_name));
        assertEquals("关注", text(row, R.id.tv_follow_state));
        row.findViewById(R.id.tv_follow_state).performClick();
        // Row 1 is fetched anew on each poll, since the list may bind a fresh view after the
        // change and the view held above could be stale.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "已关注".equals(text(row(list, 1), R.id.tv_follow_state));
            }
        });
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // User 40 now has exactly one follower, which shows the click reached the server and did
        // not only change the label.
        assertEquals(1, count("follows", "following_id", 40));
        // his following holds user 1, whose row has no button
        page.findViewById(R.id.my_foucs_rl).performClick();
        MembersActivity following = next(page, MembersActivity.class).get();
        assertTrue(shows(following.findViewById(R.id.base_activity_toolbar), "Ta的关注"));
        RecyclerView others = (RecyclerView) following.findViewById(R.id.recycler_view);
        // Two items are user 1, whose row is the signed-in user's own, plus the extra item.
        waitCount(others, 2);
        assertEquals(View.GONE, row(others, 0).findViewById(R.id.tv_follow_state).getVisibility());
    }

    @Test
    public void myFollowingDropsAnUnfollowedRowAndStaleButtonsGetTheServersError() throws Exception {
        signIn(1, "暴走小编");
        HomeActivity home = loadedMeTab().get();
        home.findViewById(R.id.my_foucs_rl).performClick();
        MembersActivity following = next(home, MembersActivity.class).get();
        final RecyclerView list = (RecyclerView) following.findViewById(R.id.recycler_view);
        // Three items are user 1's two followed users plus the extra item, with user 3 in row 0.
        waitCount(list, 3);
        assertEquals("段子手阿强", text(row(list, 0), R.id.tv_member_name));
        // someone else's change makes the row stale: the server answers 400
        server.getStore().delete("follows", 37);
        // Follow row 37 is deleted without the app knowing, so row 0 still offers unfollow; the
        // click gets the server's refusal as a toast, and all 3 items remain.
        row(list, 0).findViewById(R.id.tv_follow_state).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有关注该用户".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is still followed, so its unfollow succeeds and the row is removed, 3 items
        // becoming 2 and user 1 following nobody.
        row(list, 1).findViewById(R.id.tv_follow_state).performClick();
        waitCount(list, 2);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("follows", "follower_id", 1));
        // Puts back a follow from user 1 to user 3, like the one deleted as row 37, so the store
        // again holds it after the test.
        JsonObject again = new JsonObject();
        again.addProperty("follower_id", 1);
        again.addProperty("following_id", 3);
        server.getStore().insert("follows", again);
    }
}
