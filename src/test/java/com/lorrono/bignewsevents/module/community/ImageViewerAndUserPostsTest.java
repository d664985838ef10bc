/*
 * Checks two community screens. The first is the picture viewer, opened from a feed post's second
 * picture, which pages through that post's three pictures and opens an options popup. The second
 * is a user's own post list, built directly with fragment_code 16 and user_id 1, which loads more
 * posts when scrolled to its footer.
 */
package com.lorrono.bignewsevents.module.community;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageOptionPopWindow;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageViewerAndUserPostsTest extends CommunityTestBase {

    @Test
    public void aPostPictureOpensTheViewerOnItThatPagesAndOffersOptions() throws Exception {
        HomeActivity home = community();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.community_poster_rv);
        waitCount(feed, 31);
        // Tapping the second picture opens the viewer on that picture, so the counter reads 2/3
        // rather than 1/3.
        click(row(feed, 1).findViewById(R.id.video_img_two));
        ImageDetailsActivity viewer = next(home, ImageDetailsActivity.class);
        TextView page = (TextView) viewer.findViewById(R.id.pageTextId);
        assertEquals("2/3", page.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.image_details_vp)).setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
        click(viewer.findViewById(R.id.more_options));
        assertTrue(ImageOptionPopWindow.getInstance(viewer).isShowing());
        ImageOptionPopWindow.getInstance(viewer).dismiss();
    }

    @Test
    public void aUsersPostsListAndPage() throws Exception {
        Intent intent = new Intent().putExtra("fragment_code", 16).putExtra("user_id", 1).putExtra("user_name", "暴走小编");
        PosterActivity posts = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) posts.findViewById(R.id.user_poster_rv);
        // The first page holds 30 posts and a footer row.
        waitCount(list, 30 + 1);
        assertEquals("我发的第一个帖子", text(list, 0, R.id.item_community_poster_title_tv));
        scrollToFooter(list, "没有更多了");
        // Once the footer shows its end text, all 32 posts are loaded: the 30 of the first page
        // plus 2 more, and the footer is still counted.
        assertEquals(32 + 1, list.getAdapter().getItemCount());
    }
}
