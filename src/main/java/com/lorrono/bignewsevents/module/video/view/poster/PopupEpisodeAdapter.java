/*
 * Episode list for a popup. It reads its videos from PlaylistManager and shows the current video
 * with a red title and the others in white. A tap, when a listener is set, makes that video
 * current, rebinds every row and then notifies the listener; no network check is made before
 * switching.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

public class PopupEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<VideoBean> videos;
    private PopupEpisodeListener listener;

    public PopupEpisodeAdapter() {
        inflater = LayoutInflater.from(MyApplication.g_context);
        // The list is fetched once, at construction; getVideos is not consulted again afterwards.
        videos = PlaylistManager.getInstance().getVideos();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopupEpisodeHolder(inflater.inflate(R.layout.popup_anthology_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PopupEpisodeHolder) {
            PopupEpisodeHolder episodeHolder = (PopupEpisodeHolder) holder;
            // Positions index the same list that getItemCount sizes, so they line up as long as
            // the list is unchanged between notifies.
            final VideoBean video = videos.get(position);
            episodeHolder.titleView.setText(video.getTitle());

            //判断当前播放
            if (PlaylistManager.getInstance().getCurrentVideo().getId()==video.getId()){
                // This comparison runs on every bind, so PlaylistManager must hold a current video
                // while the popup is shown. The white else branch resets the color on recycled
                // holders.
                episodeHolder.titleView.setTextColor(ContextCompat.getColor(	//字体高亮
                        MyApplication.g_context,R.color.red));
            }else{
                episodeHolder.titleView.setTextColor(ContextCompat.getColor(
                        MyApplication.g_context,R.color.white));
            }
            episodeHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The current video is set before notifyDataSetChanged, so the redraw
                        // moves the red highlight to this row before the listener reacts.
                        PlaylistManager.getInstance().setCurrentVideo(video);
                        notifyDataSetChanged();
                        listener.onEpisodeClicked(video);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setIndexAdapterItemClickListener(PopupEpisodeListener listener) {
        this.listener = listener;
    }

    public  interface PopupEpisodeListener {
        void onEpisodeClicked(VideoBean video);
    }

    class PopupEpisodeHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;

        public PopupEpisodeHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            titleView=(TextView)view.findViewById(R.id.video_title);

        }
    }
}
