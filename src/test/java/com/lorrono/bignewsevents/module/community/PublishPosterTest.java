/*
 * Publishes a post in a group from start to finish. The group's post button gives the publish
 * intent, and a PosterActivity is built from it. Pictures come from a folder of the fake media
 * store and from a faked camera shot, and one of them is removed in the preview. The finished
 * activity's result is then fed back to the group, whose list and post count must show the new
 * post. pictures reads the picture list's adapter count, which holds one cell more than the
 * pictures chosen.
 */
package com.lorrono.bignewsevents.module.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.bignewsevents.DeviceMediaStore;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.GroupDetailActivity;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PublishPosterTest extends CommunityTestBase {

    private static int pictures(PosterActivity poster) {
        return ((RecyclerView) poster.findViewById(R.id.publish_poster_pic_rv)).getAdapter().getItemCount();
    }

    @Test
    public void aPostWithPicturesFromTheFoldersAndTheCameraAppearsInTheGroup() throws Exception {
        // Registering DeviceMediaStore under the "media" authority makes the folder list and the
        // camera's output URI resolve to it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        signIn(1);
        final GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("group_id", 1)).setup().get();
        // Waiting for the leave label confirms that user 1 is a member, because the post button
        // refuses non-members.
        waitText(group, R.id.tv_join, "退出");
        click(group.findViewById(R.id.layout_post));
        ShadowActivity.IntentForResult publish = Shadows.shadowOf(group).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the publish screen is built from it by
        // hand.
        final PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, publish.intent).setup().get();
        ((EditText) poster.findViewById(R.id.pubish_poster_title_et)).setText("新帖子");
        ((EditText) poster.findViewById(R.id.pubish_poster_content_et)).setText("带两张图");

        // the Screenshots folder of the folder list
        GridView grid = CommentPublishTest.picker(poster, R.id.publish_poster_pic_rv);
        click(poster.findViewById(R.id.layCurrent));
        ListView folders = (ListView) poster.findViewById(R.id.pic_dire_listView);
        assertEquals(3, folders.getAdapter().getCount());
        // Folder item 1 holds 2 pictures. Picking the second and confirming gives one picture plus
        // the extra cell: 1 + 1.
        folders.performItemClick(null, 1, 1);
        assertEquals(2, grid.getAdapter().getCount());
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.pick_pic_rl));
        click(poster.findViewById(R.id.pick_pic_ok_rl));
        assertEquals(1 + 1, pictures(poster));

        // a camera shot
        grid = CommentPublishTest.picker(poster, R.id.publish_poster_pic_rv);
        // Cell 0 of the picker grid opens the camera.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.open_camera_rl));
        // The camera intent is read only after 600 ms of main-looper time, because it is not
        // started on the tap itself.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(poster).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app is faked by writing a 640x480 PNG to the EXTRA_OUTPUT URI before
        // reporting RESULT_OK.
        try (OutputStream out = poster.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(poster).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Two pictures plus the extra cell.
        assertEquals(2 + 1, pictures(poster));

        // preview the first picture and delete it
        click(row((RecyclerView) poster.findViewById(R.id.publish_poster_pic_rv), 0).findViewById(R.id.poster_publish_iv));
        // Tapping picture 0 opens its preview. The toolbar action and then the delete view remove
        // the picture, and popping the back stack returns to the form with 1 + 1 cells.
        toolbarAction(poster);
        click(poster.findViewById(R.id.delelte_pic_tv));
        poster.getSupportFragmentManager().popBackStack();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 1, pictures(poster));

        // On the form, the toolbar action sends the post, and the activity then finishes.
        toolbarAction(poster);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return poster.isFinishing();
            }
        });
        // The result code of the finished activity is handed to the group by hand, because each
        // activity here is built on its own.
        Shadows.shadowOf(group).receiveResult(publish.intent, Shadows.shadowOf(poster).getResultCode(), null);
        final RecyclerView all = (RecyclerView) group.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_group_detail + ":0").getView().findViewById(R.id.rv_poster_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Row 0 of the all tab is the page's elite post, so the new post shows at row 1.
                return "新帖子".equals(text(all, 1, R.id.item_community_poster_title_tv));
            }
        });
        // 35 posts before, plus the new one.
        assertEquals("36", ((TextView) group.findViewById(R.id.tv_posts_count)).getText().toString());
        // the camera shot, uploaded as it was
        assertTrue(api("GET", "posts/41").getAsJsonObject("post").get("pictures").getAsString().contains("width=640px/height=480px"));
    }
}
