/*
 * Wraps an adapter so that its rows come first and footer views follow. Positions below the inner
 * count go to the inner adapter unchanged. Later positions map to footers through view types
 * counted up from Integer.MIN_VALUE. The constructor registers an observer on the inner adapter,
 * so each change it announces is re-announced here at the same positions; this holds because every
 * footer sits after the inner rows.
 */
package com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an inner adapter's rows followed by footer views, passing the inner adapter's change
 * notices on.
 */
public class EndlessWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of the footers: this value plus the footer's index. */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> footerViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public EndlessWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        // getItemCount already includes the new footer, so its last position is the one inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The first footer, or null.
     */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        // With 20 inner rows, position 21 is the second footer and gets the type MIN_VALUE + 1.
        return position < innerCount ? innerAdapter.getItemViewType(position) : TYPE_FOOTER + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An inner view type inside this range would be taken for a footer.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            View footer = footerViews.get(viewType - TYPE_FOOTER);
            // RecyclerView needs its own LayoutParams on child views; MATCH_PARENT stretches the
            // footer across the list.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are shown as they are, with nothing to bind.
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
