/*
 * Shows all videos beneath a header row. Position 0 is a subtitle row with a close button, and
 * each later position holds one video with its title and play count, with the current video's
 * title in blue. All taps go to one VideoListListener: the close button calls onPopBackClicked. A
 * video tap, when online and with a listener set, makes that video current in PlaylistManager,
 * rebinds all rows and calls onVideoClicked; offline it shows a toast.
 */
package com.lorrono.bignewsevents.module.video.view.poster;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.module.video.playlist.PlaylistManager;
import com.lorrono.bignewsevents.utils.NetworkUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<VideoBean> videos;
    /**
     * Position of the header row. Nothing here changes it from 0, and the position - 1 offset in
     * onBindViewHolder relies on the header being first.
     */
    private int selectedIndex = 0;
    private VideoListListener listener;

    public VideoListAdapter(List<VideoBean> videos) {
        inflater = LayoutInflater.from(MyApplication.g_context);
        this.videos = videos;
    }

    @Override
    public int getItemViewType(int position) {
        // subtitle 0 video item 1
        int type = 1;
        // Type 0 is the subtitle header and type 1 is a video row. With selectedIndex at 0,
        // position 0 gets type 0 and every other position gets type 1.
        if (position==selectedIndex){
            type=0;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null for any view type other than 0 or 1, but getItemViewType only yields
        // those two.
        RecyclerView.ViewHolder viewHolder=null;
        switch (viewType){
            case 0:
                viewHolder=new SubtitleHolder(inflater.inflate(R.layout.all_episode_list_subtitle, parent, false));
                break;
            case 1:
                viewHolder=new VideoItemHolder(inflater.inflate(R.layout.all_episode_list_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubtitleHolder){
            ((SubtitleHolder) holder).closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPopBackClicked();
                    }
                }
            });
        }else if (holder instanceof VideoItemHolder){
            final VideoItemHolder vItemHolder = (VideoItemHolder) holder;
            // Shift by one to skip the header. With 3 videos getItemCount is 4, and position 2
            // binds videos.get(1).
            final VideoBean video = videos.get(position - 1);
            vItemHolder.titleView.setText(video.getTitle());
            // The play count is followed by a fixed Chinese suffix meaning "plays".
            vItemHolder.playCountView.setText(video.getPlay_count()+"次播放");
            // This comparison runs on every bind, so PlaylistManager must hold a current video
            // before the list is shown. The else branch resets the color on recycled rows.
            if (PlaylistManager.getInstance().getCurrentVideo().getId()==video.getId()){
                vItemHolder.titleView.setTextColor(ContextCompat.getColor(	//字体高亮
                                MyApplication.g_context,R.color.font_color_highlight_blue));
            }else{
                vItemHolder.titleView.setTextColor(ContextCompat.getColor(
                                MyApplication.g_context,R.color.font_color_light_black));
            }
            vItemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        //网络可用
                        if (NetworkUtils.isNetworkAvailable()) {
                            // The current video is set before notifyDataSetChanged so the redraw
                            // moves the blue highlight, and before the listener runs so the
                            // listener sees the new current video.
                            PlaylistManager.getInstance().setCurrentVideo(video);
                            notifyDataSetChanged();
                            listener.onVideoClicked(video);
                        } else {
                            ToastUtils.showToast(MyApplication.g_context.getResources().getString(R.string.toast_network_unavailable));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header alone.
        return videos.size() + 1;
    }



    class VideoItemHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleView;
        TextView playCountView;

        public VideoItemHolder(View itemView) {
            super(itemView);
            layout=(LinearLayout)itemView.findViewById(R.id.item_layout);
            titleView=(TextView)itemView.findViewById(R.id.video_title);
            playCountView=(TextView)itemView.findViewById(R.id.video_play_count);
        }
    }

    class SubtitleHolder extends RecyclerView.ViewHolder{
        TextView subtitleView;
        ImageView closeView;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitleView=(TextView)itemView.findViewById(R.id.subtitle);
            closeView=(ImageView)itemView.findViewById(R.id.exit);
        }
    }

    public void setVideoListListener(VideoListListener listener) {
        this.listener = listener;
    }

    public interface VideoListListener {
        void onPopBackClicked();

        void onVideoClicked(VideoBean videoBean);
    }
}
