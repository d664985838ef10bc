/*
 * Robolectric tests of the play history and collection lists reached from the me tab. For the
 * signed-in seed user both lists load from the stub server, and deletes must reach its store. For
 * a guest the history comes from the local greenDAO database, which the tests fill directly.
 * keepFirstAndPlay drives the shared edit flow, and titles are read from the server's seed data
 * instead of being written into the tests.
 */
package com.lorrono.bignewsevents.module.self;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.dao.DaoMaster;
import com.lorrono.bignewsevents.dao.PlayHistoryDao;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.module.collection.view.activity.CollectionActivity;
import com.lorrono.bignewsevents.module.history.view.activity.HistoryActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryCollectionTest extends SelfTestBase {

    /**
     * Looks the title up in the server's seed store, so a row can be matched to a video id.
     */
    private static String title(int videoId) {
        return server.getStore().find("videos", videoId).get("title").getAsString();
    }

    /**
     * Edit mode: tick the first row, select all, untick the first row, delete the rest; then leave
     * edit mode and play the row that is left.
     */
    private static void keepFirstAndPlay(Activity screen, RecyclerView list, int titleId, int videoId) throws Exception {
        assertTrue(click(screen.getWindow().getDecorView(), "编辑"));
        row(list, 0).performClick();
        screen.findViewById(R.id.bottom_action_all).performClick();
        // After select all, the button's label switches to its cancel form.
        assertEquals("取消全选", text(screen.getWindow().getDecorView(), R.id.bottom_action_all));
        row(list, 0).performClick();
        // Unticking one row makes the selection partial, so the label goes back while the other
        // rows stay ticked.
        assertEquals("全选", text(screen.getWindow().getDecorView(), R.id.bottom_action_all));
        screen.findViewById(R.id.bottom_action_delete).performClick();
        // Every row but the first is deleted, which leaves that row and the footer: 2 items.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(click(screen.getWindow().getDecorView(), "取消"));
        // After leaving edit mode, the kept row must be the caller's video, checked by its seed
        // title.
        assertEquals(title(videoId), text(row(list, 0), titleId));
        row(list, 0).performClick();
        // the started intent is checked, not run: the player keeps its playlist in static state
        Intent play = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videoId, play.getIntExtra("play_video_id", 0));
    }

    private static void waitStored(final String key, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only user 1's items under key in the server's store, so the deletes are
                // seen on the server and not just in the list.
                return count(key, "user_id", 1) == count;
            }
        });
    }

    @Test
    public void signedInHistoryFromServerEditsDeletesAndPlays() throws Exception {
        signIn(1, "暴走小编");
        HomeActivity home = loadedMeTab().get();
        home.findViewById(R.id.play_history_ll).performClick();
        HistoryActivity history = next(home, HistoryActivity.class).get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.history_list);
        // 27 items are the user's 26 entries and the footer.
        waitCount(list, 27);
        // the latest played first
        keepFirstAndPlay(history, list, R.id.item_history_video_title_tv, 26);
        // Of the 26 entries on the server, only the kept one remains.
        waitStored("play_histories", 1);
    }

    @Test
    public void collectionsListToTheEndEditDeleteAndPlay() throws Exception {
        signIn(1, "暴走小编");
        HomeActivity home = loadedMeTab().get();
        home.findViewById(R.id.my_collection_ll).performClick();
        CollectionActivity collections = next(home, CollectionActivity.class).get();
        final RecyclerView list = (RecyclerView) collections.findViewById(R.id.collection_list);
        waitCount(list, 27);
        // one page of 26 (30 a page): scrolled to the end the footer says there is no more
        list.smoothScrollToPosition(26);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "没有更多了".equals(text(row(list, 26), R.id.poster_item_footer_tip));
            }
        });
        keepFirstAndPlay(collections, list, R.id.item_collection_video_title_tv, 26);
        waitStored("collections", 1);
    }

    @Test
    public void guestHistoryComesFromTheLocalDatabaseAndDeletesStayDeleted() throws Exception {
        // Rows go into the local database file bao-db, which the guest history screen must read
        // for the test to see them.
        PlayHistoryDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(MyApplication.g_context, "bao-db", null)
                .getWritableDatabase()).newSession().getPlayHistoryDao();
        for (int id : new int[]{3, 7}) {
            dao.insert(new PlayHistoryBean(null, 0, id, 1, 5000, 60000, "files/cover_1.png", title(id)));
        }
        // There is no signIn here, so the me tab runs as a guest.
        HomeActivity home = meTab().get();
        home.findViewById(R.id.play_history_ll).performClick();
        HistoryActivity history = next(home, HistoryActivity.class).get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.history_list);
        // The list holds the two local entries plus the footer.
        waitCount(list, 3);
        // Video 3 was inserted first and is listed first.
        assertEquals(title(3), text(row(list, 0), R.id.item_history_video_title_tv));
        assertTrue(click(history.getWindow().getDecorView(), "编辑"));
        row(list, 0).performClick();
        history.findViewById(R.id.bottom_action_delete).performClick();
        // The delete reaches the local table at once, leaving only video 7's entry.
        assertEquals(1, dao.count());
        home.findViewById(R.id.play_history_ll).performClick();
        // A second history screen reads the table again, so the deleted entry must not come back.
        RecyclerView again = (RecyclerView) next(home, HistoryActivity.class).get().findViewById(R.id.history_list);
        waitCount(again, 2);
        assertEquals(title(7), text(row(again, 0), R.id.item_history_video_title_tv));
    }

    @Test
    public void guestHistoryPagesTheLocalDatabaseOnceEach() throws Exception {
        PlayHistoryDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(MyApplication.g_context, "bao-db", null)
                .getWritableDatabase()).newSession().getPlayHistoryDao();
        // Sixty entries of one video mean only the counts can show how the rows page.
        for (int i = 0; i < 60; i++) {
            dao.insert(new PlayHistoryBean(null, 0, 3, 1, 5000, 60000, "files/cover_1.png", title(3)));
        }
        HomeActivity home = meTab().get();
        home.findViewById(R.id.play_history_ll).performClick();
        RecyclerView list = (RecyclerView) next(home, HistoryActivity.class).get().findViewById(R.id.history_list);
        // 49 rows and the footer, then the other 11 at the end of the list
        waitCount(list, 50);
        list.smoothScrollToPosition(49);
        // The second page adds the other 11 rows, giving 60 and the footer; the wait needs exactly
        // 61, so a page loaded twice would never satisfy it.
        waitCount(list, 61);
    }
}
