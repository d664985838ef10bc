/*
 * Backs a grid picker of local pictures where position 0 is always a camera tile and every other
 * position shows a picture with a check mark. getView lays out square cells and loads each picture
 * through the shared ImageLoader, which rescales it with scaleBitmapToView once it loads. Tapping
 * a cell toggles both checkedStates (by position) and selectedPics (by picture), which must stay
 * in step. The cap on new picks is 9 minus preselectedCount, set through setSelectedPic. Callers
 * learn of camera taps and selection changes through PickPicClickListener and read the result with
 * getSelectedPic.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.utils.CommonUtils;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickPicAdapter extends BaseAdapter {
    /**
     * Optional: every call through it is null-checked, so clicks still update the selection when
     * no listener is set.
     */
    private PickPicClickListener clickListener;
    /**
     * Assigned by reference, not copied, so addDatas's clear and addAll change the caller's list
     * too. Item 0 is never drawn as a picture, because that position renders the camera tile.
     */
    private List<PickPicBean> datas =null;
    /**
     * Keyed by list position, not by picture. addDatas fills it for every index, and
     * getView unboxes it directly, so a position with no entry throws a NullPointerException.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Picks in the order they were made. Lookups use contains and remove, so membership depends on
     * PickPicBean equality.
     */
    private ArrayList<PickPicBean> selectedPics = new ArrayList<>();
    /**
     * RGB_565, in-sample scaling and no memory or disk cache keep decoded thumbnails small. The
     * loading drawable fills the cell until the bitmap arrives.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Number of pictures already chosen elsewhere; it lowers the cap on new picks to 9 minus this
     * value.
     */
    private int preselectedCount;
    private android.content.Context context;

    /**
     * datas arrives as a raw List, so nothing checks that it holds PickPicBean items. A null list
     * makes getCount throw and turns addDatas into a no-op.
     */
    public PickPicAdapter(android.content.Context context, List datas) {
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false).cacheOnDisk(false)
                .showImageOnLoading(R.drawable.shape_pick_pic_bg).build();
        imageLoader = ImageLoader.getInstance();
        this.datas = datas;
        this.context=context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PickPicViewHolder holder=null;
        // A row is inflated only when no convertView is offered. The holder stored in the view's
        // tag saves repeated findViewById calls.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_pick_pic,null);
            holder=new PickPicViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(PickPicViewHolder) convertView.getTag();
        }
        // Three equal columns with four 3dp gaps. On a 1080px-wide screen where dip2Px returns 9,
        // each cell is (1080 - 36) / 3 = 348px; width and height use the same formula, so cells
        // are square.
        int picWidth = (DisplayUtils.getDisplayWidth() - DisplayUtils.dip2Px(context, 3.0F) * 4) /  3 ;
        int picHeight = (DisplayUtils.getDisplayWidth() - DisplayUtils.dip2Px(context, 3.0F) * 4) / 3 ;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(picWidth, picHeight);
        // Every child view is shown or hidden explicitly in both branches, because a recycled view
        // may last have been either kind of cell.
        if (position == 0) {
            holder.cameraLayout.setVisibility(View.VISIBLE);
            holder.cameraLayout.setLayoutParams(lp);
            holder.coverView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.picImage.setVisibility(View.GONE);
            holder.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onOpenCameraClick();
                    }
                }
            });
        } else {
            holder.cameraLayout.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.picImage.setVisibility(View.VISIBLE);
            holder.picImage.setLayoutParams(lp);
            holder.coverView.setLayoutParams(lp);

            // The tag holds the raw uri last bound to this ImageView, so a recycled view already
            // showing the same picture skips reloading. The tag is written after the check,
            // whether or not a load started.
            if (holder.picImage.getTag() == null || !holder.picImage.getTag().equals(datas.get(position).getUri())) {
                final String uri = CommonUtils.encapsalutionUriPath(datas.get(position).getUri());

                // The gif test runs on the converted uri, and the result is written back to the
                // bean as type 1 for gif or 0 otherwise. A bean's type is therefore set only after
                // its cell has been drawn.
                if (uri.endsWith(".gif")) {
                    holder.gifIcon.setVisibility(View.VISIBLE);
                    datas.get(position).setType(1);
                } else {
                    datas.get(position).setType(0);
                    holder.gifIcon.setVisibility(View.GONE);
                }

                // The listener holds only weak references, so a pending load does not keep the
                // adapter or the view reachable.
                imageLoader.displayImage(uri, holder.picImage, displayOptions, new ImageLoadListener(this, holder.picImage));

            }
            holder.picImage.setTag(datas.get(position).getUri());

            // position is captured as final, so each rebinding installs a fresh listener for the
            // row's current position.
            holder.picLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Boolean from checkedStates is unboxed here, so this tap relies on
                    // addDatas having filled the position.
                    if (checkedStates.get(position)) {
                        if(selectedPics.contains(datas.get(position))) selectedPics.remove(datas.get(position));
                        checkedStates.put(position, false);
                        notifyDataSetChanged();
                    } else {
                        // Example: with preselectedCount 3 the cap is 6. A seventh tap on an
                        // unchecked cell shows the toast and returns before onItemClick, so the
                        // listener hears only of changes that took effect.
                        if (selectedPics.size() >= 9-preselectedCount) {
                            ToastUtils.showToast("最多选择9张图片");
                            return;
                        } else {
                            selectedPics.add(datas.get(position));
                            checkedStates.put(position, true);
                        }
                        notifyDataSetChanged();
                    }

                    if (clickListener != null) {
                        clickListener.onItemClick();
                    }
                }
            });

            // Checked state drives both the cover overlay and the check icon. It is reapplied on
            // every bind because a recycled view keeps the previous row's look.
            if (checkedStates.get(position)) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.checkBox.setImageResource(R.drawable.pick_pic_checked);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.checkBox.setImageResource(R.drawable.pick_pic_unchecked);
            }
        }

        return convertView;
    }

    /**
     * Replaces the contents and marks each position checked only if its picture is already in
     * selectedPics. selectedPics is not cleared, so picks made earlier stay in the selection.
     * This does nothing if the list was null at
     * construction.
     */
    public void addDatas(ArrayList<PickPicBean> datas) {
        if (this.datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            for (int i = 0; i < this.datas.size(); i++) {
                checkedStates.put(i, selectedPics.contains(this.datas.get(i)));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the count; picks already in selectedPics are kept even if they now exceed the
     * new cap.
     */
    public void setSelectedPic(int preselectedCount) {
        this.preselectedCount=preselectedCount;
        notifyDataSetChanged();
    }

    public int getSelectedPicNum() {
        return this.selectedPics.size();
    }

    /**
     * Returns the live list, so changes the caller makes alter the adapter's selection without
     * touching checkedStates.
     */
    public ArrayList<PickPicBean> getSelectedPic() {
        return this.selectedPics;
    }

    public void setPosterPicAdapterClickListner(PickPicClickListener listner) {
        clickListener = listner;
    }

    public interface PickPicClickListener {
        void onItemClick();

        void onOpenCameraClick();
    }

    /**
     * Used only as a cache of child views kept in the convertView tag, not through a RecyclerView.
     */
    class PickPicViewHolder extends RecyclerView.ViewHolder{
        ImageView picImage;
        View coverView;
        ImageView checkBox;
        RelativeLayout picLayout;
        RelativeLayout cameraLayout;
        ImageView gifIcon;
        public PickPicViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.pick_pic_sdv);
            coverView = itemView.findViewById(R.id.viewCover);
            checkBox = (ImageView) itemView.findViewById(R.id.btnCheckbox);
            picLayout = (RelativeLayout) itemView.findViewById(R.id.pick_pic_rl);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.open_camera_rl);
            gifIcon = (ImageView) itemView.findViewById(R.id.publish_poster_gif_iv);
        }
    }

    /**
     * Static with weak references, so the loader does not hold the adapter strongly while it
     * works. Only completion is handled; start, failure and cancel do nothing.
     */
    private static final class ImageLoadListener implements ImageLoadingListener {
        private WeakReference<PickPicAdapter> adapterRef;
        private WeakReference<ImageView> imageViewRef;

        public ImageLoadListener(PickPicAdapter adapter, ImageView imageView) {
            adapterRef = new WeakReference<>(adapter);
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            PickPicAdapter adapter=adapterRef.get();
            ImageView view1=imageViewRef.get();
            // Either target may have been collected by the time loading ends; the rescale is then
            // skipped.
            if(adapter!=null&&view1!=null){
                adapter.scaleBitmapToView(bitmap,view1);

            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    /**
     * Scales so the bitmap's shorter side matches the view: a 400x200 bitmap in a 120x120 view
     * gives scale 120/200 = 0.6 and a 240x120 result. A view not yet laid out has size 0, which
     * makes scale 0, and then nothing is set. Exceptions, such as from a recycled bitmap, are
     * printed rather than thrown.
     */
    private void scaleBitmapToView(Bitmap bitmap, ImageView view) {
        try {
            float scale = 0;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                scale = (float) view.getHeight() / bitmap.getHeight();
            } else {
                scale = (float) view.getWidth() / bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            if (scale != 0 && !bitmap.isRecycled())
                view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
