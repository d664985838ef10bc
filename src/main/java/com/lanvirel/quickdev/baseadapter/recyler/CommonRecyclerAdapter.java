package com.lanvirel.quickdev.baseadapter.recyler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter with one item layout. Subclasses fill each item in convert.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    /**
     * Must not be null: getItemCount reads its size directly, unlike CommonAdapter.
     */
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private final int mLayoutId;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        // Every item uses the same layout; viewType is ignored.
        return new CommonRecyclerViewHolder(view, mLayoutId);
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        // convert also gets the position, for listeners that need it.
        convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Returns the list itself, not a copy. Changes to it show only after a notify call.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Binds the item at position to its holder.
     */
    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    /**
     * Holder of a fixed view, such as a header or footer, that needs no binding.
     */
    protected static class HeaderHolder extends CommonRecyclerViewHolder {
        /**
         * Built around an already inflated view; nothing in this class inflates or creates one.
         */
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
