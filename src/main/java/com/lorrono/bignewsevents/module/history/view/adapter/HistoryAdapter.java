/*
 * Shows play history records in a RecyclerView, followed by a single footer row that reports
 * paging status. The owner fills it with setData or addData and toggles an edit mode that shows a
 * checkbox on each row. The owner hears back through HistoryItemListener: a row tap either toggles
 * its check or asks to play the video, and deleteSelected removes checked records and reports each
 * one. The checked flag lives on each PlayHistoryBean, so it survives row recycling and any
 * refresh that reuses the same bean objects. Thumbnails load through the shared ImageLoader and
 * fade in when complete.
 */
package com.lorrono.bignewsevents.module.history.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;
import com.lorrono.bignewsevents.view.SmoothCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private List<PlayHistoryBean> historyItems = new ArrayList<>();
    /**
     * Receives play, delete and select-all notifications; every call site checks it for null, so
     * it is optional.
     */
    private HistoryItemListener itemListener;

    /**
     * 是否展示CheckBox的flag
     */
    private boolean checkBoxVisible;

    /**
     * Footer status read in onBindViewHolder: 4 hides the tip, 0 shows loading, 1 shows no more
     * data and 5 shows load failed. Any other value leaves the tip as last bound.
     */
    private int footerState = 4;

    /**
     * Copies the given list's elements into the adapter's own list, so later changes to the
     * caller's list need another setData to show. null just empties it. The beans are shared, so
     * checked flags stay in step with the caller.
     */
    public void setData(List<PlayHistoryBean> playHistories) {
        historyItems.clear();
        if (playHistories != null) {
            historyItems.addAll(playHistories);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing records; unlike setData, null is not accepted here.
     */
    public void addData(List<PlayHistoryBean> histories) {
        this.historyItems.addAll(histories);
        notifyDataSetChanged();
    }

    public void showCheckBox() {
        checkBoxVisible = true;
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        checkBoxVisible = false;
        notifyDataSetChanged();
    }

    public boolean isShowCheckBox(){
        return checkBoxVisible;
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT downsamples by whole
     * factors; images are cached on disk only, not in memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)    //设置图片的解码类型
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)   //设置图片缩放方式
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .showImageOnLoading(R.drawable.shape_detail_img_bg)
            .showImageOnFail(R.drawable.shape_detail_img_bg)
            .showImageForEmptyUri(R.drawable.video_image_default_bg)
            .build();   //创建配置过得DisplayImageOption对象

    /**
     * The footer always sits at the last position, so rebinding only that row is enough to show
     * the new status.
     */
    public void updateFooterView(int status) {
        this.footerState = status;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Type 2 is the footer at the final position and type 1 is every record row. With 3 records,
     * getItemCount is 4 and position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType yields only 1 or 2, so one of these cases always supplies the holder.
        switch (viewType) {
            case 1:
                holder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, null));
                break;
            case 2:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item_footer, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerState) {
                case 4:
                    footerViewHolder.tipView.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("正在加载...");
                    break;
                case 1:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("没有更多了");
                    break;
                case 5:
                    footerViewHolder.tipView.setVisibility(View.VISIBLE);
                    footerViewHolder.tipView.setText("加载失败,上拉重试");
                    break;
                default:
                    break;
            }

        } else if (holder instanceof HistoryViewHolder) {

            final HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            final PlayHistoryBean historyBean = historyItems.get(position);
            // Visibility and checked state are set on every bind because holders are recycled
            // between different records.
            historyHolder.checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
            historyHolder.checkBox.setChecked(historyBean.isChecked());
            // Only an uncheck is reported to the listener, matching updateSelectAll's contract;
            // checking a box only updates the bean.
            historyHolder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox box, boolean isChecked) {
                    historyBean.setChecked(isChecked);
                    if (!isChecked && itemListener != null) {
                        itemListener.updateSelectAll();
                    }
                }
            });
            historyHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap flips the bean's flag and updates the box to match.
                    // Otherwise it asks the listener to open the player for this video.
                    if (checkBoxVisible) {
                        historyBean.setChecked(!historyBean.isChecked());
                        historyHolder.checkBox.setChecked(historyBean.isChecked(), true);
                        if (!historyBean.isChecked() && itemListener != null) {
                            itemListener.updateSelectAll();
                        }
                    } else {
                        if (itemListener != null) {
                            itemListener.goToPlay(historyBean.getVideo_id());
                        }
                    }
                }
            });
            // The tag holds the URI that finished loading into this view and is cleared when a new
            // load starts, so an image already shown is not loaded again.
            if (historyHolder.thumbView.getTag() == null || !historyHolder.thumbView.getTag().equals(historyBean.getVideo_thumbnail())) {
                historyHolder.thumbView.setTag(null);
                ImageLoader.getInstance().
                        displayImage(historyBean.getVideo_thumbnail(), historyHolder.thumbView, displayOptions, new HistoryAdapter.ThumbnailLoadingListener(this, historyHolder.thumbView));
            }
            historyHolder.titleView.setText(historyBean.getVideo_title());
        }
    }

    @Override
    public int getItemCount() {
        // One slot more than the records, for the footer, so an empty list still has one row.
        return historyItems.size() + 1;
    }


    public void setHistoryItemListener(HistoryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Marks every loaded record, including rows not on screen, then rebinds all rows so the boxes
     * match.
     */
    public void selectAll() {
        for (PlayHistoryBean historyBean : historyItems) {
            historyBean.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deSelectAll() {
        for (PlayHistoryBean historyBean : historyItems) {
            historyBean.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Removing at i shifts the following record into i, so i is decremented to examine that slot
     * again. For example, with checked records at 1 and 2, both are removed and the listener hears
     * about each once, in list order. A single notifyDataSetChanged follows the loop.
     */
    public void deleteSelected() {
        for (int i = 0; i < historyItems.size(); i++) {
            PlayHistoryBean historyBean = historyItems.get(i);
            if (historyBean.isChecked()) {
                historyItems.remove(i);
                if (itemListener != null) {
                    itemListener.deleteHistory(historyBean);
                }
                i--;
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Counts records only; the footer row added by getItemCount is ignored.
     */
    public boolean isEmpty() {
        return historyItems == null || historyItems.size() == 0;
    }

    /**
     * Caches the record row's child views at creation so each bind avoids view lookups.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;

        TextView durationView;
        ImageView thumbView;
        TextView titleView;
        SmoothCheckBox checkBox;

        public HistoryViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.item_history_rl);
            thumbView = (ImageView) view.findViewById(R.id.item_history_video_iv);
            titleView = (TextView) view.findViewById(R.id.item_history_video_title_tv);
            durationView = (TextView) view.findViewById(R.id.history_video_play_duration_tv);
            checkBox = (SmoothCheckBox) view.findViewById(R.id.history_checkbox);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tipView;

        public FooterViewHolder(View footView) {
            super(footView);
            tipView = (TextView) footView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    public interface HistoryItemListener {

        /**
         * 删除播放记录
         *
         * @param historyBean
         */
        void deleteHistory(PlayHistoryBean historyBean);

        /**
         * 跳转至播放页
         *
         * @param video_id
         */
        void goToPlay(int video_id);

        /**
         * 取消选中某条播放记录时，更新全选按钮的状态
         */
        void updateSelectAll();
    }

    /**
     * Plays the fade_in animation on the image view; it runs only from onLoadingComplete, after a
     * thumbnail finishes loading.
     */
    private void fadeInImage(ImageView imageView) {
        final Animation fadeInAnim = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        imageView.setAnimation(fadeInAnim);
        fadeInAnim.start();
    }

    /**
     * Holds the adapter and the image view through weak references, so a pending load does not
     * keep them reachable. Either may be cleared by the time the load ends.
     */
    private static final class ThumbnailLoadingListener implements ImageLoadingListener {

        private WeakReference<HistoryAdapter> adapterRef;
        private WeakReference<ImageView> imageViewRef;

        public ThumbnailLoadingListener(HistoryAdapter adapter, ImageView imageView) {
            this.adapterRef = new WeakReference<>(adapter);
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            // The tag is recorded whenever the view still exists, but the fade also needs the
            // adapter.
            HistoryAdapter adapter = adapterRef.get();
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setTag(imageUri);
            }
            if (adapter != null && imageView != null) {
                adapter.fadeInImage(imageView);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
