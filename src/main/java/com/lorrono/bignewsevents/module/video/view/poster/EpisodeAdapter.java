/*
 * Shows episodes as rows with a thumbnail and title, and highlights the one PlaylistManager holds
 * as current. A tap, when a listener is set and the network is available, makes that video current
 * in the shared PlaylistManager, rebinds every row so the highlight moves, and then tells the
 * listener. Offline, a tap only shows a toast. setVideos swaps the list without notifying, so the
 * caller has to refresh the adapter afterwards.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<VideoBean> videos;
    private EpisodeClickListener listener;
    /**
     * One options object is shared by every row. RGB_565 uses half the bitmap memory of ARGB_8888,
     * images are downsampled by an integer factor and cached in memory and on disk, and a default
     * background shows while each image loads.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                  .cacheOnDisk(false)
                  .cacheOnDisk(true)
                  .cacheInMemory(true)
                  .showImageOnLoading(R.drawable.video_image_default_bg)
                  .build();

    public EpisodeAdapter(List<VideoBean> videos) {
        inflater = LayoutInflater.from(MyApplication.g_context);
        this.videos = videos;

    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeHolder(inflater.inflate(R.layout.poster_item_episode_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpisodeHolder) {
            EpisodeHolder episodeHolder = (EpisodeHolder) holder;
            // The position is not range-checked here. getItemCount sizes this same list, so the
            // two agree as long as the list is not changed without a notify.
            final VideoBean video = videos.get(position);
            episodeHolder.titleView.setText(video.getTitle());
            ImageLoader.getInstance().displayImage(video.getThumbnail(), episodeHolder.thumbView, imageOptions);
            //判断当前播放
            if (PlaylistManager.getInstance().getCurrentVideo().getId()==video.getId()){
                // getCurrentVideo() is dereferenced on every bind, so PlaylistManager must hold a
                // current video whenever this list is shown. The else branch resets both the
                // overlay and the title color, because recycled holders keep their old state.
                episodeHolder.playingLayout.setVisibility(View.VISIBLE);
                episodeHolder.titleView.setTextColor(ContextCompat.getColor(	//字体高亮
                        MyApplication.g_context,R.color.font_color_highlight_blue));
            }else{
                episodeHolder.playingLayout.setVisibility(View.GONE);
                episodeHolder.titleView.setTextColor(ContextCompat.getColor(
                        MyApplication.g_context,R.color.font_color_light_black));
            }
            episodeHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing at all, not even moving the
                    // highlight.
                    if (null != listener) {
                        //网络可用
                        if (NetworkUtils.isNetworkAvailable()){
                            // The order matters. The current video is set before
                            // notifyDataSetChanged so the rebind highlights this row, and before
                            // the listener runs so the listener sees the new current video.
                            PlaylistManager.getInstance().setCurrentVideo(video);
                            notifyDataSetChanged();
                            listener.onEpisodeClicked(video);
                        }else{
                            ToastUtils.showToast(MyApplication.g_context.getResources().getString(R.string.toast_network_unavailable));
                        }
                     }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setIndexAdapterItemClickListener(EpisodeClickListener listener) {
        this.listener = listener;
    }

    public  interface EpisodeClickListener {
        void onEpisodeClicked(VideoBean video);
    }

    class EpisodeHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        RelativeLayout playingLayout;
        TextView titleView;
        ImageView thumbView;

        public EpisodeHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            playingLayout=(RelativeLayout)view.findViewById(R.id.video_playing_layout);
            titleView = (TextView) view.findViewById(R.id.video_title);
            thumbView = (ImageView) view.findViewById(R.id.video_img);
        }
    }
}
