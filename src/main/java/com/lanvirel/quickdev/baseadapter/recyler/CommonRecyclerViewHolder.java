package com.lanvirel.quickdev.baseadapter.recyler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * RecyclerView holder that caches the child views looked up by id.
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * The cache lives as long as the holder. RecyclerView reuses the holder for other items, and
     * itemView stays the same, so cached views stay valid.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * layoutId names the layout itemView was inflated from. Lookups only need the view, so it is
     * not kept.
     */
    public CommonRecyclerViewHolder(View itemView, int layoutId) {
        this(itemView);
    }

    /**
     * Finds the child view with this id, once per holder.
     */
    public View findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id not in itemView caches null and is looked up again next time.
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setVisibility(int viewId, int visibility) {
        // Throws NullPointerException when itemView has no view with this id, as do the setters
        // below.
        findViewById(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) findViewById(viewId)).setImageResource(resId);
    }

    /**
     * Replaces any listener set on that view in an earlier bind.
     */
    public void setOnlickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }
}
