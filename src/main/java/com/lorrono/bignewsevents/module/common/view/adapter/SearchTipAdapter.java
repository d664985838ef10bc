/*
 * Shows video titles as tappable suggestion rows, and a tap on a row's container passes that row's
 * VideoBean to the TipClickListener. setData replaces the list and addData appends to it; both
 * redraw the rows.
 */
package com.lorrono.bignewsevents.module.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

public class SearchTipAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean> items;
    private TipClickListener listener;

    public SearchTipAdapter(List<VideoBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, although getItem and addData still expect a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            // The row is inflated without a parent and cached with its holder in the view tag for
            // reuse.
            view = View.inflate(context, R.layout.item_search, null);
            view.setTag(new TipViewHolder(view));
        }

        TipViewHolder tipViewHolder = (TipViewHolder) view.getTag();
        tipViewHolder.titleView.setText(items.get(position).getTitle());
        // Clears any compound drawables so that a recycled row shows only the title.
        tipViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tipViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {

                    listener.onSearchTipAdapterClick(items.get(position));

                }
            }

        });
        return view;
    }

    public void setOnSearchTipAdapterClickListner(TipClickListener listner) {
        this.listener = listner;
    }


    public void setData(List<VideoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list passed in the constructor or setData, so that list must be
     * non-null and modifiable.
     */
    public void addData(List<VideoBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    class TipViewHolder {
        TextView titleView;
        RelativeLayout container;

        public TipViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.search_item_tv);
            container = (RelativeLayout) view.findViewById(R.id.search_item_rl);
        }
    }


    public interface TipClickListener {
       void onSearchTipAdapterClick(VideoBean bean);
    }


}
