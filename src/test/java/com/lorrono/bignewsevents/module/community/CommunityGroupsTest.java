/*
 * Checks the group lists of the community tab. Signed in as user 1, the groups list holds a "my
 * groups" section and a hot section, each of which opens AllGroupActivity; those full lists page
 * to 12 and 34. A second test builds AllGroupActivity for user 2 directly, then checks a groups
 * list whose own section is empty.
 */
package com.lorrono.bignewsevents.module.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.AllGroupActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CommunityGroupsTest extends CommunityTestBase {

    private static RecyclerView groups(HomeActivity home) {
        click(home.findViewById(R.id.community_header_group_tv));
        return (RecyclerView) home.findViewById(R.id.rv_group_list);
    }

    @Test
    public void myAndHotGroupsOpenTheirFullListsPaged() throws Exception {
        signIn(1);
        HomeActivity home = community();
        RecyclerView list = groups(home);
        // my title, 10 of 12 groups, "see all"; hot title, 30 of 34 groups, "see all"
        waitCount(list, 1 + 10 + 1 + 1 + 30 + 1);
        assertEquals("我的圈子", text(list, 0, R.id.tv_groups_title));
        assertEquals("暴走大事件", text(list, 1, R.id.tv_group_name));
        assertEquals("查看全部", text(list, 11, R.id.tv_footer));
        row(list, 11).findViewById(R.id.tv_footer).performClick();
        AllGroupActivity mine = next(home, AllGroupActivity.class);
        RecyclerView all = (RecyclerView) mine.findViewById(R.id.rv_all_group);
        // All 12 of user 1's groups, plus a footer row.
        waitCount(all, 12 + 1);

        assertEquals("查看全部", text(list, 43, R.id.tv_footer));
        row(list, 43).findViewById(R.id.tv_footer).performClick();
        all = (RecyclerView) next(home, AllGroupActivity.class).findViewById(R.id.rv_all_group);
        waitCount(all, 30 + 1);
        scrollToFooter(all, "没有更多了");
        // After paging past the first 30, all 34 hot groups plus the footer.
        assertEquals(34 + 1, all.getAdapter().getItemCount());
    }

    @Test
    public void anotherUsersGroupsAndAGuestsGroups() throws Exception {
        // The extras ask for the groups of user 2, which come back as 3 groups plus a footer row.
        Intent intent = new Intent().putExtra("request_groups_type", 1003).putExtra("selected_user_id", 2);
        AllGroupActivity his = Robolectric.buildActivity(AllGroupActivity.class, intent).setup().get();
        RecyclerView all = (RecyclerView) his.findViewById(R.id.rv_all_group);
        waitCount(all, 3 + 1);
        assertEquals("段子新闻联播", text(all, 2, R.id.tv_group_name));

        RecyclerView list = groups(community());
        // Here the own section is a title, one no-data row and a footer row, followed by the same
        // hot section of 30.
        waitCount(list, 1 + 1 + 1 + 1 + 30 + 1);
        assertEquals("还没有加入圈子，去热门圈子看看吧", text(list, 1, R.id.tv_no_data));
        // The footer row after the no-data row is present but GONE, so no "see all" is offered.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_footer).getVisibility());
    }
}
