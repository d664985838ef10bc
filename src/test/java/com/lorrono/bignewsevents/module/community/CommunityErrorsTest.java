/*
 * Checks the error view of community screens. A missing post 99 shows it along with a toast, and
 * the feed shows it when the server is stopped. waitError looks for tv_msg_error among the
 * children of the given view's parent.
 */
package com.lorrono.bignewsevents.module.community;

import android.view.View;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class CommunityErrorsTest extends CommunityTestBase {

    /**
     * Waits for the error message of the MSGView beside the view.
     */
    private static void waitError(final View sibling) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The error text is searched from the parent, so the view passed in only marks
                // where the MSGView sits.
                View error = ((View) sibling.getParent()).findViewById(R.id.tv_msg_error);
                return error != null && error.isShown();
            }
        });
    }

    @Test
    public void aMissingPostShowsTheErrorView() throws Exception {
        waitError(PosterDetailTest.detail(99).findViewById(R.id.msg_view));
        assertEquals("帖子不存在或已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedWithoutCacheOrServerShowsTheErrorView() throws Exception {
        // The finally block starts a server on a new free port and points the app at it, so the
        // class's stopServer and later tests still have one.
        server.stop();
        try {
            waitError(community().findViewById(R.id.community_poster_spl));
        } finally {
            server = StubServer.start(0);
            server.pointAppAt();
        }
    }
}
