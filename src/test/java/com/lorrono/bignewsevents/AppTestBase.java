package com.lorrono.bignewsevents;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrono.bignewsevents.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test against the stub server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; pointAppAt then aims the app at whichever port
        // was chosen.
        server = StubServer.start(0);
        server.pointAppAt();
    }

    /**
     * Lets the answers of a test's last requests arrive, so that none reaches the next test.
     */
    @After
    public void settleNetwork() throws Exception {
        // Ends after five rounds in a row with the server idle, or after 100 rounds (at least 3 s
        // of sleep) if it never goes quiet.
        for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = server.busy() ? 0 : quiet + 1;
            Thread.sleep(30);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper (and lets network calls answer) until the condition holds, failing
     * after fifteen seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 rounds of 50 ms of looper time make the fifteen seconds; each round also sleeps, so
        // network threads get real time to answer.
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check, so a condition met during the final sleep still passes; otherwise this
        // is the failure.
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * The row at the position, once the list has scrolled to it and laid it out.
     */
    protected static View row(final RecyclerView list, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.findViewHolderForAdapterPosition(position) != null) {
                    return true;
                }
                // again until it is laid out: a scroll asked during a layout pass may be lost
                list.scrollToPosition(position);
                return false;
            }
        });
        // waitFor returned only once the holder was found, so it is not null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
