package com.lorrono.bignewsevents.module.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.common.view.activity.CommonActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    private CommonActivity activity;

    /** 33 more videos with 猫 in the title: with the 2 of the seed data, two pages of 30. */
    @BeforeClass
    public static void addVideos() {
        for (int i = 1; i <= 33; i++) {
            JsonObject video = server.getStore().find("videos", 16);
            video.addProperty("title", "猫咪特辑" + i);
            server.getStore().insert("videos", video);
        }
    }

    /** The search entry of the home toolbar opens the search screen. */
    private void openSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.toolbar_right_rl).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("fragment_code", 0));
        activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private EditText search(String keyword) {
        EditText edit = (EditText) activity.findViewById(R.id.search_cet);
        edit.setText(keyword);
        // The tapped box has the focus (Robolectric's activity keeps its own record of it).
        shadowOf(activity).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return edit;
    }

    private void waitCount(final int id, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object list = activity.findViewById(id);
                return (list instanceof ListView ? ((ListView) list).getAdapter().getCount()
                        : ((RecyclerView) list).getAdapter().getItemCount()) == count;
            }
        });
    }

    private void waitText(final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) activity.findViewById(id);
                return view != null && view.isShown() && text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void searchSuggestsListsPagesOpensVideoAndKeepsHistory() throws Exception {
        openSearch();
        waitText(R.id.footer_tv, "搜索历史为空");
        ((EditText) activity.findViewById(R.id.search_cet)).setText("猫");
        waitCount(R.id.search_tip_list, 30);
        search("猫");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_video_rv);
        waitCount(R.id.search_video_rv, 30 + 1);
        results.smoothScrollToPosition(30);
        waitCount(R.id.search_video_rv, 35 + 1);
        results.smoothScrollToPosition(35);
        waitText(R.id.poster_item_footer_tip, "没有更多了");
        results.scrollToPosition(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.findViewHolderForAdapterPosition(0) != null;
            }
        });
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("第6回：猫为什么总把东西推下桌", ((VideoBean) play.getSerializableExtra("play_video")).getTitle());
        // Back empties the box and shows the history; it is kept for the next visit.
        activity.onBackPressed();
        waitText(R.id.search_history_tv, "猫");
        openSearch();
        waitText(R.id.search_history_tv, "猫");
        activity.findViewById(R.id.search_history_delete_fl).performClick();
        waitCount(R.id.search_recent_history_list, 0);
        assertEquals("[]", MyApplication.sharepre.getString("search_history", ""));
    }

    @Test
    public void moreHistoryExpandsAndClearsAll() throws Exception {
        MyApplication.sharepre.edit().putString("search_history", "[\"猫\",\"期\",\"回\",\"集\"]").commit();
        openSearch();
        waitCount(R.id.search_recent_history_list, 3 + 1);
        waitText(R.id.footer_tv, "更多搜索历史");
        activity.findViewById(R.id.footer_tv).performClick();
        waitCount(R.id.search_recent_history_list, 4 + 1);
        waitText(R.id.footer_tv, "清空搜索历史");
        activity.findViewById(R.id.footer_tv).performClick();
        waitText(R.id.footer_tv, "搜索历史为空");
        assertEquals("[]", MyApplication.sharepre.getString("search_history", ""));
    }

    @Test
    public void emptyKeywordAsksForOneAndNoMatchSaysSo() throws Exception {
        openSearch();
        search("  ");
        assertEquals("您还没有输入关键字", ShadowToast.getTextOfLatestToast());
        search("不存在的节目");
        waitText(R.id.poster_item_footer_tip, "抱歉，没有找到相关的视频");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.search_video_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aNewSearchAfterPagingStartsAtItsFirstPage() throws Exception {
        openSearch();
        search("猫");
        waitCount(R.id.search_video_rv, 30 + 1);
        ((RecyclerView) activity.findViewById(R.id.search_video_rv)).smoothScrollToPosition(30);
        waitCount(R.id.search_video_rv, 35 + 1);
        activity.onBackPressed();
        search("期");
        waitCount(R.id.search_video_rv, 12 + 1);
        ((RecyclerView) activity.findViewById(R.id.search_video_rv)).smoothScrollToPosition(12);
        waitText(R.id.poster_item_footer_tip, "没有更多了");
    }
}
