/*
 * Checks the community feed. It pages 30 at a time up to 40 posts with a footer, and a refresh
 * after deleting post 39 through the API shows a new first row. A second test loads the feed once,
 * stops the server and builds a new HomeActivity, which must show the same 30 rows with a
 * network-failure footer.
 */
package com.lorrono.bignewsevents.module.community;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.fragment.CommunityPosterFragment;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommunityFeedTest extends CommunityTestBase {

    private static RecyclerView feed(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.community_poster_rv);
    }

    @Test
    public void feedLoadsPagesToTheEndAndRefreshes() throws Exception {
        HomeActivity home = community();
        RecyclerView list = feed(home);
        waitCount(list, 30 + 1);
        assertEquals("我发的第一个帖子", text(list, 0, R.id.item_community_poster_title_tv));
        scrollToFooter(list, "没有更多了");
        assertEquals(40 + 1, list.getAdapter().getItemCount());

        signIn(1);
        api("DELETE", "posts/39");
        // Reaches the first child fragment of the "community" fragment so that onRefresh can be
        // called directly, without a swipe gesture.
        Fragment posts = home.getSupportFragmentManager().findFragmentByTag("community").getChildFragmentManager().getFragments().get(0);
        ((CommunityPosterFragment) posts).onRefresh();
        waitCount(list, 30 + 1);
        // After post 39 is deleted, the refreshed first row is 节目截图分享.
        assertEquals("节目截图分享", text(list, 0, R.id.item_community_poster_title_tv));
    }

    @Test
    public void feedShowsTheDiskCacheWhenTheServerIsDown() throws Exception {
        // Loading the feed once while the server is up is what gives the second HomeActivity
        // something to show.
        waitCount(feed(community()), 30 + 1);
        server.stop();
        try {
            RecyclerView list = feed(community());
            waitCount(list, 30 + 1);
            assertEquals("我发的第一个帖子", text(list, 0, R.id.item_community_poster_title_tv));
            assertEquals("网络连接失败", text(list, 30, R.id.poster_item_footer_tip));
        } finally {
            server = StubServer.start(0);
            server.pointAppAt();
        }
    }
}
