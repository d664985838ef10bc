/*
 * Checks that tapping the first home banner starts CommonActivity with fragment_code 4, whose
 * toolbar shows the banner's title and whose WebView loads the banner's page from the stub server.
 */
package com.lorrono.bignewsevents.module.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrono.bignewsevents.AppTestBase;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.common.view.activity.CommonActivity;
import com.lorrono.bignewsevents.module.home.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTestBase {

    @Test
    public void bannerOpensItsPageWithItsTitle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager banners = (ViewPager) home.findViewById(R.id.index_header_vp);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for all three banners from the server and for at least one page to be laid
                // out, since getChildAt(0) needs a child view.
                return banners.getAdapter().getCount() == 3 && banners.getChildCount() > 0;
            }
        });
        banners.getChildAt(0).findViewById(R.id.index_header_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("fragment_code", 0));
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.base_fragment_toolbar);
        String title = null;
        // The loop keeps the text of the last TextView child of the toolbar, taken as the title.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                title = ((TextView) toolbar.getChildAt(i)).getText().toString();
            }
        }
        assertEquals("奥运熬夜特辑：大新闻七日谈第12期上线", title);
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // Robolectric records the URL passed to the WebView; it must be the stub server's base URL
        // plus the banner's page path.
        assertEquals(server.getBaseUrl() + "pages/banner_1.html", shadowOf(web).getLastLoadedUrl());
    }
}
