/*
 * Backs an adapter-based list of past search keywords, showing at most showCount rows. Tapping a
 * row's text hands its keyword to a HistoryListener. Tapping the row's delete area removes that
 * keyword, redraws the rows and passes the shortened list to the listener to save. The list is
 * held by reference, so deletions and setAllData change the caller's list too.
 */
package com.lorrono.bignewsevents.module.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Starts at 0, so getCount returns 0 until setShowCount is called.
     */
    private int showCount;
    private List<String> data;
    private Context context;
    private HistoryListener listener;

    public SearchHistoryAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        } else {
            // This caps the rows at showCount. For example, 7 keywords with showCount 5 give 5
            // rows, and 3 keywords give 3 rows.
            return (data.size() >= showCount) ? showCount : data.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        // A recycled row keeps its holder in the view tag, so the views are looked up only once
        // per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_history, viewGroup, false);
            view.setTag(new HistoryViewHolder(view));
        }

        HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        holder.textView.setText(data.get(position));
        // The listener is set again on every bind so that it captures this row's current position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.goSearch(data.get(position));
                }
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guards against a position made stale by an earlier removal before the list
                // was rebound.
                if (position < data.size()) {
                    // remove(Object) drops the first equal string, so with duplicate keywords the
                    // earliest matching entry is the one removed.
                    data.remove(data.get(position));
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.saveHistory(data);
                    }
                }
            }
        });

        return view;
    }

    /**
     * setData swaps the reference, while setAllData below copies into the current list and so
     * needs that list to be non-null.
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setAllData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
        notifyDataSetChanged();
    }

    public void setSearchHistoryItemClickListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        void goSearch(String key);

        void saveHistory(List<String> keys);
    }

    class HistoryViewHolder {
        TextView textView;
        FrameLayout deleteLayout;
        RelativeLayout rootLayout;

        public HistoryViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.search_history_tv);
            deleteLayout = (FrameLayout) view.findViewById(R.id.search_history_delete_fl);
            rootLayout = (RelativeLayout) view.findViewById(R.id.search_history_rl);
        }
    }
}
