/*
 * Robolectric tests of what AppHost.notificationTap opens for a JSON payload. The tap starts
 * HomeActivity, which then starts the video or post screen the payload names. The tests follow
 * each started intent by hand: they take it from the shadow of whatever started it, build the
 * target with it, and wait on text loaded from the stub server.
 */
package com.lorrono.bignewsevents.module.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppHost;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.config.FeatureSettings;
import com.lorrono.bignewsevents.module.community.view.activity.PosterActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.module.video.view.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PushClickTest extends AppTestBase {

    /** Starts the screen the activity started last, of the type, and waits for the view to show the text. */
    private static <T extends Activity> T opens(Activity from, Class<T> type, final int id, final String text) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final T screen = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) screen.findViewById(id);
                return view != null && view.getText().toString().startsWith(text);
            }
        });
        return screen;
    }

    @Test
    public void tapsWhileTheAppRunsOpenTheVideoAndThePostFromTheSameHome() throws Exception {
        FeatureSettings.enableNetwork();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Fakes the activity manager's task list with HomeActivity at its base, so the app looks
        // as if it is already running when the tap is handled.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(home.get(), HomeActivity.class);
        Shadows.shadowOf((ActivityManager) home.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // The tap's intent is handed to the same instance through newIntent below, which matches a
        // singleTask HomeActivity; this checks that manifest setting.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.get().getPackageManager()
                .getActivityInfo(task.baseActivity, 0).launchMode);

        AppHost.notificationTap(home.get(), "{\"video_id\":2}");
        Intent toHome = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Delivering through newIntent keeps one HomeActivity for both taps, and that activity
        // starts each target.
        home.newIntent(toHome);
        // The video screen must receive the payload's video_id 2 as its play_video_id extra.
        assertEquals(2, opens(home.get(), VideoActivity.class, R.id.tv_video_title, "第2期：菜价为什么又涨了")
                .getIntent().getIntExtra("play_video_id", 0));

        AppHost.notificationTap(home.get(), "{\"poster_id\":3}");
        home.newIntent(Shadows.shadowOf(home.get()).getNextStartedActivity());
        PosterActivity post = opens(home.get(), PosterActivity.class, R.id.item_poster_detail_title_tv, "这一期笑到停不下来");
        // The post opens as fragment_code 9 of PosterActivity.
        assertEquals(9, post.getIntent().getIntExtra("fragment_code", 0));
    }

    @Test
    public void aTapStartsTheAppWhichOpensThePost() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Tapped from the application context with no task faked, the tap starts an ACTION_MAIN
        // launch intent, and HomeActivity built from it opens the post itself.
        AppHost.notificationTap(app, "{\"poster_id\":3}");
        Intent launch = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        opens(home, PosterActivity.class, R.id.item_poster_detail_title_tv, "这一期笑到停不下来");
    }

    @Test
    public void aVideoIdWinsOverAPostIdAndOtherPayloadsOpenOnlyHome() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // When one payload holds both ids, the video opens, not the post.
        AppHost.notificationTap(app, "{\"poster_id\":3,\"video_id\":2}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(VideoActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppHost.notificationTap(app, "{\"group_id\":1}");
        home = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // A payload with neither id, here only group_id, starts HomeActivity but nothing after it.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
