package com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.widget.WeiboListLoadingFooter;

/**
 * Sets the loading footer of a list whose adapter is an EndlessWrapperAdapter.
 */
public class FooterViewHelper {

    /**
     * Shows the footer in the given state, adding it first if needed, and scrolls to it. Does
     * nothing when the list holds fewer than pageSize rows (a single short page has no more).
     * errorListener is set on the footer for NetWorkError, where a tap retries.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          WeiboListLoadingFooter.FooterState state, View.OnClickListener errorListener) {
        // Nothing happens while the activity is closing or when the adapter is not the wrapper.
        if (activity == null || activity.isFinishing() || !(recyclerView.getAdapter() instanceof EndlessWrapperAdapter)) {
            return;
        }
        EndlessWrapperAdapter adapter = (EndlessWrapperAdapter) recyclerView.getAdapter();
        // Example: with pageSize 20, a first page of 12 rows was the last, so no footer is shown.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        // The cast assumes the first footer is a WeiboListLoadingFooter. Only one is ever added
        // here; later calls reuse it.
        WeiboListLoadingFooter footer = (WeiboListLoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new WeiboListLoadingFooter(activity);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (state == WeiboListLoadingFooter.FooterState.NetWorkError) {
            // The listener is set only for NetWorkError; other states keep whatever listener was
            // set before.
            footer.setOnClickListener(errorListener);
        }
        // Scrolls so the new footer state is visible.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Sets the state of a footer already shown; does nothing without one.
     */
    public static void setFooterViewState(RecyclerView recyclerView, WeiboListLoadingFooter.FooterState state) {
        if (recyclerView.getAdapter() instanceof EndlessWrapperAdapter) {
            View footer = ((EndlessWrapperAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer != null) {
                ((WeiboListLoadingFooter) footer).setState(state);
            }
        }
    }

    /**
     * The footer's state, or Normal without one.
     */
    public static WeiboListLoadingFooter.FooterState getFooterViewState(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof EndlessWrapperAdapter) {
            View footer = ((EndlessWrapperAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer != null) {
                return ((WeiboListLoadingFooter) footer).getState();
            }
        }
        return WeiboListLoadingFooter.FooterState.Normal;
    }
}
