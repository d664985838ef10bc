/*
 * Robolectric test of editing the signed-in user's profile from settings: a new avatar through the
 * gallery and crop intents, and a new nickname. The intents are answered by hand through the
 * activity's shadow. Then the stub server's store and the static user are checked, and the me tab
 * must show the new name after it resumes.
 */
package com.lorrono.bignewsevents.module.self;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.self.view.activity.SelfActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends SelfTestBase {

    @Test
    public void newAvatarIsUploadedAndNicknameSavedToTheServerAndShownOnTheTab() throws Exception {
        signIn(1, "暴走小编");
        ActivityController<HomeActivity> home = loadedMeTab();
        home.get().findViewById(R.id.self_setting_fl).performClick();
        final SelfActivity settings = next(home.get(), SelfActivity.class).get();
        settings.findViewById(R.id.setting_porfile_rl).performClick();
        // Runs pending main-thread work, so the profile page is in place before its rows are
        // clicked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the gallery's photo, then its 150 x 150 crop
        settings.findViewById(R.id.profile_user_avatar_rl).performClick();
        RecyclerView menu = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu);
        // Row 1 of the dialog's menu is the choice that leads to ACTION_PICK.
        row(menu, 1).performClick();
        ShadowActivity shadow = Shadows.shadowOf(settings);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a content URI, and the screen must then ask for a crop of it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap in the data extra, which becomes the uploaded avatar.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        settings.findViewById(R.id.profile_nickname_rl).performClick();
        ((EditText) settings.findViewById(R.id.profile_nickname_et)).setText("新的昵称");
        assertTrue(click(settings.getWindow().getDecorView(), "保存"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the save finishes, the nickname editor is gone.
                return settings.findViewById(R.id.profile_nickname_et) == null;
            }
        });
        JsonObject stored = server.getStore().find("users", 1);
        assertEquals("新的昵称", stored.get("name").getAsString());
        String avatar = MyApplication.g_user.getProfile().getAvatar().getUrl();
        // The avatar URL lies under the server's upload path, and the store keeps it relative:
        // resolved, it must equal the user's URL.
        assertTrue(avatar, avatar.startsWith(server.getBaseUrl() + "upload/"));
        assertEquals(avatar, server.getStore().absolute(stored.get("avatar").getAsString()));
        // Resuming the tab reloads it with the saved name.
        home.pause().resume();
        assertEquals("新的昵称", text(home.get().getWindow().getDecorView(), R.id.self_user_nickname_tv));
    }
}
