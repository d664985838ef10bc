/*
 * Robolectric tests of the weibo feed tab. openWeiboTab builds HomeActivity, switches to the tab
 * and returns its WeiboFragment, whose fields mRecyclerView, mSwipeRefreshLayout and mView the
 * tests read directly. The feed fills from the test server in pages, so each check first polls the
 * adapter count with waitForCount. The second test stops the server to reach the failure panel,
 * then starts a new one before retrying.
 */
package com.lorrono.bignewsevents.module.weibo;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.weibo.view.fragment.WeiboFragment;
import com.lorrono.bignewsevents.module.weibo.view.imagedetaillist.ImageDetailsActivity;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class WeiboTest extends AppTestBase {

    /** Opens the third tab and returns its fragment. */
    private static WeiboFragment openWeiboTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.market_ll).performClick();
        // Runs the tab switch's pending fragment transaction at once; otherwise findFragmentByTag
        // could still give null right after the click.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (WeiboFragment) activity.getSupportFragmentManager().findFragmentByTag("weibo");
    }

    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the adapter's count, not the visible children, so rows off screen count
                // too.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static String text(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void feedLoadsPagesToTheEndAndRefreshes() throws Exception {
        WeiboFragment fragment = openWeiboTab();
        final RecyclerView list = fragment.mRecyclerView;
        waitForCount(list, 20);
        assertEquals("大新闻七日谈第12期上线啦！奥运熬夜观赛实录，你熬了几个通宵？", text(list, 0, R.id.weibo_text_tv));
        // Row 2 has two pictures; the second opens the viewer on both, at the second.
        ViewGroup pictures = (ViewGroup) row(list, 2).findViewById(R.id.weibo_pictures_gl);
        pictures.getChildAt(1).performClick();
        Intent viewer = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets every picture URL of the row plus the tapped index, 1, not just the
        // tapped image.
        assertEquals(Arrays.asList(server.getBaseUrl() + "files/cover_2.png", server.getBaseUrl() + "files/cover_3.png"),
                viewer.getStringArrayListExtra("imagelist_url"));
        assertEquals(1, viewer.getIntExtra("image_position", 0));
        // Page 2 repeats the last status of page 1, which the app drops: 10 new ones and the footer.
        list.smoothScrollToPosition(19);
        waitForCount(list, 31);
        assertEquals("你好，这里是暴走大事件官方微博，以后请多关照。", text(list, 29, R.id.weibo_text_tv));
        list.smoothScrollToPosition(30);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The footer is looked up through the layout manager, and its end text must be
                // shown, not merely present.
                View end = list.getLayoutManager().findViewByPosition(30);
                return end != null && end.findViewById(R.id.list_footer_end_tv) != null
                        && end.findViewById(R.id.list_footer_end_tv).isShown();
            }
        });
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection and onRefresh is called directly instead of simulating a pull; the
        // lookup depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.mSwipeRefreshLayout)).onRefresh();
        // After the refresh the count settles at 21, so the later pages loaded above are dropped.
        waitForCount(list, 21);
    }

    @Test
    public void serverDownShowsFailurePanelAndTapRetries() throws Exception {
        // The server stops before the tab opens, so the very first load fails.
        server.stop();
        WeiboFragment fragment;
        try {
            fragment = openWeiboTab();
            final View panel = fragment.mView.findViewById(R.id.weibo_network_unavailable);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return panel.isShown();
                }
            });
            assertEquals("加载失败，点击重试", ((TextView) fragment.mView.findViewById(R.id.weibo_network_unavailable_tv)).getText().toString());
        } finally {
            // These run in finally so a server is back even when the checks above throw, letting
            // the retry below, and any later test, reach one.
            server = StubServer.start(0);
            server.pointAppAt();
        }
        // Tapping the panel retries, and 20 items with the panel GONE show that the retry reached
        // the restarted server.
        fragment.mView.findViewById(R.id.weibo_network_unavailable).performClick();
        waitForCount(fragment.mRecyclerView, 20);
        assertEquals(View.GONE, fragment.mView.findViewById(R.id.weibo_network_unavailable).getVisibility());
    }
}
