/*
 * Backs a list of picture directories for a picker. Each row shows the thumbnail of the
 * directory's first file, the directory name, its file count, and a check icon on the row whose
 * name equals the current selection. Thumbnails are requested through the shared ImageLoader with
 * a listener that rescales the decoded bitmap to the row's image view through fitBitmapToView when
 * loading completes. The listener holds the adapter and the view only weakly, so a finished load
 * for a discarded row is dropped. setCurrentDire replaces the selected name and redraws every row.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.CommonUtils;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.module.community.view.fragment.PictureDireListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PictureDireAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PictureDireListFragment.DireBean> directories = new ArrayList<>();
    /**
     * Compared with each row's name in getView; it must be non-null because equals is called on
     * it.
     */
    private String currentDire;
    /**
     * Decodes thumbnails as RGB_565 with power-of-two subsampling, caches them on disk but not in
     * memory, and shows the placeholder drawable until the load finishes.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).
            cacheOnDisk(true).cacheInMemory(false).showImageOnLoading(R.drawable.shape_pick_pic_bg).build();
    private ImageLoader imageLoader;

    public PictureDireAdapter(Context context, ArrayList<PictureDireListFragment.DireBean> directories, String currentDire) {
        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes to it appear after
        // notifyDataSetChanged.
        this.directories = directories;
        this.currentDire = currentDire;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DireViewHolder dvh;

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_picture_pick_dire, null);
            dvh = new DireViewHolder(convertView);
            convertView.setTag(dvh);
        } else {
            dvh = (DireViewHolder) convertView.getTag();
        }

        if (directories.get(position).getFiles().size() > 0) {

            // The image view's tag records which first file it was last asked to show, so a
            // recycled row that already shows that file is not reloaded. The tag is set after the
            // request, so this comparison uses the previous bind.
            if(dvh.thumbView.getTag() == null || !dvh.thumbView.getTag().equals(directories.get(position).getFiles().get(0))) {
                imageLoader.displayImage(CommonUtils.encapsalutionUriPath(((PickPicBean) directories.get(position).getFiles().get(0)).getUri()),dvh.thumbView,
                        options, new DireImageLoadListener(this, dvh.thumbView));
            }
            dvh.thumbView.setTag(directories.get(position).getFiles().get(0));
        }

        // Empty directories show no count; otherwise the size goes before the suffix, so 12 files
        // give "12张".
        dvh.countView.setText(directories.get(position).getFiles().size() == 0 ? "" : String.format("%d张", directories.get(position).getFiles().size()));

        if(currentDire.equals(directories.get(position).getName())) {
            dvh.checkIcon.setVisibility(View.VISIBLE);
        } else{
            dvh.checkIcon.setVisibility(View.GONE);
        }
        dvh.nameView.setText(directories.get(position).getName());
        return convertView;
    }


    /**
     * A full redraw moves the check icon to the row whose name matches the new selection.
     */
    public void setCurrentDire(String currentDire) {
        this.currentDire = currentDire;
        notifyDataSetChanged();
    }


    /**
     * Scales by the shorter side so that side fills the view. A 400x200 bitmap in a 100x100 view
     * is wider than tall, so scale = 100/200 = 0.5 and the result is 200x100, matching the view
     * height. Square and tall bitmaps match the view width instead.
     */
    private void fitBitmapToView(Bitmap bitmap, ImageView imageview) {

        try {
            float scale;
            if(bitmap.getWidth() > bitmap.getHeight()) {
                scale = (float) imageview.getHeight() / bitmap.getHeight();
            } else {
                scale = (float) imageview.getWidth() / bitmap.getWidth();
            }

            Matrix mtx = new Matrix();
            mtx.setScale(scale, scale);
            // A zero scale means the view has not been measured yet. Returning keeps the image the
            // loader already placed, and recycled bitmaps are skipped the same way.
            if(scale == 0 || bitmap.isRecycled()) return;
            Bitmap tempBitmap;
            tempBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(),mtx, false);
            imageview.setImageBitmap(tempBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class DireViewHolder {

        ImageView thumbView;
        TextView nameView; // 图片下显示对应的文件夹名
        TextView countView; // 显示对应文件夹中图片数量
        ImageView checkIcon; // 选中指定文件夹的icon

        public DireViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.pick_dire_sdv);
            nameView = (TextView) view.findViewById(R.id.dire_txtName);
            countView = (TextView) view.findViewById(R.id.dire_txtDesc);
            checkIcon = (ImageView) view.findViewById(R.id.imgSelected_iv);
        }
    }

    /**
     * Being static and holding only weak references, a pending load does not keep the adapter or
     * the row's view alive. Only completion is handled; the other callbacks do nothing.
     */
    private static final class DireImageLoadListener implements ImageLoadingListener{

        private WeakReference<PictureDireAdapter> adapterRef;
        private WeakReference<ImageView> viewRef;

        public DireImageLoadListener(PictureDireAdapter adapter, ImageView imageView) {

            adapterRef = new WeakReference<PictureDireAdapter>(adapter);
            viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            final PictureDireAdapter adapter = adapterRef.get();
            final ImageView imageView = viewRef.get();
            if(adapter != null && imageView != null) {
                adapter.fitBitmapToView(bitmap, imageView);
            }

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
