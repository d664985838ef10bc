package com.lanvirel.quickdev.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter with one row layout. Subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The rows; may be null, which shows an empty list.
     */
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Only called for positions below getCount, so a null list is never read here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the holder of a reused row, or one with a freshly inflated row.
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, position, convertView, parent, mLayoutId);
        // Called for every row shown, reused or new. convert must set every view it touches, or a
        // reused row keeps the previous item's values.
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Binds one item to its row.
     */
    public abstract void convert(ViewHolder holder, T item);
}
