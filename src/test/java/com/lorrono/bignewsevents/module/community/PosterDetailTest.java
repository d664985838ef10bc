/*
 * Exercises the post detail screen. It covers the list of post, pictures, comments and nested
 * replies; liking the post; the comment popup's praise, report, delete and reply actions; deleting
 * a whole post; and a guest's like. detail builds the screen for a given post id, list waits for
 * post 40's full layout, and act drives the comment popup. Each action is checked against the
 * list's row count or text and, where it changes data, against the server through api.
 */
package com.lorrono.bignewsevents.module.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PosterDetailTest extends CommunityTestBase {

    static PosterActivity detail(int posterId) {
        // PosterActivity serves several pages picked by fragment_code. Code 9 opens the detail of
        // the post given by poster_id.
        Intent intent = new Intent().putExtra("fragment_code", 9).putExtra("poster_id", posterId);
        return Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
    }

    static RecyclerView list(Activity detail) throws Exception {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.poster_detail_rv);
        // post, 3 pictures, comments 8 and 7, comment 1 with 2 of its 5 replies, "more", footer
        waitCount(list, 11);
        return list;
    }

    /**
     * Taps a comment row and then the action of its popup.
     */
    private static void act(Activity detail, RecyclerView list, int position, int action) throws Exception {
        // The row must be tapped first so that the popup holding the action is on screen to be
        // clicked.
        click(row(list, position));
        click(detail.findViewById(action));
    }

    @Test
    public void postPicturesCommentsRepliesAndLikes() throws Exception {
        signIn(1);
        HomeActivity home = community();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.community_poster_rv);
        waitCount(feed, 31);
        click(row(feed, 1));
        PosterActivity detail = next(home, PosterActivity.class);
        RecyclerView list = list(detail);
        assertEquals("节目截图分享", text(list, 0, R.id.item_poster_detail_title_tv));
        assertTrue(row(list, 3).findViewById(R.id.poster_detail_img).isShown());
        assertEquals("我也截了一张", text(list, 4, R.id.expandable_text));
        assertEquals("暴走小编 回复 冷知识爱好者: 谢谢支持", text(list, 8, R.id.expandable_text));
        // Comment 1 has 5 replies and shows 2, so the more row offers the other 3.
        assertEquals("更多3条回复", text(list, 9, R.id.item_poster_detail_comments_reply_more));
        click(row(list, 9).findViewById(R.id.item_poster_detail_comments_reply_more));
        // Expanding removes the more row and adds the 3 hidden replies: 11 - 1 + 3 = 13 rows.
        waitCount(list, 13);
        assertEquals("暴走小编 回复 吃瓜群众: 对，第12期", text(list, 11, R.id.expandable_text));

        click(detail.findViewById(R.id.poster_detail_praise_ll));
        // Post 40 starts at 2 likes. The first tap raises the count to 3, the second takes the
        // like back to 2, and the server count confirms it.
        waitText(detail, R.id.poster_detail_praise_tv, "3");
        click(detail.findViewById(R.id.poster_detail_praise_ll));
        waitText(detail, R.id.poster_detail_praise_tv, "2");
        assertEquals(2, api("GET", "posts/40").getAsJsonObject("post").get("likings_count").getAsInt());
    }

    @Test
    public void voteReportDeleteOwnCommentAndReply() throws Exception {
        signIn(1);
        PosterActivity detail = detail(40);
        RecyclerView list = list(detail);
        // Row 6 is comment 1, and its praise count is awaited at 2.
        act(detail, list, 6, R.id.comment_praise_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "2".equals(text(list, 6, R.id.item_poster_detail_comments_praise_count_tv));
            }
        });
        // Row 4 is comment 8. The report shows only in the confirmation toast.
        act(detail, list, 4, R.id.comment_report_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已举报，我们审核后处理".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Row 5 is comment 7. Deleting it shrinks the list to 10 rows and leaves 2 top-level
        // comments on the server.
        act(detail, list, 5, R.id.comment_delete_tv);
        waitCount(list, 10);
        assertEquals(2, api("GET", "posts/40/comments").getAsJsonArray("comments").size());

        // With comment 7 gone, comment 1 has moved up to row 5, so the reply goes to it.
        act(detail, list, 5, R.id.comment_reply_tv);
        ((EditText) detail.findViewById(R.id.poster_detail_reply_et)).setText("我也来回复");
        click(detail.findViewById(R.id.poster_detail_reply_send_tv));
        waitCount(list, 11);
        // Comment 1's replies grow from 5 to 6 on the server, and the reply bar is hidden once the
        // reply is sent.
        assertEquals(6, api("GET", "comments/1/children").getAsJsonArray("comments").size());
        assertEquals(View.GONE, detail.findViewById(R.id.poster_detail_reply_ll).getVisibility());
    }

    @Test
    public void ownPostIsDeletedAndAGuestsLikeAsksForLogin() throws Exception {
        PosterActivity guest = detail(40);
        list(guest);
        // A guest's like opens the sign-in screen instead of counting.
        click(guest.findViewById(R.id.poster_detail_praise_ll));
        assertEquals("com.lorrono.bignewsevents.module.self.view.activity.SelfActivity",
                Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn(1);
        final PosterActivity detail = detail(39);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.poster_detail_rv);
        // Post 39's detail holds 3 rows, and the post itself, with its delete button, is row 0.
        waitCount(list, 3);
        click(row(list, 0).findViewById(R.id.item_poster_detail_delete_tv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Once the post is deleted, looking it up returns an errors field.
        assertTrue(api("GET", "posts/39").has("errors"));
    }
}
