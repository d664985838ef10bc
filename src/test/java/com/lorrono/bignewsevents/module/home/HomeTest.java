/*
 * Robolectric tests of the home screen against the base class's stub server: the first feed and
 * banners, paging a section's full list, and the view shown when the server is gone. Answers
 * arrive after the views are built, so each check waits on adapter counts or text first.
 */
package com.lorrono.bignewsevents.module.home;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    private HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Scrolls the list to the row and returns the text of its view with the given id.
     */
    private static String text(final RecyclerView list, final int position, int id) throws Exception {
        // scrollToPosition only requests a layout, and the view holder stays null until it runs,
        // so the wait must pass before the cast below or it throws a NullPointerException.
        list.scrollToPosition(position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeTabWithFeedFromServer() throws Exception {
        HomeActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.index_rv);
        final ViewPager banners = (ViewPager) activity.findViewById(R.id.index_header_vp);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Text is read only once the feed has more rows than header and footer and the
                // banner pager has exactly three pages.
                return list.getAdapter().getItemCount() > 2 && banners.getAdapter().getCount() == 3;
            }
        });
        // Once the home tab is shown, its label and the me tab's label must carry these two
        // different colors.
        assertEquals(Color.parseColor("#4387f2"), ((TextView) activity.findViewById(R.id.index_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#868686"), ((TextView) activity.findViewById(R.id.self_tv)).getCurrentTextColor());
        // Row 1 is the hot section's title, row 2 the most played video of the seed data.
        assertEquals("热门视频", text(list, 1, R.id.vedio_title_tv));
        // Only the suffix is checked, so the play count before it may change with the seed data.
        assertTrue(text(list, 2, R.id.vedio_play_num_data_tv).endsWith("次播放"));
        // hot section (1 + 6 + 1) and three series sections (1 + 4 + 1 each), header and footer
        assertEquals(1 + 8 + 3 * 6 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void moreListPagesToTheEndFooter() throws Exception {
        HomeActivity activity = start();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.index_rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 2;
            }
        });
        // Position 8 is the hot section's last row: header 0, title 1, its six videos at 2 to 7,
        // then this more button.
        assertEquals("查看更多", text(list, 8, R.id.more_tv));
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The more list opens with 12 rows, with the section title now at row 0.
                return list.getAdapter().getItemCount() == 12;
            }
        });
        assertEquals("热门视频", text(list, 0, R.id.vedio_title_tv));
        for (final int count : new int[]{22, 29}) {
            // Scrolling back to row 1 and waiting for it means each smooth scroll to the last row
            // travels the list and loads the next page, so the count grows from 12 to 22 to 29.
            text(list, 1, R.id.item_vedio_title_tv);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() == count;
                }
            });
        }
        // With 29 rows the footer is the last, at position 28, and it must turn to the end-of-list
        // tip.
        list.smoothScrollToPosition(28);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "没有更多了".equals(text(list, 28, R.id.poster_item_footer_tip));
            }
        });
        // Back leaves the more list, and the same RecyclerView holds the home feed again: 1 + 8 +
        // 18 + 1 = 28 rows.
        activity.onBackPressed();
        assertEquals(1 + 8 + 3 * 6 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsErrorOrNoNetworkView() throws Exception {
        // The shared server is stopped before the activity starts, so its first requests fail.
        server.stop();
        try {
            final HomeActivity activity = start();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View error = activity.findViewById(R.id.tv_msg_error);
                    View noNetwork = activity.findViewById(R.id.tv_no_network);
                    // Either view is accepted, and each is looked up afresh on every check because
                    // it may not be inflated yet.
                    return (error != null && error.isShown()) || (noNetwork != null && noNetwork.isShown());
                }
            });
        } finally {
            // This runs in finally, so the tests after this one reach a server even when the wait
            // fails.
            server = com.lorrono.bignewsevents.stub.StubServer.start(0);
            server.pointAppAt();
        }
    }
}
