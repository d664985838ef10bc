/*
 * Shows one image from a URI string, either as an animated GIF in a zoomable PhotoView or as a
 * decoded Bitmap, inside an inflated layout that also holds a ProgressBar and a
 * SubsamplingScaleImageView. setImageUriWithImageLoader picks the path: GIF URIs are fetched as
 * raw bytes through ByteImageLoader and wrapped in a GifDrawable, and other URIs are decoded by
 * Universal Image Loader. Bitmaps at least three times taller than wide are then shown in the
 * subsampling view instead of the PhotoView. The three child views are looked up in initView, so
 * every loader callback and listener setter depends on it having run. On detach, a GifDrawable
 * held by the PhotoView is recycled.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.view.photoview.OnUpdateListener;
import com.lorrono.bignewsevents.view.photoview.PhotoGestures;
import com.lorrono.bignewsevents.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorrono.bignewsevents.utils.ByteImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Description:显示gif
 */
public class CustomGifView extends LinearLayout implements OnUpdateListener {
    private PhotoView photoView;
    private ProgressBar progressBar;
    private GifDrawable gifDrawable;
    private SubsamplingScaleImageView scaleImageView;

    /**
     * Options for the Bitmap path only: full ARGB_8888 decoding, downsampled by an integer
     * in-sample factor, with no memory or disk caching, so every load decodes the image again. On
     * failure the library puts big_pic_load_failed into photoView.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnFail(R.drawable.big_pic_load_failed)
            .cacheOnDisk(false)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    public CustomGifView(Context context) {
        super(context);
        initView(context);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor; onAttachedToWindow only calls it when no content has been
     * inflated yet, so a single copy of activity_gif is kept across attaches.
     */
    private void initView(Context context) {
        // Inflated with a null parent, so the XML root's own layout params are dropped; addView
        // below supplies MATCH_PARENT in both directions instead.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.activity_gif, null);
        setOrientation(VERTICAL);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // These lookups search this view's hierarchy, so they only find the children after addView
        // has run.
        photoView = (PhotoView) findViewById(R.id.custom_gifview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.scale_imageView);
    }

    /**
     * 加载 gif 或 图片
     * @param uri
     */
    public void setImageUriWithImageLoader(String uri) {
        // Substring test on the whole URI, so "gif" anywhere in the string, not only in the
        // extension, selects the byte path.
        if (uri.contains("gif")) {
            ByteImageLoader.getInstance().loadFileToByte(uri, photoView, new ByteImageLoader.LoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // Mirrors the Bitmap path's failure look by putting the same failure drawable
                    // into the PhotoView and hiding the spinner.
                    progressBar.setVisibility(INVISIBLE);
                    photoView.setVisibility(VISIBLE);
                    photoView.setImageResource(R.drawable.big_pic_load_failed);
                }

                @Override
                public void onLoadingComplete(final String imageUri, View view,byte[] loadedImage,GifDrawable gifDrawable) {
                    try {
                        // Builds its own GifDrawable from the raw bytes and keeps it in the field;
                        // the gifDrawable argument of the callback is not used. If decoding
                        // throws, the PhotoView keeps whatever it showed before but is still made
                        // visible below.
                        CustomGifView.this.gifDrawable = new GifDrawable(loadedImage);
                        photoView.setImageDrawable(CustomGifView.this.gifDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView.setVisibility(VISIBLE);
                    progressBar.setVisibility(INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, new ByteImageLoader.ProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, int current, int total) {
                    // The spinner appears only once the first progress report arrives; current and
                    // total are not used.
                    progressBar.setVisibility(VISIBLE);
                }
            });
        }else {
            loadImage(uri);
        }
    }

    private void loadImage(String uri) {
        ImageLoader.getInstance().displayImage(uri, photoView, displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Only the spinner is hidden here; the failure image comes from displayOptions.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Long-image rule: for example 400x1200 goes to the subsampling view (1200 >=
                // 1200), while 400x1199 stays in the PhotoView.
                if (height >= width * 3) {
                    photoView.setVisibility(View.INVISIBLE);
                    // 加载长图
                    // 设置自定义图片显示控件，显示自定义图片
                    scaleImageView.setImage(ImageSource.bitmap(bitmap));
                    // Scale is display width divided by source width so the image spans the screen
                    // width, e.g. 1080 / 540 gives 2.0; source point (0, 0) is requested as the
                    // centre.
                    scaleImageView.setScaleAndCenter(DisplayUtils.getDisplayWidth()*1.0f/(scaleImageView.getSWidth()*1.0f), new PointF(0, 0));
                    scaleImageView.setZoomEnabled(true);
                } else {
                    photoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drawables are released before the superclass detach runs.
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Inflates only if the layout has not been added yet.
        if (getChildCount() == 0) {
            // A child count of zero means the activity_gif content is no longer present, so it is
            // inflated again before attaching.
            initView(getContext());
        }
        super.onAttachedToWindow();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        return false;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    /**
     * Two overloads share this name and are told apart only by the listener type: photo taps here,
     * view taps below.
     */
    public void setOnPhotoTabLisenter(PhotoGestures.OnPhotoTapListener photoTapLisenter) {
        photoView.setOnPhotoTapListener(photoTapLisenter);
    }
    public void setOnPhotoTabLisenter(PhotoGestures.OnViewTapListener viewTapLisenter) {
        photoView.setOnViewTapListener(viewTapLisenter);
    }

    public void setOnLongTabLisenter(OnLongClickListener lisenter) {
        photoView.setOnLongClickListener(lisenter);
    }

    /**
     * The click listener goes on the subsampling view, which is only used for long images.
     */
    public void setScaleClickLisenter(OnClickListener lisenter){
        scaleImageView.setOnClickListener(lisenter);
    }
    /**
     * Progress percentages delivered through OnUpdateListener are ignored.
     */
    @Override
    public void onUpdate(int newPercent) {

    }

    /**
     * 回收gif内存
     */
    private void releaseResources() {
        // Works on whatever drawable photoView currently shows; the gifDrawable field itself is
        // not consulted.
        if (photoView != null && photoView.getDrawable() != null) {
            if(photoView.getDrawable() instanceof GifDrawable){

                ((GifDrawable) photoView.getDrawable()).recycle();
            }else if(photoView.getDrawable() instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable) (photoView.getDrawable())).getBitmap();

                if (bitmap != null && bitmap != null) {
                    try {
                        bitmap.isRecycled();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
