/*
 * Backs a RecyclerView that lists VideoBean items between an optional header view and one footer
 * showing a loading status. The adapter keeps its own list: addDatas replaces it, addNextDatas
 * extends it, and each is followed by a full refresh. The header sits at 0 when set, videos are
 * shifted by one, the footer is last, and every row in between is a video. Taps on a row hand the
 * VideoBean to an ItemClickListener. Covers load through the shared ImageLoader, with a weakly
 * held listener that fades them in.
 */
package com.lorrono.bignewsevents.module.home.view.adapter;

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
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.lorrono.bignewsevents.utils.DateUtils;
import com.lorrono.bignewsevents.utils.PlayCountFormatter;
import com.lanvirel.quickdev.baseadapter.recyler.CommonRecyclerViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IndexAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list and never replaces it; incoming lists are copied in with addAll.
     */
    private List<VideoBean> videos = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private ItemClickListener itemClickListener;
    /**
     * Status code from updateFooterView. It starts at 0, which binds as the loading text.
     */
    private int footerState;
    private View headerView;
    /**
     * All three types are decided purely by position in getItemViewType, never by the data.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_VEDIO = 2;
    private static final int TYPE_FOOTER = 3;



    public IndexAllAdapter() {
        super();
        // The second cacheOnDisk call overrides the first, so covers are cached on disk as well as
        // in memory. The default background shows while loading and for empty URIs.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.video_image_default_bg)
                .showImageOnFail(R.drawable.shape_detail_img_bg)
                .showImageForEmptyUri(R.drawable.video_image_default_bg)
                .build();
    }

    public void setHeaderView(View headerView){
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Appends the next page; notifyDataSetChanged rebinds every row, the footer included.
     */
    public void addNextDatas(List<VideoBean> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; an empty list leaves only the header and footer rows.
     */
    public void addDatas(List<VideoBean> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (headerView != null && viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(headerView);
        } else {
            switch (viewType) {
                case TYPE_VEDIO:
                    holder = new SimpleVideoViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_index_vedio, parent, false));
                    break;
                case TYPE_FOOTER:
                    holder = new PosterFooterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_footer, parent, false));
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderTemp, int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                PosterFooterViewHolder holder = (PosterFooterViewHolder) holderTemp;
                // footer state codes as passed to updateFooterView
                switch (footerState) {
                    // The codes map as follows: 0 loading, 7 tip hidden, 5 load failed with
                    // pull-to-retry, 1 no more items, and 6 network failure with pull-to-retry.
                    // Any other code leaves the tip as it was.
                    case 0:
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText("正在加载...");
                        break;
                    case 7:
                        holder.tipText.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText("加载失败,上拉重试");
                        break;
                    case 1:
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText("没有更多了");
                        break;
                    case 6:
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText("网络连接失败,上拉重试");
                        break;
                    default:
                        break;
                }

            } else {
                SimpleVideoViewHolder holder = (SimpleVideoViewHolder) holderTemp;
                // Position minus one skips the header row, so position 1 reads the first video.
                final VideoBean data = videos.get(position - 1);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The bean is looked up again at tap time, using the position captured
                            // at bind time.
                            itemClickListener.goToPlay(videos.get(position - 1));
                        }
                    }
                });
                // The tag is set to the thumbnail as soon as the load starts. Rebinding the same
                // URL then skips a second request, even if the first has not finished.
                if (holder.coverView.getTag() == null || !(holder.coverView.getTag()).equals(data.getThumbnail())) {
                    ImageLoader.getInstance().displayImage(data.getThumbnail(), holder.coverView, imageOptions, new CoverLoadListener(this,holder.coverView));
                    holder.coverView.setTag(data.getThumbnail());
                }
                holder.titleText.setText(data.getTitle());
                holder.titleText.setTextColor(Color.parseColor("#212121"));
                // Zero or negative play counts hide both the count text and its dot.
                if (data.getPlay_count() <= 0) {
                    holder.playCountText.setVisibility(View.GONE);
                    holder.playPoint.setVisibility(View.GONE);
                } else {
                    holder.playCountText.setVisibility(View.VISIBLE);
                    holder.playCountText.setText(PlayCountFormatter.formatPlayCount(data.getPlay_count()) + "次播放");
                    holder.playPoint.setVisibility(View.VISIBLE);
                }
                String playedAtDate = data.getPublished_at();
                // Only non-empty dates are converted; null counts as empty.
                if (!TextUtils.isEmpty(playedAtDate)) {
                    String playedAtStr = DateUtils.getStandardDate(DateUtils.getTimeFromDate(playedAtDate));
                    holder.playDateText.setText(playedAtStr);
                }
            }
        }
    }

    /**
     * Rebinds only the footer, which is the last position.
     */
    public void updateFooterView(int status) {
        footerState = status;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and no videos, position 0 is the header and 1 is the footer. With neither,
        // the lone row is the footer.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_VEDIO;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 videos with a header give 22 rows.
        int count = 0;
        if (videos != null) {
            count = videos.size();
        }
        if (headerView != null) {
            count += 1;
        }
        return count + 1;
    }

    public void setIndexAllAdapterItemClickLisenter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class SimpleVideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView coverView;
        TextView playCountText;
        View playPoint;
        TextView playDateText;
        RelativeLayout container;

        public SimpleVideoViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_index_vedio_rl);
            coverView = (ImageView) itemView.findViewById(R.id.item_vedio_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_vedio_title_tv);
            playCountText = (TextView) itemView.findViewById(R.id.vedio_play_num_data_tv);
            playPoint = itemView.findViewById(R.id.vedio_play_data_point);
            playDateText = (TextView) itemView.findViewById(R.id.vedio_play_data_tv);
        }
    }

    class PosterFooterViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public PosterFooterViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    public class HeaderViewHolder extends CommonRecyclerViewHolder {


        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the bean under the tapped row.
     */
    public interface ItemClickListener {
        void goToPlay(VideoBean votesBean);
    }

    private void fadeInView(ImageView coverView) {
        Animation animation = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        coverView.setAnimation(animation);
        animation.start();
    }

    /**
     * Holds the adapter and the cover weakly, so a pending load keeps neither alive. Only
     * completion is handled: it fades the cover in when both are still reachable.
     */
    private static final class CoverLoadListener implements ImageLoadingListener {

        private WeakReference<IndexAllAdapter> adapterRef;
        private WeakReference<ImageView> viewRef;

        public CoverLoadListener(IndexAllAdapter adapter,ImageView coverView) {
            adapterRef = new WeakReference<IndexAllAdapter>(adapter);
            viewRef = new WeakReference<ImageView>(coverView);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            IndexAllAdapter adapter = adapterRef.get();
            ImageView coverView = viewRef.get();
            if (adapter != null && coverView != null) {
                adapter.fadeInView(coverView);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }


}
