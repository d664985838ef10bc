package com.lorrono.bignewsevents.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Base of every screen. onCreate installs the layout, then binds the views, then loads the data,
 * each through a method the subclass implements.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The support fragment manager, set right after setContentView() in onCreate.
     */
    protected FragmentManager fragmentManager;

    /**
     * Main-thread handler whose messages go to handleMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Returning true marks the message handled, so the Handler's own handleMessage is not run
        // as well.
        @Override
        public boolean handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        fragmentManager = getSupportFragmentManager();
        // Runs after the layout is installed and fragmentManager is set, so initViews may use
        // both.
        initViews();
        initData();
    }

    /**
     * Installs the layout, through one of the setContentView(...) overloads.
     */
    public abstract void setContentView();

    /**
     * Binds the views of the layout installed by setContentView().
     */
    public abstract void initViews();

    /**
     * Loads the screen's data. Called once from onCreate, after initViews has bound the views.
     */
    public abstract void initData();

    /**
     * Receives the messages sent through handler, always on the main thread.
     */
    public abstract void handleMessage(Message msg);

    /**
     * The window area the content can use, without the status bar.
     */
    public Rect getNoStatusDimension() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * Shows a message at the top of the screen. Does nothing here; screens with a place for it
     * override this.
     */
    public void showTopSnackBar(String message) {
    }

    /**
     * True while fragment transactions would fail because the state is saved: from
     * onSaveInstanceState until the screen is started again.
     */
    public boolean isInstanceStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    /**
     * Offers the back press to the visible fragments first, topmost first; the first one that
     * returns true from onBackPressed() consumes it.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // instanceof is false for a null entry, so null slots in the fragment list are
            // skipped.
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and runnables so none reach handleMessage after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
