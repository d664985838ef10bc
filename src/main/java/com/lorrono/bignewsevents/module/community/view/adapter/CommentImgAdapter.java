/*
 * Shows one image per row for a list of image URLs, each scaled to a fixed target width. Binding
 * marks GIF rows, pre-sizes the view from width and height hints in the URL when they are present,
 * and starts a Universal Image Loader request. The request's listener then resizes the view again
 * from the decoded bitmap and fades it in. Taps hand the whole URL list and the tapped row to the
 * registered ImgClickListener.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter: setImgs copies into this list, so later changes to the caller's list
     * do not reach it.
     */
    private List<String> imgUrls;
    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and IN_SAMPLE_INT decodes with an
     * integer sample size. The placeholder drawable shows while the image loads, and results are
     * cached in memory and on disk.
     */
    private DisplayImageOptions imgOptions;
    private ImgClickListener clickListener;
    private LayoutInflater inflater;

    public CommentImgAdapter() {
        imgUrls = new ArrayList<>();
        imgOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.shape_detail_img_bg).build();
        // Built once from the application context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(MyApplication.g_context);
    }

    /**
     * Replaces the contents rather than the reference, then rebinds every row. A null argument
     * throws from addAll after the list has already been cleared.
     */
    public void setImgs(List<String> imgUrls) {
        this.imgUrls.clear();
        this.imgUrls.addAll(imgUrls);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgViewHolder(inflater.inflate(R.layout.item_poster_detail_comment_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImgViewHolder) {
            ImgViewHolder viewHolder = (ImgViewHolder) holder;
            // Matches "gif" anywhere in the URL, not only in the file extension.
            if (imgUrls.get(position).contains("gif")) {
                viewHolder.gifView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gifView.setVisibility(View.GONE);
            }
            // A new load starts only when the view's tag is null or differs from this row's URL.
            if (viewHolder.imgView.getTag() == null || !viewHolder.imgView.getTag().equals(imgUrls.get(position))) {
                //根据url参数确定图片宽高
                if (imgUrls.get(position).contains("width=") && imgUrls.get(position).contains("height=") && imgUrls.get(position).contains("px")) {
                    // Each slice runs from its hint to the first "px" after it. For
                    // "...width=300px&height=600px", width becomes "width=300" and height
                    // "height=600", and split("=")[1] gives 300 and 600. A non-numeric value makes
                    // parseInt throw NumberFormatException.
                    String width = imgUrls.get(position).substring(imgUrls.get(position).indexOf("width="), imgUrls.get(position).indexOf("px", imgUrls.get(position).indexOf("width=")));
                    String height = imgUrls.get(position).substring(imgUrls.get(position).indexOf("height="), imgUrls.get(position).indexOf("px", imgUrls.get(position).indexOf("height=")));
                    int me_width = Integer.parseInt(width.split("=")[1]);
                    int me_height = Integer.parseInt(height.split("=")[1]);
                    LogUtils.e("bitmap", me_width + "++++++++++" + me_height);
                    Matrix matrix = new Matrix();
                    // Target width is the screen width less DisplayUtils.dip2Px of 71.5, and one
                    // ratio is used for both axes so the aspect ratio is kept. If that target is
                    // 900 and the hint width is 300, the ratio is 3.
                    float scaleRatio = (float) (DisplayUtils.getScreenWidth() - DisplayUtils.dip2Px(MyApplication.g_context, 71.5f)) / me_width; //等比缩放比例
                    matrix.postScale(scaleRatio, scaleRatio);
                    viewHolder.imgView.setScaleType(ImageView.ScaleType.MATRIX);
                    viewHolder.imgView.setImageMatrix(matrix);
                    ViewGroup.LayoutParams lp = viewHolder.imgView.getLayoutParams();
                    // With ratio 3, a 300x600 hint gives a 900x1800 view. The width always lands
                    // on the target width, less any float-to-int truncation.
                    lp.width = (int) (me_width * scaleRatio);
                    lp.height = (int) (me_height * scaleRatio);

                    viewHolder.imgView.setLayoutParams(lp);
                }
                // The listener resizes the view again from the decoded bitmap's real size, so rows
                // without URL hints are still sized correctly.
                ImageLoader.getInstance().displayImage(imgUrls.get(position), viewHolder.imgView, imgOptions, new ImageLoadListener(this, viewHolder.imgView));
            }
            // Reinstalled on every bind so the click reports this bind's position, even for a
            // recycled holder.
            viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when no listener is registered or the list is empty.
                    if (clickListener != null && imgUrls.size() > 0)
                        clickListener.onPosterImgClicked(imgUrls, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return imgUrls.size();
    }

    public void setPosterImgClickListener(ImgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        ImageView gifView;

        public ImgViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.item_poster_detail_comment_iv);
            gifView = (ImageView) itemView.findViewById(R.id.item_poster_detail_comment_gif);
        }
    }

    public interface ImgClickListener {
        void onPosterImgClicked(List<String> imgUrls, int clickedIndex);
    }

    /**
     * Uses the same target-width ratio as onBindViewHolder, but takes the width from the bitmap.
     * Any exception from layout or animation is printed and swallowed, so the view keeps whatever
     * size it had.
     */
    private void setScaledBitmap(Bitmap bitmap, ImageView imageView) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        try {
            Matrix matrix = new Matrix();
            float scaleRatio = (float) (DisplayUtils.getScreenWidth() - DisplayUtils.dip2Px(MyApplication.g_context, 71.5f)) / bitmapWidth; //等比缩放比例
            matrix.postScale(scaleRatio, scaleRatio);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = (int) (bitmap.getWidth() * scaleRatio);
            lp.height = (int) (bitmap.getHeight() * scaleRatio);
            imageView.setLayoutParams(lp);
            // The fade runs after every successful load, including loads served from the cache.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(MyApplication.g_context, R.anim.fade_in);
            imageView.setAnimation(fadeInAnimation);
            fadeInAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no implicit reference to the adapter. The WeakReferences let the adapter
     * and the view be collected while a load is still pending.
     */
    private static final class ImageLoadListener implements ImageLoadingListener {
        private WeakReference<CommentImgAdapter> adapterRef;
        private WeakReference<ImageView> viewRef;

        public ImageLoadListener(CommentImgAdapter adapter, ImageView view) {
            this.adapterRef = new WeakReference(adapter);
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {


        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Either reference may already be cleared by the time loading completes; the rescale
            // runs only when both are still alive.
            CommentImgAdapter adapter = (CommentImgAdapter) this.adapterRef.get();
            ImageView imageView = (ImageView) this.viewRef.get();
            if ((adapter != null) && (imageView != null)) {
                adapter.setScaledBitmap(loadedImage, imageView);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
