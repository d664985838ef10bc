/*
 * Publishes comments on post 40 through PosterActivity. An empty comment leaves the server's count
 * at 3. Then a photo from DeviceMediaStore is picked, sent with text, and checked in the refreshed
 * detail list and in the server's stored comment, down to downloading the uploaded image. picker
 * is shared with other tests: it taps the add tile of a picture grid and waits until the picker's
 * grid holds photos beside the camera tile.
 */
package com.lorrono.bignewsevents.module.community;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.DeviceMediaStore;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentPublishTest extends CommunityTestBase {

    /**
     * Opens the picker from the add tile of the picture grid and waits for the media store's
     * photos (camera tile first).
     */
    static GridView picker(PosterActivity poster, int gridId) throws Exception {
        RecyclerView pictures = (RecyclerView) poster.findViewById(gridId);
        RecyclerView.Adapter tiles = pictures.getAdapter();
        // The add tile is the grid's last item; row scrolls to it first, so its image view exists
        // to be tapped.
        click(row(pictures, tiles.getItemCount() - 1).findViewById(R.id.poster_publish_iv));
        final GridView grid = (GridView) poster.findViewById(R.id.pick_pic_gridview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one tile means the media store's photos have arrived beside the camera
                // tile.
                return grid.getAdapter().getCount() > 1;
            }
        });
        return grid;
    }

    @Test
    public void anEmptyCommentIsRefusedAndOneWithAPictureIsUploadedAndShown() throws Exception {
        // Registers the fake media store under the authority "media", so the app's photo queries
        // get its three generated photos.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        signIn(1);
        final PosterActivity poster = PosterDetailTest.detail(40);
        RecyclerView list = PosterDetailTest.list(poster);
        click(poster.findViewById(R.id.poster_detail_comment_tv));
        // Tapping send with no text must not create a comment: the server still lists 3.
        toolbarAction(poster);
        assertEquals(3, api("GET", "posts/40/comments").getAsJsonArray("comments").size());

        GridView grid = picker(poster, R.id.publish_poster_pic_comment_rv);
        // camera, then the photos newest first: the 1080 px wide photo is the last
        assertEquals(4, grid.getAdapter().getCount());
        // Position 3 is the fourth tile, which the count check above expects to be the 1080 by 720
        // photo.
        click(grid.getAdapter().getView(3, null, grid).findViewById(R.id.pick_pic_rl));
        click(poster.findViewById(R.id.pick_pic_ok_rl));
        ((EditText) poster.findViewById(R.id.pubish_poster_comment_et)).setText("带图评论");
        toolbarAction(poster);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return poster.findViewById(R.id.poster_detail_rv) != null;
            }
        });
        RecyclerView detail = (RecyclerView) poster.findViewById(R.id.poster_detail_rv);
        waitCount(detail, 12);
        assertEquals("带图评论", text(detail, 4, R.id.expandable_text));
        JsonObject comment = api("GET", "posts/40/comments").getAsJsonArray("comments").get(0).getAsJsonObject();
        String url = comment.get("image_url").getAsString();
        // downscaled to 720 px wide before the upload
        assertTrue(url, url.contains("/upload/") && url.contains("width=720px/height=480px"));
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes().length > 0);
    }
}
