package com.lorrono.bignewsevents.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, with auto load enabled, asks its listener for more when scrolling stops
 * on the last row (the layout manager is a LinearLayoutManager).
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private boolean autoLoadMore;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a scroll that has come to rest counts. With auto load off, no listener or no
        // adapter, nothing is asked.
        if (state != SCROLL_STATE_IDLE || !autoLoadMore || loadMoreListener == null || getAdapter() == null) {
            return;
        }
        // Any layout manager other than a LinearLayoutManager makes this cast fail.
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // This matches on every stop at the end, so the listener must cope with repeated calls. An
        // empty list matches too: no visible row gives −1, which equals 0 − 1.
        if (last == getAdapter().getItemCount() - 1) {
            // Posted: the adapter may change with the answer, which must not happen in this pass.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
