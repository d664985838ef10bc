/*
 * Binds saved-video collections to a RecyclerView list that always ends in one footer row showing
 * load status. The hosting screen pushes data in through setData and addData, switches edit mode
 * with showCheckBox and hideCheckBox, and sets the footer state. Check state lives on each
 * CollectionBean, so select-all, deselect and delete-selected work by walking the list. User
 * actions flow back out through CollectionItemListener: playing a video, unchecking an item, and
 * deleting each removed item. Thumbnails load through Universal Image Loader, and the ImageView
 * tag records which URI is already shown, so rebinding the same row skips reloading.
 */
package com.lorrono.bignewsevents.module.collection.view.adapter;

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
import com.lorrono.bignewsevents.entity.bean.CollectionBean;
import com.lorrono.bignewsevents.view.SmoothCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter
        extends RecyclerView.Adapter {


    /**
     * Holds data rows only; the footer is not stored here, and its position is always
     * items.size().
     */
    private List<CollectionBean> items = new ArrayList<>();
    // footer 状态: 0 加载中, 1 没有更多, 4 隐藏, 5 加载失败
    private int footerStatus = 4;
    private DisplayImageOptions displayOptions;
    /**
     * Edit-mode flag: it shows the row checkboxes and makes a row tap toggle selection instead of
     * opening playback.
     */
    private boolean checkBoxVisible;
    private CollectionItemListener listener;

    public CollectionAdapter() {
        // RGB_565 uses half the bitmap memory of ARGB_8888. Images are cached only on disk, not in
        // memory, so scrolling back reloads them from disk. The loading, failed and empty-URI
        // cases each get a placeholder drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.shape_detail_img_bg) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.shape_detail_img_bg) // 设置图片加载失败时显示的图片
                .showImageForEmptyUri(R.drawable.video_image_default_bg)
                .build();
    }

    /**
     * Replaces the rows rather than appending. Passing null just empties the list, which is how
     * the empty-state path clears it.
     */
    public void setData(List<CollectionBean> itemList) {
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends another page after the existing rows; the footer moves to the new last position
     * because getItemCount counts it.
     */
    public void addData(List<CollectionBean> mData) {
        items.addAll(mData);
        notifyDataSetChanged();
    }

    public void showCheckBox(){
        checkBoxVisible = true;
        notifyDataSetChanged();
    }

    public void hideCheckBox(){
        checkBoxVisible = false;
        notifyDataSetChanged();
    }

    public boolean isShowCheckBox(){
        return checkBoxVisible;
    }

    /**
     * Rebinds only the footer row at getItemCount() - 1; with 30 items that is position 30. A
     * state other than 0, 1, 4 or 5 matches no case in onBindViewHolder, so the footer stays as it
     * was last drawn.
     */
    public void updateFooterView(int state) {
        footerStatus = state;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setCollectionItemListener(CollectionItemListener listener){
        this.listener = listener;
    }

    public void selectAll() {
        for (CollectionBean bean : items){
            bean.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deSelectAll(){
        for (CollectionBean bean : items){
            bean.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Walks by index while removing. After a removal at i, i is stepped back so that the
        // element that shifted into slot i is checked next. For checked A and B followed by
        // unchecked C: A is removed at 0, B moves to 0 and is removed, and C stays.
        for (int i = 0; i < items.size(); i++){
            CollectionBean bean = items.get(i);
            if (bean.isChecked()){
                items.remove(i);
                if (listener != null){
                    // The listener gets one call per removed bean, made after that bean has left
                    // the local list.
                    listener.deleteCollection(bean);
                }
                i--;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty(){
        return items == null || items.size() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, so with no items position 0 is the footer.
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM_TYPE_ITEM:
                View itemVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, null);
                viewHolder = new ItemViewHolder(itemVideo);
                break;
            case ITEM_TYPE_FOOTER:
                View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item_footer, parent, false);
                viewHolder = new FooterViewHolder(itemFooter);
                break;


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            switch (footerStatus) {
                case 4:
                    footerHolder.tipText.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    footerHolder.tipText.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(LOADING_TIP);
                    break;
                case 1:
                    footerHolder.tipText.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(NO_MORE_TIP);
                    break;
                case 5:
                    footerHolder.tipText.setVisibility(View.VISIBLE);
                    footerHolder.tipText.setText(REFRESH_TIP);
                    break;
            }
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Item positions run from 0 to items.size() - 1, because the last position goes to the
            // footer branch.
            final CollectionBean bean = items.get(position);

            itemHolder.checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
            itemHolder.checkBox.setChecked(bean.isChecked());
            // Listeners are reattached on every bind, so they capture this position's bean and not
            // the one a recycled holder last showed. Only unchecking calls updateSelectAll;
            // checking does not.
            itemHolder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    bean.setChecked(isChecked);
                    if (!isChecked && listener != null){
                        listener.updateSelectAll();
                    }
                }
            });
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap flips the bean and its checkbox together; outside edit
                    // mode the tap goes to playback with the bean's video id.
                    if (checkBoxVisible){
                        bean.setChecked(!bean.isChecked());
                        itemHolder.checkBox.setChecked(bean.isChecked(), true);
                        if (!bean.isChecked() && listener != null){
                            listener.updateSelectAll();
                        }
                    } else {
                        if (listener != null){
                            listener.goToPlay(bean.getVideo_id());
                        }
                    }
                }
            });

            // The tag holds the URI of the last fully loaded image, so rebinding a row to the same
            // thumbnail, for example after an edit-mode notifyDataSetChanged, skips the reload.
            // When the URI differs, the tag is cleared first, so a recycled holder's old URI
            // cannot match until the new load completes and writes its own.
            if (itemHolder.thumbnail.getTag() == null || !itemHolder.thumbnail.getTag().equals(bean.getVideo_thumbnail())) {
                itemHolder.thumbnail.setTag(null);
                ImageLoader.getInstance().displayImage(bean.getVideo_thumbnail(),
                        itemHolder.thumbnail, displayOptions, new CoverLoadListener(this, itemHolder.thumbnail));
            }
            itemHolder.titleText.setText(bean.getVideo_title());

        }
    }

    @Override
    public int getItemCount() {
        // Items plus one footer
        return items.size() + 1;
    }


    /**
     * Item 类型
     */
    private static final int ITEM_TYPE_ITEM = 1;
    /**
     * footer 类型
     */
    private static final int ITEM_TYPE_FOOTER = 2;

    /**
     * footer 提示文字
     */
    private static final String LOADING_TIP = "正在加载...";
    private static final String NO_MORE_TIP = "没有更多了";
    private static final String REFRESH_TIP = "加载失败,上拉重试";

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.poster_item_footer_tip);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        //视频缩略图、标题、时长、选择框
        ImageView thumbnail;
        TextView titleText;
        TextView durationText;
        SmoothCheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_collection_rl);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_collection_video_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_collection_video_title_tv);
            durationText = (TextView) itemView.findViewById(R.id.collection_video_play_duration_tv);
            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.collection_checkbox);
        }
    }

    /**
     * Plays the fade_in animation, loaded via MyApplication.g_context, on a freshly loaded cover.
     */
    private void startFadeIn(ImageView v) {
        final Animation fadeInAnim = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
        v.setAnimation(fadeInAnim);
        fadeInAnim.start();
    }

    /**
     * Static and holding weak references, so a pending image load does not keep the adapter or the
     * row's ImageView reachable.
     */
    private static final class CoverLoadListener implements ImageLoadingListener {

        private WeakReference<CollectionAdapter> adapterRef;
        private WeakReference<ImageView> viewRef;

        public CoverLoadListener(CollectionAdapter adapter, ImageView view) {
            this.adapterRef = new WeakReference<>(adapter);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            final CollectionAdapter adapter = this.adapterRef.get();
            final ImageView imageView = this.viewRef.get();
            // The tag is written only once the view is known to still be alive.
            if (imageView != null) {
                imageView.setTag(imageUri);
            }
            // The fade-in needs both references; if the adapter is gone the tag is still set, but
            // no animation runs.
            if (adapter != null && imageView != null) {
                adapter.startFadeIn(imageView);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Callbacks from the rows to the host: open a video, report an uncheck, and delete one removed
     * bean.
     */
    public interface CollectionItemListener{
        void goToPlay(int videoId);
        void updateSelectAll();
        void deleteCollection(CollectionBean bean);
    }
}
