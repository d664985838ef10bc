package com.lorrono.bignewsevents.module.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;
import com.lorrono.bignewsevents.utils.JsonUtils;

import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the community tests: a signed-in seed user, the community tab, list rows, started
 * screens and direct calls to the stub server.
 */
public abstract class CommunityTestBase extends AppTestBase {

    /**
     * Each test starts from the seed data: a new server on the port the app already uses.
     */
    @Before
    public void freshServer() throws Exception {
        // The same port keeps the app's base URL valid without a new pointAppAt.
        int port = server.getPort();
        server.stop();
        server = StubServer.start(port);
    }

    /**
     * Signs in seed user id, whose token the stub server knows as "community-token-id".
     */
    protected static void signIn(int id) {
        // The user comes from the same JSON form as the app's own User, with a token the stub
        // server accepts for this id.
        MyApplication.g_user = JsonUtils.fromJson("{\"profile\":{\"id\":" + id + ",\"name\":\"u" + id
                + "\"},\"jwt_token\":\"community-token-" + id + "\"}", User.class);
    }

    /**
     * HomeActivity switched to the community tab.
     */
    protected static HomeActivity community() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.community_ll));
        return home;
    }

    /**
     * Taps the view and runs what the tap queued, such as fragment transactions.
     */
    protected static void click(View view) {
        view.performClick();
        // Without this, a fragment switch queued by the tap has not happened when the caller looks
        // for its views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets it.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    protected static void waitText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && text.equals(((TextView) view).getText().toString());
            }
        });
    }

    /** The text of a view in the row; null while the row is of another kind (a loading row). */
    protected static String text(RecyclerView list, int position, int id) throws Exception {
        View view = row(list, position).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Swipes from the top of the list to its end, again while it pages, until its footer reads
     * the text.
     */
    protected static void scrollToFooter(final RecyclerView list, final String footer) throws Exception {
        // At most 10 rounds; each round should load one more page or reach the footer.
        for (int i = 0; i < 10 && !footer.equals(footer(list)); i++) {
            final int count = list.getAdapter().getItemCount();
            // Back to the top first, so the scroll to the last row is a real swipe across the
            // list.
            row(list, 0);
            list.smoothScrollToPosition(count - 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for the scroll to stop and for either a new page or the footer text.
                    return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                            && (list.getAdapter().getItemCount() > count || footer.equals(footer(list)));
                }
            });
        }
        assertEquals(footer, footer(list));
    }

    private static String footer(RecyclerView list) {
        // The footer is the last adapter position; null while it is not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.poster_item_footer_tip)).getText().toString();
    }

    /**
     * Taps the right-hand action (text or image) of the toolbar of the fragment shown.
     */
    protected static void toolbarAction(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.base_fragment_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The action is the RelativeLayout child; every such child is tapped.
            if (toolbar.getChildAt(i) instanceof RelativeLayout) {
                click(toolbar.getChildAt(i));
            }
        }
    }

    /**
     * Starts the screen the activity started last, which must be of the type.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails when the last started screen is of another type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A call to the stub server as the signed-in user; the answer's JSON.
     */
    protected static JsonObject api(String method, String path) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "api/" + path)
                .header("Authorization", "Token token=" + MyApplication.g_user.getJwt_token());
        // OkHttp refuses a body on GET and requires one on POST, so other methods get an empty
        // text body.
        request.method(method, "GET".equals(method) ? null : RequestBody.create(MediaType.parse("text/plain"), ""));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        // The answer must be a JSON object, or this throws.
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
