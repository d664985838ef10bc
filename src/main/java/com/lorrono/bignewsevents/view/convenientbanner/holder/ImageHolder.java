/*
 * A banner page that shows an image loaded from a URL string through Universal Image Loader.
 * createView must run before UpdateUI, because UpdateUI loads into the ImageView that createView
 * stored. Each holder keeps only its latest view.
 */
package com.lorrono.bignewsevents.view.convenientbanner.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorrono.bignewsevents.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageHolder implements Holder<String> {
	private DisplayImageOptions displayOptions;
	private ImageView imageView;

	public ImageHolder() {
		// RGB_565 and in-sample scaling reduce bitmap memory. The later cacheOnDisk(true) replaces
		// the earlier false, so images are cached on disk and in memory. The default background
		// shows while loading, on failure and for an empty URI.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(false).cacheOnDisk(true).cacheInMemory(true)
				.showImageOnLoading(R.drawable.video_image_default_bg).showImageOnFail(R.drawable.video_image_default_bg)
				.showImageForEmptyUri(R.drawable.video_image_default_bg)
				.build();
	}

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		ImageLoader.getInstance().displayImage(data, imageView, displayOptions);
	}
}
