package com.lanvirel.quickdev.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder of one list row for CommonAdapter. It is kept as the row view's tag and caches the
 * child views looked up by id.
 */
public class ViewHolder {
    /**
     * Per row: ids map to child views of this row only.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The parent supplies layout parameters, but the view is not attached to it; the list adds
        // the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how getViewHolder finds this holder when the row comes back for reuse.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of convertView, or inflates layoutId into a new row when there is no
     * view to reuse.
     */
    public static ViewHolder getViewHolder(Context context, int position, View convertView,
                                           ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A reused row must have been made by this class; any other tag fails this cast.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Finds the child view with this id, once per row.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id not in the row caches null, so it is looked up again on the next call.
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }
}
