/*
 * Exercises the group detail screen under Robolectric for a signed-in user and for a guest: its
 * header counts, its two post tabs and the join button. Both tests reach group 1 through
 * firstHotGroup, which walks from the home screen's groups tab to the detail activity. Results are
 * read from the views and also from the server through api.
 */
package com.lorrono.bignewsevents.module.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;

public class GroupDetailTest extends CommunityTestBase {

    /**
     * The group detail of the first hot group, 暴走大事件, opened from the groups tab.
     */
    private static GroupDetailActivity firstHotGroup() throws Exception {
        HomeActivity home = community();
        click(home.findViewById(R.id.community_header_group_tv));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_group_list);
        // The list holds four leading rows, thirty hot groups and one trailing row, so position 4
        // in the next step is the first hot group.
        waitCount(list, 1 + 1 + 1 + 1 + 30 + 1);
        click(row(list, 4));
        return next(home, GroupDetailActivity.class);
    }

    /**
     * Pager fragments are found by the tag FragmentPagerAdapter gives them: "android:switcher:",
     * then the pager id, then the page index. Index 0 is the all-posts tab and index 1 the popular
     * tab.
     */
    private static RecyclerView tab(GroupDetailActivity detail, int index) {
        return (RecyclerView) detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_group_detail + ":" + index)
                .getView().findViewById(R.id.rv_poster_list);
    }

    @Test
    public void headerTabsAndJoinThenLeave() throws Exception {
        signIn(5);
        GroupDetailActivity detail = firstHotGroup();
        waitText(detail, R.id.tv_users_count, "4");
        assertEquals("35", ((TextView) detail.findViewById(R.id.tv_posts_count)).getText().toString());
        RecyclerView all = tab(detail, 0);
        // The list holds thirty posts plus one trailing row.
        waitCount(all, 30 + 1);
        // the page's elite post (7) comes first
        assertEquals("来说说你最喜欢的一期", text(all, 0, R.id.tv_top_poster_title));
        RecyclerView popular = tab(detail, 1);
        waitCount(popular, 2 + 1);

        click(detail.findViewById(R.id.tv_join));
        waitText(detail, R.id.tv_users_count, "5");
        // The join is also checked on the server, so the count of 5 is more than a local change to
        // the view.
        assertEquals(5, api("GET", "groups/1").getAsJsonObject("group").get("users_count").getAsInt());
        assertEquals("退出", ((TextView) detail.findViewById(R.id.tv_join)).getText().toString());

        // Leaving asks for confirmation. The positive button of the latest dialog confirms it,
        // after which the count falls back from 5 to 4.
        click(detail.findViewById(R.id.tv_join));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(detail, R.id.tv_users_count, "4");
        assertEquals(false, api("GET", "groups/1").getAsJsonObject("meta").get("in_group").getAsBoolean());
    }

    @Test
    public void aGuestsJoinAsksForLoginAndANonMemberCannotPost() throws Exception {
        GroupDetailActivity detail = firstHotGroup();
        waitText(detail, R.id.tv_users_count, "4");
        // A guest's join opens the sign-in screen instead of joining, with fragment_code 3.
        click(detail.findViewById(R.id.tv_join));
        Intent login = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.lorrono.bignewsevents.module.self.view.activity.SelfActivity", login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("fragment_code", 0));
        // A guest who is not a member gets only the members-only toast from the post button.
        click(detail.findViewById(R.id.layout_post));
        assertEquals("加入圈子后才能发帖哦", ShadowToast.getTextOfLatestToast());
    }
}
