/*
 * RecyclerView adapter that lists video results plus one trailing footer row whose text follows
 * footerState. The item count is the number of videos plus one. The last position always gets view
 * type 5, the footer, and every other position is a video row. Video rows load thumbnails through
 * Universal Image Loader with shared display options and fade them in when loading completes,
 * through a listener that holds weak references. updateFooterView changes the footer state and
 * rebinds only the last row; addDatas replaces the contents and addData appends to them.
 */
package com.lorrono.bignewsevents.module.common.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvirel.quickdev.baseadapter.recyler.CommonRecyclerViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoBean> videos;
    private Context context;
    /**
     * The footer text follows this value: 0 shows the loading text, 1 the no-more text and 3 the
     * not-found text, while 2 and 4 leave the footer as it was. The default of 0 means the loading
     * text shows until it is updated.
     */
    private int footerState = 0;


    /**
     * Shared by every video row: RGB_565 decoding with sampled scaling and disk plus memory
     * caching, where the later cacheOnDisk(true) overrides the earlier false. The default
     * background shows while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)                                                          // 设置图片的解码类型
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)                                                // 设置图片的缩放类型
            .cacheOnDisk(false)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.video_image_default_bg)                                  // 设置图片正在加载时显示的图片
            .showImageOnFail(R.drawable.video_image_default_bg)                                     // 设置加载失败要显示的图片
            .showImageForEmptyUri(R.drawable.video_image_default_bg)                                // 设置 uri 为空和不合法时也要显示的图片
            .build();

    private ResultClickListener listener;

    public VideoListAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Clears before copying, so passing the adapter's own list would leave it empty.
     */
    public void addDatas(List<VideoBean> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();

    }

    public void addData(List<VideoBean> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();

    }

    public void setSearchResultClickListner(ResultClickListener listner) {
        this.listener = listner;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 5 is the footer type that getItemViewType returns for the last position.
        if (viewType == 5) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_poster_footer, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_index_vedio, parent, false);

        return new VideoViewHolder(view);
    }


    public void updateFooterView(int status) {

        footerState = status;
        // The footer is always the last item. For example, with 10 videos it sits at position 10,
        // and only that row is rebound.
        notifyItemChanged(getItemCount() - 1);

    }

    @Override
    public int getItemViewType(int position) {

        // With an empty list the count is 1, so position 0 is the footer and no video row is
        // bound.
        if (position == (getItemCount() - 1)) {
            return 5;
        }

        // Every other position falls back to the default type, so onCreateViewHolder builds a
        // video row for it.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final int viewType = getItemViewType(position);

        if (viewType == 5) {

            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Text and visibility are set only for states 0, 1 and 3, so states 2 and 4 keep
            // whatever the footer last showed.
            switch (footerState) {
                case 0:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("正在加载...");
                    break;

                case 1:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("没有更多了");
                    break;

                case 2:

                    break;
                case 3:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("抱歉，没有找到相关的视频");
                    break;
                case 4:

                    break;
            }

        } else {

            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // The listener receives this adapter and this row's image view so that it can start
            // the fade-in once the bitmap arrives.
            ImageLoader.getInstance().displayImage(videos.get(position).getThumbnail(), videoViewHolder.thumbnail, displayOptions, new FadeInImageListener(this, videoViewHolder.thumbnail));

            videoViewHolder.titleView.setText(videos.get(position).getTitle());

            videoViewHolder.titleView.setTextColor(Color.parseColor("#212121"));

            // A play count of zero or less hides both the count and the point view next to it, and
            // a positive count shows both.
            if (videos.get(position).getPlay_count() <= 0) {
                videoViewHolder.playNumView.setVisibility(View.GONE);
                videoViewHolder.pointView.setVisibility(View.GONE);
            } else {
                videoViewHolder.playNumView.setVisibility(View.VISIBLE);
                // For example, a count of 120 displays as "120次播放".
                videoViewHolder.playNumView.setText(videos.get(position).getPlay_count() + "次播放");
                videoViewHolder.pointView.setVisibility(View.VISIBLE);
            }

            if (!(TextUtils.isEmpty(videos.get(position).getPublished_at()))) {
                // The published_at string is converted to a time by DateUtils and then formatted
                // as a standard date.
                videoViewHolder.dateView.setText(DateUtils.getStandardDate(DateUtils.getTimeFromDate(videos.get(position).getPublished_at())));
            }

            // The click listener captures the bind-time position and passes the VideoBean at that
            // position to the ResultClickListener.
            videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSearchResultClick(videos.get(position));
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, which always exists even when there are no videos.
        return videos.size() + 1;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;
        TextView playNumView;
        TextView dateView;
        View pointView;
        RelativeLayout container;

        public VideoViewHolder(View view) {

            super(view);
            container = (RelativeLayout) view.findViewById(R.id.item_index_vedio_rl);
            thumbnail = (ImageView) view.findViewById(R.id.item_vedio_iv);
            titleView = (TextView) view.findViewById(R.id.item_vedio_title_tv);
            playNumView = (TextView) view.findViewById(R.id.vedio_play_num_data_tv);
            pointView = view.findViewById(R.id.vedio_play_data_point);
            dateView = (TextView) view.findViewById(R.id.vedio_play_data_tv);
        }
    }

    public class FooterViewHolder extends CommonRecyclerViewHolder {


        TextView tipView;


        public FooterViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    public interface ResultClickListener {
        void onSearchResultClick(VideoBean bean);
    }

    private static final class FadeInImageListener implements ImageLoadingListener {

        /**
         * Weak references keep a pending image load from holding the adapter or the row's view
         * alive.
         */
        private WeakReference<VideoListAdapter> adapterRef = null;
        private WeakReference<ImageView> imageRef = null;


        public FadeInImageListener(VideoListAdapter adapter, ImageView imageView) {
            adapterRef = new WeakReference<VideoListAdapter>(adapter);
            imageRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            VideoListAdapter adapter = adapterRef.get();
            ImageView image = imageRef.get();
            // If either reference has been cleared, the bitmap is shown without the fade-in.
            if (adapter != null && image != null) {
                adapter.startFadeIn(image);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    }

    /**
     * Loads the fade_in animation from the application context, attaches it to the image view and
     * starts it.
     */
    private void startFadeIn(ImageView imageView) {
        Animation fadeIn = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        imageView.setAnimation(fadeIn);
        fadeIn.start();
    }

}
