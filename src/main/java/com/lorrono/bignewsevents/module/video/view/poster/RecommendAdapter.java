/*
 * Fills a list with a fixed twenty rows, each titled with its position. It reuses the episode-list
 * row layout and reads no data source.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;

class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    public RecommendAdapter() {
        inflater = LayoutInflater.from(MyApplication.g_context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(inflater.inflate(R.layout.poster_item_episode_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendHolder) {
            RecommendHolder recommendHolder = (RecommendHolder) holder;
            // Only the title view is set, so the other views in that row layout keep whatever the
            // layout XML gives them.
            recommendHolder.titleView.setText("recommend: " + position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is constant, so positions 0 to 19 are always bound.
        return 20;
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public RecommendHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.video_title);

        }
    }
}
