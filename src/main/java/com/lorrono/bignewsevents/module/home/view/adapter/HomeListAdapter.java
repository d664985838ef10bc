/*
 * Feeds a RecyclerView with a home list made of an optional header view, rows from a HomeListData
 * list and one footer that is always last. getItemCount and getItemViewType lay out the positions:
 * the header is at 0 when set, data rows are shifted by one, and the footer comes last.
 * onCreateViewHolder builds a holder for each type, and onBindViewHolder fills it from the data
 * row at position minus one. Title, video and more rows take their type from each data item, and
 * taps on them reach an OnHomeItemClickListener with the row's adapter position. Cover images load
 * through the shared ImageLoader, and a weakly held listener fades each cover in once it has
 * loaded.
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
import com.lorrono.bignewsevents.entity.HomeListData;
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
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is assigned as given; adapter positions run one higher than indexes in
     * this list.
     */
    private List<HomeListData> data;
    private DisplayImageOptions imageOptions;
    private OnHomeItemClickListener itemClickListener;
    /**
     * Holds the last code passed to updateFooterView. Binding reacts only to 6 and 3, and the
     * initial value 0 matches neither.
     */
    private int footerState;
    /**
     * When non-null, this view takes position 0 and adds one to getItemCount.
     */
    private View headerView;
    /**
     * Types 0 (header) and 4 (footer) are decided by position. Types 1 to 3 come from
     * HomeListData.getItemType, so data items must carry one of them for onCreateViewHolder to
     * build a holder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_VEDIO_TITLE = 1;
    public static final int TYPE_VEDIO = 2;
    public static final int TYPE_VEDIO_MORE = 3;
    private static final int TYPE_FOOTER = 4;

    /**
     * Each callback receives the adapter position captured at bind time. That position counts the
     * header row, so the first data row reports 1 when a header is set.
     */
    public interface OnHomeItemClickListener {
        void goToPlay(int position);

        void seeMore(int position);

        void goShowAnalyze(int position);
    }

    public HomeListAdapter(List<HomeListData> data) {
        this.data = data;
        // Covers are decoded as RGB_565, downsampled by a power of two and cached in memory and on
        // disk. The loading and failure placeholder differs from the one shown for an empty URI.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.shape_detail_img_bg)
                .showImageOnFail(R.drawable.shape_detail_img_bg)
                .showImageForEmptyUri(R.drawable.video_image_default_bg)
                .build();
    }

    /**
     * Inserting at 0 moves every existing row, the footer included, down by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header holder wraps the single view supplied by the caller instead of inflating a
        // layout.
        if (headerView != null && viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(headerView);
        } else {
            switch (viewType) {
                case TYPE_VEDIO_TITLE:
                    holder = new TitleViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_vedio_title, parent, false));
                    break;
                case TYPE_VEDIO:
                    holder = new VideoViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_index_vedio, parent, false));
                    break;
                case TYPE_VEDIO_MORE:
                    holder = new MoreViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_vedio_more, parent, false));
                    break;
                case TYPE_FOOTER:
                    holder = new FooterViewHolder(LayoutInflater.from(MyApplication.g_context).inflate(R.layout.item_poster_footer, parent, false));
                    break;
            }
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderTemp, final int position) {
        // Header rows need no binding, because their content lives in headerView.
        if (getItemViewType(position) != TYPE_HEADER) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                FooterViewHolder holder = (FooterViewHolder) holderTemp;
                // footer state codes as passed to updateFooterView
                switch (footerState) {
                    // Code 6 shows the network-failure text and code 3 hides the tip. Any other
                    // code leaves the tip as it was last bound.
                    case 6:
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.tipText.setText("网络连接失败");
                        break;
                    case 3:
                        holder.tipText.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Position 0 is the header row, so the data index is position minus one; with a
                // header set, position 3 reads data.get(2).
                HomeListData itemData = data.get(position - 1);
                if (getItemViewType(position) == TYPE_VEDIO_TITLE) {
                    TitleViewHolder holder = (TitleViewHolder) holderTemp;
                    String title = itemData.getTitleText();
                    holder.titleText.setText(title);
                    holder.titleText.setTextColor(Color.parseColor("#212121"));
                } else if (getItemViewType(position) == TYPE_VEDIO) {
                    VideoViewHolder holder = (VideoViewHolder) holderTemp;
                    // Listeners are set again on every bind because holders are recycled, and the
                    // captured position must match the row now shown.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.goToPlay(position);
                            }
                        }
                    });
                    // The graph icon opens the video's play data.
                    holder.graphView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.goShowAnalyze(position);
                            }
                        }
                    });
                    VideoBean bean = itemData.getVideoBean();
                    // The tag holds the URI of the last finished load, and the cover is left alone
                    // when the tag already equals this thumbnail. Otherwise the tag is cleared so
                    // a stale value cannot match while the new load runs, and CoverLoadListener
                    // sets it again on completion.
                    if (holder.coverView.getTag() == null || !(holder.coverView.getTag()).equals(bean.getThumbnail())) {
                        holder.coverView.setTag(null);
                        ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.coverView, imageOptions, new CoverLoadListener(this,holder.coverView));
                    }
                    // These resets undo whatever layout a recycled holder carries: the play count
                    // row is shown, the title wraps to at most two lines and the statistics row is
                    // hidden.
                    holder.playCountLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setSingleLine(false);
                    holder.titleText.setMaxLines(2);
                    holder.statLayout.setVisibility(View.GONE);
                    holder.titleText.setText(bean.getTitle());
                    holder.titleText.setTextColor(Color.parseColor("#212121"));
                    // Zero or negative counts hide both the count text and the dot beside it.
                    // Positive counts are formatted and followed by a suffix.
                    if (bean.getPlay_count() <= 0) {
                        holder.playCountText.setVisibility(View.GONE);
                        holder.playPoint.setVisibility(View.GONE);
                    } else {
                        holder.playCountText.setVisibility(View.VISIBLE);
                        holder.playCountText.setText(PlayCountFormatter.formatPlayCount(bean.getPlay_count()) + "次播放");
                        holder.playPoint.setVisibility(View.VISIBLE);
                    }
                    String playedAtDate = bean.getPublished_at();
                    // TextUtils.isEmpty is true for null and for an empty string, so the date
                    // conversion runs only on a non-empty published_at.
                    if (!TextUtils.isEmpty(playedAtDate)) {
                        String playedAtStr = DateUtils.getStandardDate(DateUtils.getTimeFromDate(playedAtDate));
                        holder.playDateText.setText(playedAtStr);
                    }
                } else if (getItemViewType(position) == TYPE_VEDIO_MORE) {
                    MoreViewHolder holder = (MoreViewHolder) holderTemp;
                    holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.seeMore(position);
                            }
                        }
                    });
                    holder.moreText.setTextColor(MyApplication.g_context.getResources().getColor(R.color.font_color_highlight_blue));
                }
            }
        }
    }

    /**
     * Stores the code and rebinds only the last row, which is the footer, so the new state shows
     * without a full refresh.
     */
    public void updateFooterView(int status) {
        footerState = status;
        notifyItemChanged(getItemCount() - 1);
    }


    @Override
    public int getItemCount() {
        // Counts data rows, plus one for a header if set, plus one footer; five items with a
        // header give 7 rows, with the footer at 6.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        if (headerView != null) {
            count += 1;
        }
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so position 0 is never the footer while a header exists.
        // With no header and no data, the single row at 0 is the footer.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return data.get(position - 1).getItemType();
        }
    }

    public void setIndexAdapterItemClickListener(OnHomeItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Loads the fade_in animation from the application context and starts it on the cover each
     * time a load completes.
     */
    private void fadeInView(ImageView coverView) {
        Animation animation = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        coverView.setAnimation(animation);
        animation.start();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.vedio_title_tv);
        }
    }

    /**
     * Looks up each view of item_index_vedio once, so binding avoids repeated findViewById calls.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleText;
        ImageView coverView;
        TextView playCountText;
        View playPoint;
        TextView playDateText;
        ImageView graphView;
        TextView statPromptText;
        TextView statText;
        RelativeLayout statLayout;
        RelativeLayout playCountLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_index_vedio_rl);
            coverView = (ImageView) itemView.findViewById(R.id.item_vedio_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_vedio_title_tv);
            playCountText = (TextView) itemView.findViewById(R.id.vedio_play_num_data_tv);
            playPoint = itemView.findViewById(R.id.vedio_play_data_point);
            playDateText = (TextView) itemView.findViewById(R.id.vedio_play_data_tv);
            graphView = (ImageView) itemView.findViewById(R.id.playcount_graph_iv);
            statPromptText = (TextView) itemView.findViewById(R.id.item_play_count_statistics_prompt_tv);
            statText = (TextView) itemView.findViewById(R.id.item_play_count_statistics_tv);
            statLayout = (RelativeLayout) itemView.findViewById(R.id.item_play_count_statistics_rl);
            playCountLayout = (RelativeLayout) itemView.findViewById(R.id.item_play_count_rl);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        RelativeLayout moreContainer;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.more_tv);
            moreContainer = (RelativeLayout) itemView.findViewById(R.id.item_vedio_more_rv);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public FooterViewHolder(View itemView) {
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
     * Static, with weak references, so a pending image load holds neither the adapter nor the
     * cover strongly.
     */
    private static final class CoverLoadListener implements ImageLoadingListener {

        private WeakReference<HomeListAdapter> adapterRef;
        private WeakReference<ImageView> viewRef;

        public CoverLoadListener(HomeListAdapter adapter,ImageView coverView) {
            adapterRef = new WeakReference<HomeListAdapter>(adapter);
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
            // Records the finished URI as the cover's tag, which lets onBindViewHolder skip
            // reloading the same thumbnail. It then fades the cover in when both references are
            // still live.
            HomeListAdapter adapter = adapterRef.get();
            ImageView coverView = viewRef.get();
            coverView.setTag(imageUri);
            if (adapter != null && coverView != null) {
                adapter.fadeInView(coverView);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

}
