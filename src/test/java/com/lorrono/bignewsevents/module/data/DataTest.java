/*
 * Checks the play-data screens. A home row's chart button opens a video's detail, with its total
 * plays and a bar for each platform. A platform row opens that platform's time table, which the
 * toolbar popup switches between 24 hours, 7 days and a month. A separate all-platforms table
 * splits each video's plays by site. The helpers read the tables through their adapters: waitRows
 * counts the header row, row joins a row's visible cells with spaces, and choosePeriod goes
 * through the popup window Robolectric records.
 */
package com.lorrono.bignewsevents.module.data;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.module.data.view.activity.DataAnalyzeActivity;
import com.lorrono.bignewsevents.module.data.view.activity.DetailAnalyzeActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the table holds the header and this many rows. */
    private static void waitRows(final ListView table, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.getAdapter().getCount() == rows + 1;
            }
        });
    }

    /** Row position of the table as its texts, e.g. "youku 1007 58811 35%". */
    private static String row(ListView table, int position) {
        // getView with a null convertView builds a fresh row, so the reading does not depend on
        // what the ListView has laid out.
        ViewGroup line = (ViewGroup) table.getAdapter().getView(position, null, table);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            TextView cell = (TextView) line.getChildAt(i);
            // Hidden cells are left out, so the string holds only what is shown.
            if (cell.getVisibility() == View.VISIBLE) {
                // The space goes only before cells after the first, which gives strings such as
                // "youku 1007 58811 35%".
                texts.append(i > 0 ? " " : "").append(cell.getText());
            }
        }
        return texts.toString();
    }

    private static void choosePeriod(DataAnalyzeActivity activity, int id) {
        activity.findViewById(R.id.toolbar_right_rl).performClick();
        // The period choices live in the latest popup window the application has shown, not in the
        // activity's view tree.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void homeRowShowsPlayDataAndPlatformChartByPeriod() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        row((RecyclerView) home.findViewById(R.id.index_rv), 2).findViewById(R.id.playcount_graph_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent carries the video itself as a serializable VideoBean, and the detail screen
        // shows its title.
        assertEquals("第12期：奥运会熬夜观赛实录", ((VideoBean) intent.getSerializableExtra("play_video")).getTitle());
        DetailAnalyzeActivity detail = Robolectric.buildActivity(DetailAnalyzeActivity.class, intent).setup().get();
        assertEquals("第12期：奥运会熬夜观赛实录", text(detail, R.id.item_vedio_title_tv));
        assertEquals("168032 累积播放", text(detail, R.id.detail_play_count));
        final ListView charts = (ListView) detail.findViewById(R.id.detail_list);
        assertEquals(1 + 7, charts.getAdapter().getCount());
        // youku's bar takes its 35% share once the samples are in
        final View youku = detail.findViewById(R.id.uku_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The weight is a float set once the samples load, so the check allows 0.01 either
                // side of 0.35.
                return Math.abs(((LinearLayout.LayoutParams) youku.getLayoutParams()).weight - 0.35f) < 0.01f;
            }
        });
        // Chart entry 3 is youku's, and it opens the platform table that shows that platform's
        // name.
        charts.performItemClick(charts.getAdapter().getView(3, null, charts), 3, 3);
        intent = shadowOf(detail).getNextStartedActivity();
        DataAnalyzeActivity data = Robolectric.buildActivity(DataAnalyzeActivity.class, intent).setup().get();
        assertEquals("优酷", text(data, R.id.platform_name));
        ListView table = (ListView) data.findViewById(R.id.data_table_listview);
        // The 24-hour table lists 26 rows. The week shows 7, the month 31, and choosing the day
        // again returns to 26.
        waitRows(table, 26);
        assertEquals("时间 新增播放 累计播放", row(table, 0));
        choosePeriod(data, R.id.data_choose_week);
        assertEquals("近7天", text(data, R.id.platform_time));
        waitRows(table, 7);
        choosePeriod(data, R.id.data_choose_month);
        waitRows(table, 31);
        choosePeriod(data, R.id.data_choose_day);
        assertEquals("近24小时", text(data, R.id.platform_time));
        waitRows(table, 26);
    }

    @Test
    public void allPlatformsTableGivesEachSiteItsShareAndZeroWithoutPlays() throws Exception {
        // Video 23 has plays and video 27 has none, and both tables hold 5 rows.
        for (int videoId : new int[]{23, 27}) {
            Intent intent = new Intent().putExtra("platform", "all_detail").putExtra("video_id", videoId);
            DataAnalyzeActivity data = Robolectric.buildActivity(DataAnalyzeActivity.class, intent).setup().get();
            ListView table = (ListView) data.findViewById(R.id.data_table_listview);
            waitRows(table, 5);
            assertEquals("平台 新增播放 累计播放", row(table, 0));
            if (videoId == 23) {
                // the 24 hours' plays are those of all the hourly rows of youku's own table
                Intent youku = new Intent().putExtra("platform", "youku").putExtra("video_id", videoId);
                ListView hours = (ListView) Robolectric.buildActivity(DataAnalyzeActivity.class, youku).setup().get()
                        .findViewById(R.id.data_table_listview);
                waitRows(hours, 26);
                long added = 0;
                for (int i = 1; i <= 26; i++) {
                    String[] cells = row(hours, i).split(" ");
                    // Counting from the end picks the added-plays column even if the time cell
                    // contains spaces.
                    added += Long.parseLong(cells[cells.length - 2]);
                }
                // The cumulative cell is 35% of 168032 by integer division: 168032 * 35 = 5881120,
                // and 5881120 / 100 = 58811.
                assertEquals("youku " + added + " " + 168032 * 35 / 100 + " 35%", row(table, 1));
            } else {
                // Without plays, the added count, the cumulative count and the share all read 0.
                assertEquals("youku 0 0 0%", row(table, 1));
            }
        }
    }
}
