package com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when the list stops scrolling with its last row in view. Needs a
 * LinearLayoutManager.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast throws for any other layout manager. The position is remembered so the idle
        // check below can use it.
        lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Fires only when scrolling stops, and never on an empty list. It fires again each time
        // scrolling stops at the end, so callers must ignore a load already running. With
        // EndlessWrapperAdapter the count includes footers.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * The end of the list came into view; subclasses load the next page.
     */
    public void onLoadNextPage(View view) {
    }
}
