/*
 * Drives the video screen end to end under Robolectric against the stub server's in-memory store.
 * It checks playback, gestures, the episode lists, danmaku settings, comments, sign-in,
 * favourites, play history and the mobile-data prompt. Each test opens the screen through open,
 * which stores the activity and its poster list in fields that the text, wait and menu helpers
 * read, so open must run before any of those helpers. The wait helpers hand waitFor conditions
 * over views, adapters or the store, and idle advances the main looper's clock to reach timed
 * behaviour. Tests find, insert and update JSON rows in the store to shape what the screen loads,
 * and read it afterwards for what the screen sent.
 */
package com.lorrono.bignewsevents.module.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.dao.DaoMaster;
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video screen against the stub server, on Wi-Fi unless a test says otherwise.
 */
public class VideoTest extends AppTestBase {
    /**
     * Screen built by the latest call to open; a second open in one test moves every view-reading
     * helper to the new screen.
     */
    private VideoActivity activity;
    /**
     * Poster list of the current screen, holding the title row, the episode row and comment rows;
     * set together with activity in open.
     */
    private RecyclerView poster;

    /**
     * Runs before each test, so each one starts on connected Wi-Fi; tests that need mobile data
     * call network again afterwards.
     */
    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Replaces the active network of the shadowed connectivity service with a connected, available
     * one of the given type, so later reads of ConnectivityManager see that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * setup runs create, start, resume and makes the activity visible before it is stored; the
     * controller is returned so tests can rotate the screen or tear it down.
     */
    private ActivityController<VideoActivity> open(Intent intent) {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        poster = (RecyclerView) activity.findViewById(R.id.poster_list);
        return controller;
    }

    /**
     * Same intent a caller would build: the video id goes under the play_video_id extra.
     */
    private ActivityController<VideoActivity> open(int videoId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("play_video_id", videoId));
    }

    /**
     * Looked up on each call rather than cached, so it follows whichever activity open stored
     * last.
     */
    private IjkVideoView player() {
        return (IjkVideoView) activity.findViewById(R.id.ijk_videoview);
    }

    /** Text of a view of the screen, "" when it has none. */
    private String text(int id) {
        // A missing view yields an empty string instead of throwing, so a wait on it keeps polling
        // until the view appears.
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Text of a view in a list row, the row scrolled to and laid out. */
    private static String text(RecyclerView list, int position, int id) throws Exception {
        // Unlike the single-view text, this one throws if the row holds no such view.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * A prefix match is enough, so a test can name an episode by its number alone: "第11期" matches
     * any title starting with it.
     */
    private void waitPlaying(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().isPlaying() && text(R.id.tv_video_title).startsWith(title);
            }
        });
    }

    /** Waits for the text of a list row's view, or with no list of the screen's view. */
    private void waitText(final RecyclerView list, final int position, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null list selects the plain screen lookup, used for the snackbar text and the
                // network prompt, which are not list rows.
                if (list == null) {
                    return text.equals(text(id));
                }
                // the row may still be of another kind (the list's loading row)
                View view = row(list, position).findViewById(id);
                return view != null && text.equals(((TextView) view).getText().toString());
            }
        });
    }

    /**
     * Expandable text holds a comment's content, or a reply as "name 回复 name: text" or "name:
     * text", as the tests check it.
     */
    private void waitRow(int position, String content) throws Exception {
        waitText(poster, position, R.id.expandable_text, content);
    }

    /**
     * Exact comparison: the wait continues through counts both below and above the target.
     */
    private static void waitCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Swipes the list from its start to its end until it holds count items, again whenever it
     * stands still short of them (a rebind under load can stop a swipe before the end).
     */
    private static void swipeToCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked first, so a list already at its count is left where it stands.
                if (list.getAdapter().getItemCount() == count) {
                    return true;
                }
                // A new swipe starts only while the list is idle, so a scroll in flight is not
                // restarted on every poll; jumping to 0 first makes the smooth scroll cross the
                // whole list.
                if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    list.scrollToPosition(0);
                    // Targets the last item bound so far, so once more items arrive the next swipe
                    // reaches the new end.
                    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                }
                return false;
            }
        });
    }

    /**
     * Only the latest toast is compared, so a matching toast left by an earlier step satisfies the
     * wait at once.
     */
    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * findViewsWithText searches parent's whole subtree for views whose text contains the string,
     * ignoring case, so this tells whether any descendant currently shows it.
     */
    private static boolean shown(View parent, String text) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Runs every main-looper task that falls due within ms of clock time; idle(3500), for example,
     * passes a 3 s hide delay without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Down, move and up at y 100 over 100 ms of event time, in view coordinates; equal fromX and
     * toX make a tap, a long distance a horizontal drag.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Signs in with a button of the login sheet that shows. */
    private static void logIn(int button) throws Exception {
        // The caller must already have made the login sheet show; once this returns g_user is set
        // and the test can act as signed in.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.g_user != null;
            }
        });
    }

    /** Opens the menu of a comment row and picks an item. */
    private void menu(int position, String item) throws Exception {
        // The menu is read from the latest dialog, so nothing else may open a dialog between this
        // click and the lookup.
        row(poster, position).performClick();
        RecyclerView menu = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu);
        // The menu is taken to have five items; waiting for all five bound makes the label reads
        // below possible.
        waitCount(menu, 5);
        // Every row whose label matches is clicked, not only the first.
        for (int i = 0; i < 5; i++) {
            if (item.equals(text(menu, i, R.id.text_view))) {
                row(menu, i).performClick();
            }
        }
        // Half a second of looper time lets the click's scheduled work run before the test goes
        // on.
        idle(500);
    }

    /**
     * Does not wait: callers follow it with a wait on a toast, snackbar or row.
     */
    private void send(String comment) {
        ((TextView) activity.findViewById(R.id.poster_comment_edit_bottom)).setText(comment);
        activity.findViewById(R.id.poster_comment_send).performClick();
    }

    /** Adds episodes to a series on the server, so it has more than one page of 25. */
    private static void extendSeries(int seriesId, int from, int count) {
        // Each pass fetches video 1, overwrites its title, series and episode, and inserts it;
        // extendSeries(2, 10, 20) adds episodes 10 to 29 titled 加更10 to 加更29.
        for (int i = from; i < from + count; i++) {
            JsonObject video = server.getStore().find("videos", 1);
            video.addProperty("title", "加更" + i);
            video.addProperty("series_id", seriesId);
            video.addProperty("episode", i);
            server.getStore().insert("videos", video);
        }
    }

    @Test
    public void watchFromHomeFeedPlaysPausesSeeksAndCompletes() throws Exception {
        // Read before the screen opens, so the later wait requires exactly one more play.
        final int plays = server.getStore().find("videos", 23).get("play_count").getAsInt();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.index_rv);
        waitText(feed, 2, R.id.item_vedio_title_tv, "第12期：奥运会熬夜观赛实录");
        row(feed, 2).findViewById(R.id.item_index_vedio_rl).performClick();
        // The feed click started the video screen with an intent; open builds the activity from
        // that very intent.
        open(shadowOf(home).getNextStartedActivity());
        waitPlaying("第12期：奥运会熬夜观赛实录");
        waitText(poster, 0, R.id.poster_title_series_title, "大新闻七日谈");
        assertEquals("120.9万次播放", text(poster, 0, R.id.poster_title_play_count));
        assertEquals("/00:01:00", text(R.id.tv_max_small));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the play is counted on the server
                return server.getStore().find("videos", 23).get("play_count").getAsInt() == plays + 1;
            }
        });

        // Two presses must toggle the player off and back on.
        activity.findViewById(R.id.iv_play_or_pause).performClick();
        assertFalse(player().isPlaying());
        activity.findViewById(R.id.iv_play_or_pause).performClick();
        assertTrue(player().isPlaying());
        // a swipe over a third of the width seeks 40 s forward
        int before = player().getCurrentPosition();
        // Drag from x 50 across a third of the display width; the expected jump is 40000 ms,
        // allowing 10 ms either way.
        swipe(activity.findViewById(R.id.fullscreen_content), 50, 50 + activity.getResources().getDisplayMetrics().widthPixels / 3f);
        assertEquals(before + 40000, player().getCurrentPosition(), 10);
        // a tap shows the controls, which hide again after 3 s
        View controls = activity.findViewById(R.id.layout_controls);
        // Equal start and end make a tap; 800 ms of looper time runs what it scheduled before
        // visibility is checked.
        swipe(activity.findViewById(R.id.fullscreen_content), 50, 50);
        idle(800);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // 3.5 s more passes the 3 s hide delay with margin.
        idle(3500);
        assertEquals(View.GONE, controls.getVisibility());
        // at the end the next episode of the series plays, once the series' episodes have come
        waitText(poster, 1, R.id.poster_item_episode_total_count, "12");
        // The duration label reads one minute, so 20 s of looper time after the 40 s seek is
        // expected to reach the end.
        idle(20000);
        assertEquals("准备播放下一集！！", ShadowToast.getTextOfLatestToast());
        waitPlaying("第11期");
    }

    @Test
    public void episodeStripPagesMarksCurrentAndPlaysTapped() throws Exception {
        // Series 2 grows to 29 episodes, more than the first page of 25 holds.
        extendSeries(2, 10, 20);
        open(5);
        waitPlaying("第1集");
        waitText(poster, 1, R.id.poster_item_episode_total_count, "29");
        RecyclerView strip = (RecyclerView) row(poster, 1).findViewById(R.id.poster_item_episode_list);
        // Only the first page is bound until the strip is swiped to its end.
        assertEquals(25, strip.getAdapter().getItemCount());
        // Video 5 is the first episode, so the playing mark sits on position 0.
        assertEquals(View.VISIBLE, row(strip, 0).findViewById(R.id.video_playing_layout).getVisibility());
        swipeToCount(strip, 29);
        // Position 2 is the third episode: 第3集 plays and the mark moves from row 0 to row 2.
        row(strip, 2).performClick();
        waitPlaying("第3集");
        assertEquals(View.VISIBLE, row(strip, 2).findViewById(R.id.video_playing_layout).getVisibility());
        assertEquals(View.GONE, row(strip, 0).findViewById(R.id.video_playing_layout).getVisibility());

        // "all episodes" lists all 29 under its title row; a tap plays one
        row(poster, 1).findViewById(R.id.poster_item_episode_total_count).performClick();
        idle(100);
        RecyclerView all = (RecyclerView) activity.findViewById(R.id.all_episode_list);
        // 30 items are the title row plus 29 episodes, so episode n sits at position n: 加更29 at
        // 29, and position 5 plays 第5集.
        assertEquals(30, all.getAdapter().getItemCount());
        assertEquals("加更29", text(all, 29, R.id.video_title));
        row(all, 5).performClick();
        waitPlaying("第5集");
    }

    @Test
    public void fullScreenAnthologyListsLoadsMoreAndPlays() throws Exception {
        extendSeries(3, 7, 20);
        // Video 27 is the sixth episode of series 3, which extendSeries has grown to 26 episodes.
        ActivityController<VideoActivity> controller = open(27);
        waitPlaying("第6回");
        activity.findViewById(R.id.iv_zoom_or_maximize).performClick();
        // The landscape turn is delivered through the controller; the copy keeps every other field
        // of the current configuration.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.GONE, activity.findViewById(R.id.poster_view).getVisibility());
        activity.findViewById(R.id.tv_anthology).performClick();
        RecyclerView list = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_episode_list);
        // series 3 lists the newest first: 加更26 ... 加更7, then 第6回 ... 第1回
        assertEquals("加更26", text(list, 0, R.id.video_title));
        // One page of 25 first; swiping to the end brings the 26th, so position 25 is then the
        // oldest episode, 第1回.
        assertEquals(25, list.getAdapter().getItemCount());
        swipeToCount(list, 26);
        row(list, 25).performClick();
        waitPlaying("第1回");
        // paused in full screen, it stays paused when the screen turns back
        activity.findViewById(R.id.iv_play_or_pause).performClick();
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        idle(500);
        assertFalse(player().isPlaying());
    }

    @Test
    public void danmakuShowOnThePlayerAndTheSettingsAreKept() throws Exception {
        open(23);
        waitPlaying("第12期");
        // The danmaku view is searched as a view subtree by shown.
        final View danmaku = activity.findViewById(R.id.danmaku_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(danmaku, "奥运特辑来了");
            }
        });
        activity.findViewById(R.id.iv_danmaku_settings).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.danmu_setting_hide_top).performClick();
        settings.findViewById(R.id.danmu_setting_hide_bottom).performClick();
        // Each hide control was clicked once; top and bottom flags become false while
        // isR2lDanmuVisible keeps its default of true.
        assertFalse(MyApplication.sharepre.getBoolean("isTopDanmuVisible", true));
        assertFalse(MyApplication.sharepre.getBoolean("isBottomDanmuVisible", true));
        assertTrue(MyApplication.sharepre.getBoolean("isR2lDanmuVisible", true));
        // the saved count and speed apply too, after a restart reset the renderer's settings
        MyApplication.sharepre.edit().putInt("textDanmuCount", 40).putFloat("textDanmuSpeed", 1.5f).commit();
        // Resetting the shared DEFAULT config means the asserts after the next open pass only if
        // that screen applies the stored count 40 and speed 1.5.
        DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(-1);
        DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(1);
        // the next video keeps them: of its first seconds only the scrolling danmaku show
        open(1);
        assertEquals(40, DanmakuGlobalConfig.DEFAULT.maximumVisibleSize);
        assertEquals(1.5f, DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor, 0);
        waitPlaying("第1期");
        final View next = activity.findViewById(R.id.danmaku_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(next, "开播快乐");
            }
        });
        // Checked only after the other text has shown, so the screen has had time to show this one
        // too.
        assertFalse(shown(next, "第一期打卡"));
    }

    @Test
    public void commentsLoadPageAndShowMoreReplies() throws Exception {
        open(23);
        waitRow(3, "看完睡不着了");
        // Row 2 carries the comment total next to the comment input.
        assertEquals(" · 32", text(poster, 2, R.id.comments_edit_top_count_tv));
        // the newest thread shows 2 of its 7 replies, then loads them 5 a page
        assertEquals("更多5条回复", text(poster, 5, R.id.comments_reply_more));
        row(poster, 5).findViewById(R.id.comments_reply_more).performClick();
        waitRow(7, "暴走小编 回复 吃瓜群众: 我也是这么想的");
        row(poster, 8).findViewById(R.id.comments_reply_more).performClick();
        waitRow(10, "路人甲: 同意楼上");
        // 30 comments a page: the 2 oldest come with the second page
        int rows = poster.getAdapter().getItemCount();
        swipeToCount(poster, rows + 2);
        assertEquals("熬夜看完，值了", text(poster, rows, R.id.expandable_text));
    }

    @Test
    public void signedInUserCommentsRepliesLikesReportsAndDeletes() throws Exception {
        open(1);
        waitRow(3, "期待以后每周五");
        // The first click, as a guest, brings up the login sheet; the click after signing in opens
        // the input.
        row(poster, 2).findViewById(R.id.comment_edit_input).performClick();
        logIn(R.id.login_qq_btn);
        row(poster, 2).findViewById(R.id.comment_edit_input).performClick();
        // an empty comment is refused here, a sensitive one by the server
        int comments = server.getStore().list("comments").size();
        // Whitespace only counts as empty.
        send("   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send("这是敏感词");
        waitText(null, 0, android.support.design.R.id.snackbar_text, "评论失败，您发送的内容包含网络敏感词汇！");
        assertEquals(comments, server.getStore().list("comments").size());
        send("第一期就很好看");
        waitRow(3, "第一期就很好看");
        // Picking 评论 on row 4 starts a reply, which changes the hint of the bottom box.
        menu(4, "评论");
        assertEquals("我也说一句", ((TextView) activity.findViewById(R.id.poster_comment_edit_bottom)).getHint().toString());
        send("我也期待");
        waitRow(5, "测试用户: 我也期待");
        menu(3, "点赞");
        waitText(poster, 3, R.id.comments_praise_count_tv, "1");
        menu(4, "举报");
        waitToast("已举报，我们审核后处理");
        // Deleting the test's own comment at row 3, confirmed on the alert, brings the original
        // row 3 back.
        menu(3, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitRow(3, "期待以后每周五");
        // the server keeps the reply and the report; the deleted comment is gone
        boolean posted = false;
        boolean reply = false;
        // Flags are OR-ed over every stored comment; reply also needs parent_id 141, the comment
        // the report below targets as well.
        for (JsonObject comment : server.getStore().list("comments")) {
            posted |= comment.get("content").getAsString().equals("第一期就很好看");
            reply |= comment.get("content").getAsString().equals("我也期待") && comment.get("parent_id").getAsInt() == 141;
        }
        assertFalse(posted);
        assertTrue(reply);
        assertEquals(1, server.getStore().find("comments", 141).getAsJsonArray("reporters").size());
    }

    @Test
    public void favouriteAsksAGuestToLogInWhoIsCreatedAndStaysLoggedIn() throws Exception {
        open(3);
        waitPlaying("第3期");
        // As a guest the first click opens the login sheet; the second, signed in, saves the
        // favourite.
        row(poster, 0).findViewById(R.id.button_favorites).performClick();
        logIn(R.id.login_wx_btn);
        row(poster, 0).findViewById(R.id.button_favorites).performClick();
        waitText(null, 0, android.support.design.R.id.snackbar_text, "收藏成功");
        List<JsonObject> collections = server.getStore().list("collections");
        // The newest collection is the last in the list, the one this click made.
        JsonObject collection = collections.get(collections.size() - 1);
        assertEquals(3, collection.get("video_id").getAsInt());
        int userId = MyApplication.g_user.getProfile().getId();
        assertEquals(userId, collection.get("user_id").getAsInt());
        JsonObject user = server.getStore().find("users", userId);
        assertEquals("测试用户", user.get("name").getAsString());
        assertEquals("wx", user.get("provider").getAsString());
        // the next start restores the user from storage
        String token = MyApplication.g_user.getJwt_token();
        MyApplication.g_user = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, MyApplication.g_user.getJwt_token());
        assertEquals("wx", MyApplication.g_user.getLoginType());
    }

    @Test
    public void leavingAVideoKeepsAGuestsPlayHistory() throws Exception {
        ActivityController<VideoActivity> controller = open(6);
        waitPlaying("第5期：手机没电的一百种焦虑");
        // 5 s of play in looper time; the stored play time must reach at least 4000 ms, leaving
        // room for the start.
        idle(5000);
        // The history is read only after the full pause, stop, destroy sequence.
        controller.pause().stop().destroy();
        // Opens the same database file by name through the DAO classes and closes it once the rows
        // are loaded.
        DaoMaster.DevOpenHelper db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "bao-db", null);
        List<PlayHistoryBean> history = new DaoMaster(db.getWritableDatabase()).newSession().getPlayHistoryDao().loadAll();
        db.close();
        // One row: a single video was watched, as a guest.
        assertEquals(1, history.size());
        assertEquals(6, history.get(0).getVideo_id());
        assertEquals("第5期：手机没电的一百种焦虑", history.get(0).getVideo_title());
        assertTrue(history.get(0).getPlay_time() >= 4000);
        // a screen closed before its player's view was made closes without a fault
        Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("play_video_id", 6)).create().destroy();
    }

    @Test
    public void onMobileDataThePlayerAsksFirstAndAFailedSourceSaysSo() throws Exception {
        // Set after the before method, so this screen starts on mobile data.
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<VideoActivity> first = open(8);
        waitText(null, 0, R.id.tv_network_button, "用流量观看");
        // On mobile data nothing plays until the prompt's button is pressed.
        assertFalse(player().isPlaying());
        activity.findViewById(R.id.tv_network_button).performClick();
        waitPlaying("第6期");
        first.pause().stop().destroy();
        // a next episode that comes after Wi-Fi turned to mobile data is the one allowed to play
        network(ConnectivityManager.TYPE_WIFI);
        open(23);
        waitPlaying("第12期");
        waitText(poster, 1, R.id.poster_item_episode_total_count, "12");
        // Turned to mobile data mid-play; 60 s of looper time reaches the end of the one-minute
        // video, and the next episode waits behind the prompt.
        network(ConnectivityManager.TYPE_MOBILE);
        idle(60000);
        waitText(null, 0, R.id.tv_network_button, "用流量观看");
        activity.findViewById(R.id.tv_network_button).performClick();
        waitPlaying("第11期");

        // Video 14's source is changed in the store to another path; the screen must then show the
        // failure tip and offer a retry.
        JsonObject broken = server.getStore().find("videos", 14);
        broken.addProperty("source_url", "media/gone.mp4");
        server.getStore().update("videos", broken);
        network(ConnectivityManager.TYPE_WIFI);
        open(14);
        waitText(null, 0, R.id.tv_network_tip, "视频加载失败");
        assertEquals("点击重试", text(R.id.tv_network_button));
    }
}
