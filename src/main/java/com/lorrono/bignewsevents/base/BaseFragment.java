package com.lorrono.bignewsevents.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.lorrono.bignewsevents.utils.NetworkUtils;

/**
 * Base of the app's fragments. While its view exists the fragment listens for connectivity
 * changes, reported through onNetworkConnected / onNetworkDisconnected, and for the actions it adds
 * in onAddAction, reported through onReceiveBroadcast.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The host screen, set in onAttach.
     */
    protected BaseActivity activity;

    /**
     * Main-thread handler whose messages go to handleMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Returning true keeps the Handler's own handleMessage from running as well.
        @Override
        public boolean handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
            return true;
        }
    });

    /**
     * Set and read by subclasses to remember that the network was lost.
     */
    protected boolean networkUnavailable;

    /**
     * Set in onActivityCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host extends BaseActivity, so every host screen
        // must extend it.
        activity = (BaseActivity) context;
    }

    /**
     * Registers the receiver here, after onViewCreated has run in full, so a connectivity
     * broadcast delivered at once finds the subclass's views and presenters in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Subclass actions join the connectivity filter, so one receiver serves both kinds of
        // broadcast.
        onAddAction(filter);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // The current network state is queried; the broadcast's extras are not read.
                    if (NetworkUtils.isNetworkAvailable()) {
                        onNetworkConnected();
                    } else {
                        onNetworkDisconnected();
                    }
                } else {
                    onReceiveBroadcast(context, intent);
                }
            }
        };
        // Registered on the host, which outlives the view; onDestroyView removes it again.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated; when the view is made again, a new
        // receiver is registered there.
        activity.unregisterReceiver(receiver);
        receiver = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops pending messages so none reach handleMessage after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called by the host on a back press while this fragment is visible. Returns true when the
     * fragment consumed it; the default leaves it to the host.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract void handleMessage(Message msg);

    /**
     * Called on every connectivity broadcast that finds the network up, not only on a change, so
     * it can repeat.
     */
    public abstract void onNetworkConnected();

    public abstract void onNetworkDisconnected();

    /**
     * Adds the actions the fragment wants to receive besides connectivity changes.
     */
    public abstract void onAddAction(IntentFilter filter);

    /**
     * Receives every broadcast whose action is not CONNECTIVITY_ACTION.
     */
    public abstract void onReceiveBroadcast(Context context, Intent intent);
}
