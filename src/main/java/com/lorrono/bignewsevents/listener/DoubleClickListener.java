package com.lorrono.bignewsevents.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells single clicks from double clicks on a view by their timing. A click waits for the
 * double-tap timeout: a second click on the same view within it reports a double click, otherwise
 * the single click is reported when it ends. It uses the view's OnClickListener only, so the view
 * keeps its own OnTouchListener and may raise clicks with performClick().
 */
public class DoubleClickListener {
    private final ClickCallback callback;
    /**
     * Bound to the main looper, so the delayed task runs on the same thread as onClick.
     * pendingView is only touched there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The view whose first click waits for a possible second one; null when none waits.
     */
    private View pendingView;

    /**
     * Runs after the double-tap timeout, or at once when another view is clicked. It clears
     * pendingView before the callback, so a click raised inside OnSingleClick starts a new wait.
     */
    private final Runnable singleClickTask = new Runnable() {
        @Override
        public void run() {
            View view = pendingView;
            pendingView = null;
            callback.OnSingleClick(view);
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same view clicked again before the timeout: the queued single click is dropped
            // and only the double click is reported.
            if (pendingView == v) {
                handler.removeCallbacks(singleClickTask);
                pendingView = null;
                callback.OnDoubleClick(v);
            } else {
                // A click waiting on another view is reported at once as a single click.
                if (pendingView != null) {
                    handler.removeCallbacks(singleClickTask);
                    singleClickTask.run();
                }
                pendingView = v;
                handler.postDelayed(singleClickTask, ViewConfiguration.getDoubleTapTimeout());
            }
        }
    };

    public DoubleClickListener(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Installs the detector as the view's OnClickListener.
     */
    public void registerDoubleClickListener(View view) {
        view.setOnClickListener(clickListener);
    }

    public interface ClickCallback {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }
}
