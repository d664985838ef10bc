/*
 * Supplies pager pages for a list of image URLs, one inflated layout per position. Each page holds
 * a zoomable photo view, a subsampling view for very tall images and a progress bar. URLs
 * containing "gif" are fetched as bytes and shown as an animated GifDrawable; all others load as
 * bitmaps through the universal image loader and are routed by aspect ratio. Loader callbacks go
 * through static listener classes that hold weak references and call private adapter methods,
 * which toggle the progress bar and pick the visible view. Taps and long presses on either view go
 * to the optional OnSingleTagListener.
 */
package com.lorrono.bignewsevents.module.weibo.view.imagedetaillist;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.utils.LogUtils;
import com.lorrono.bignewsevents.view.photoview.PhotoGestures;
import com.lorrono.bignewsevents.view.photoview.PhotoView;
import com.lorrono.bignewsevents.utils.ByteImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * onTag fires on a single tap of either image view; onLongTg receives the URL of the page that
     * was long-pressed.
     */
    public interface OnSingleTagListener {
        void onTag();
        void onLongTg(String path);
    }

    /**
     * Public and possibly null; every gesture handler checks it when the gesture happens, so it
     * may be set after pages already exist.
     */
    public OnSingleTagListener onSingleTagListener;

    public void setOnSingleTagListener(OnSingleTagListener onSingleTagListener) {
        this.onSingleTagListener = onSingleTagListener;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show through getCount
     * and the per-position URL lookups.
     */
    private ArrayList<String> imageUrls;
    /**
     * Overwritten by each instantiateItem call, so it holds the most recently built page, which
     * the pager may have built ahead of the visible one.
     */
    private View currentView;

    private DisplayImageOptions displayOptions;

    public ViewPagerAdapter(ArrayList<String> imgs) {
        imageUrls = imgs;
        // Bitmaps are decoded at full size with no scaling, in ARGB_8888, and cached on disk but
        // not in memory. Full size matters because displayBitmap compares the real width and
        // height.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnFail(R.drawable.big_pic_load_failed)
                .build();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with a null parent and added by hand below, so the layout root's own layout
        // params are not applied; the container gives it fill-parent sizes instead.
        currentView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_weibo_imagedetails_item, null);
        PhotoView photoView = (PhotoView) currentView.findViewById(R.id.PhotoViewID);
        final SubsamplingScaleImageView subsamplingView = (SubsamplingScaleImageView) currentView.findViewById(R.id.scale_imageView);
        final ProgressBar progressBar = (ProgressBar) currentView.findViewById(R.id.progress);
        // Every page starts with the photo view shown and the subsampling view hidden;
        // displayBitmap may swap them once a tall bitmap arrives.
        photoView.setVisibility(View.VISIBLE);
        subsamplingView.setVisibility(View.GONE);

        // A case-sensitive substring test on the whole URL: ".../a.gif", or any URL with "gif"
        // anywhere in its path or query, takes the byte-loading branch, while ".GIF" does not.
        if (imageUrls.get(position).contains("gif")) {
            //gif动画显示
            ByteImageLoader.getInstance().loadFileToByte(imageUrls.get(position),
                    photoView, new GifLoadingListener(ViewPagerAdapter.this, progressBar, photoView));
        } else {
            //显示大图（监听下载图片类型）
            ImageLoader.getInstance().loadImage(imageUrls.get(position), displayOptions, new BitmapLoadingListener(this, progressBar, photoView, subsamplingView));

        }

        // Single taps on either view call onTag; long presses call onLongTg with this page's URL,
        // read through the captured final position.
        photoView.setOnPhotoTapListener(new PhotoGestures.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (onSingleTagListener!=null){
                    onSingleTagListener.onTag();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onSingleTagListener!=null){
                    onSingleTagListener.onLongTg(imageUrls.get(position));
                }
                   // Returning false leaves the long press unconsumed, so the view does not treat
                   // it as handled.
                   return false;
            }
        });
        //监听长图点击事件
        subsamplingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSingleTagListener!=null){
                    onSingleTagListener.onTag();
                }
            }
        });
        subsamplingView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onSingleTagListener!=null){
                    onSingleTagListener.onLongTg(imageUrls.get(position));
                }
                return false;
            }
        });
        // The returned view is the page key: isViewFromObject compares it by identity, and
        // destroyItem removes that same view.
        container.addView(currentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        return currentView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Holds only weak references, so a pending load does not keep a discarded adapter or its page
     * views alive; each callback does nothing once a reference it needs has been cleared.
     */
    private static final class BitmapLoadingListener implements ImageLoadingListener {
        private WeakReference<ViewPagerAdapter> adapterRef;
        private WeakReference<ProgressBar> barRef;
        private WeakReference<PhotoView> photoViewRef;
        private WeakReference<SubsamplingScaleImageView> subsamplingViewRef;

        public BitmapLoadingListener(ViewPagerAdapter adapter, ProgressBar pb, PhotoView pv
                , SubsamplingScaleImageView ssv) {
            this.adapterRef = new WeakReference<ViewPagerAdapter>(adapter);
            this.barRef = new WeakReference<ProgressBar>(pb);
            this.photoViewRef = new WeakReference<PhotoView>(pv);
            this.subsamplingViewRef = new WeakReference<SubsamplingScaleImageView>(ssv);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            adapter.showImageLoading(progressbar);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            PhotoView pv = photoViewRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            adapter.showLoadFailed(progressbar, pv);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            PhotoView pv = photoViewRef.get();
            SubsamplingScaleImageView ssv = subsamplingViewRef.get();
            // All four references are required here because displayBitmap may show either view.
            if (adapter == null || progressbar == null || pv == null || ssv == null) {
                return;
            }
            adapter.displayBitmap(loadedImage, progressbar, pv, ssv);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            adapter.hideImageLoadingOnCancel(progressbar);
        }
    }

    private void showImageLoading(ProgressBar progressbar) {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed(ProgressBar progressbar, PhotoView pv) {
        progressbar.setVisibility(View.GONE);
        pv.setImageResource(R.drawable.big_pic_load_failed);
    }

    private void displayBitmap(Bitmap loadedImage, ProgressBar progressbar
            , PhotoView pv, SubsamplingScaleImageView ssv) {
        progressbar.setVisibility(View.GONE);

        int width = loadedImage.getWidth();
        int hight = loadedImage.getHeight();

        // Tall images go to the subsampling view. For a width of 1000, a height of 3000 qualifies
        // (3000 >= 3000), while 2999 does not and stays in the photo view.
        if (hight >= width * 3) {
            // 超长图显示特殊效果
            ssv.setVisibility(View.VISIBLE);
            pv.setVisibility(View.GONE);
            ImageSource imageSource = ImageSource.bitmap(loadedImage);
            ssv.setImage(imageSource);
            PointF pointF = new PointF(0, 0);
            // Scale that makes the source width fill the display width. For example, a 1080-pixel
            // display and a 720-pixel-wide image give 1.5; the view is then centred on source
            // point (0,0).
            float i = DisplayUtils.getDisplayWidth() * 1.0f / (ssv.getSWidth()
                    * 1.0f);
            ssv.setScaleAndCenter(i, pointF);
            ssv.setZoomEnabled(true);
        } else {
            pv.setVisibility(View.VISIBLE);
            ssv.setVisibility(View.GONE);
            pv.setImageBitmap(loadedImage);
        }
    }

    private void hideImageLoadingOnCancel(ProgressBar progressbar) {
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Builds its own GifDrawable from the downloaded bytes instead of using the drawable passed to
     * the listener.
     */
    private void displayGif(byte[] imageBytes, ProgressBar progressbar, PhotoView pv) {
        progressbar.setVisibility(View.GONE);

        GifDrawable mGifDrawable = null;
        try {
            mGifDrawable = new GifDrawable(imageBytes);
            LogUtils.e("setImageUriWithImageLoader", "mGifDrawable" + mGifDrawable);
            pv.setImageDrawable(mGifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether construction succeeded or threw, so a failed decode leaves the failure
            // image in place of the animation.
            if (null == mGifDrawable) {
                pv.setImageResource(R.drawable.big_pic_load_failed);
            }
        }
    }

    private void hideGifLoadingOnCancel(ProgressBar progressbar) {
        progressbar.setVisibility(View.GONE);
    }

    private void showGifLoading(ProgressBar progressbar) {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideGifLoading(ProgressBar progressbar) {
        progressbar.setVisibility(View.GONE);
    }

    private static final class GifLoadingListener implements
            ByteImageLoader.LoadingListener {
        /**
         * Same weak-reference scheme as BitmapLoadingListener, but without a subsampling view,
         * since GIFs are always shown in the photo view.
         */
        private WeakReference<ViewPagerAdapter> adapterRef;
        private WeakReference<ProgressBar> barRef;
        private WeakReference<PhotoView> photoViewRef;

        public GifLoadingListener(ViewPagerAdapter adapter, ProgressBar pb, PhotoView pv) {
            this.adapterRef = new WeakReference<ViewPagerAdapter>(adapter);
            this.barRef = new WeakReference<ProgressBar>(pb);
            this.photoViewRef = new WeakReference<PhotoView>(pv);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            adapter.showGifLoading(progressbar);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            // Unlike the bitmap path, a failed GIF load only hides the progress bar and sets no
            // failure image.
            adapter.hideGifLoading(progressbar);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, byte[] imageBytes, GifDrawable gifDrawable) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            PhotoView pv = photoViewRef.get();
            if (adapter == null || progressbar == null || pv == null) {
                return;
            }
            adapter.displayGif(imageBytes, progressbar, pv);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ViewPagerAdapter adapter = adapterRef.get();
            ProgressBar progressbar = barRef.get();
            if (adapter == null || progressbar == null) {
                return;
            }
            adapter.hideGifLoadingOnCancel(progressbar);
        }
    }

}
