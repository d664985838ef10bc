/*
 * Serves banner pages for a ViewPager. setBannerData replaces the list and refreshes,
 * instantiateItem inflates one image page per banner and loads its image, and destroyItem removes
 * the page again. Taps on an image report the page position to an IndexHeaderClickListener. Every
 * page gets the same indicator icon.
 */
package com.lorrono.bignewsevents.module.home.view.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.bean.BannerBean;
import com.lorrono.bignewsevents.view.indicator.IconPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class IndexHeaderPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private ArrayList<BannerBean> banners;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    private IndexHeaderClickListener listener;

    /**
     * The activity is used only to get a LayoutInflater. Images fall back to the default
     * background while loading and on failure.
     */
    public IndexHeaderPagerAdapter(FragmentActivity activity) {
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.video_image_default_bg)
                .showImageOnFail(R.drawable.video_image_default_bg)
                .build();
        inflater = LayoutInflater.from(activity);
        banners = new ArrayList<>();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.vpi__tab_indicator;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added to the container by hand further down.
        View mContentView = this.inflater.inflate(R.layout.item_index_header, null);
        ImageView headerIv = (ImageView) mContentView.findViewById(R.id.index_header_iv);
        ImageLoader.getInstance().displayImage(banners.get(position).getImage(), headerIv, imageOptions);
        headerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener  != null){
                    listener.indexHeaderClick(position);
                }
            }
        });
        container.addView(mContentView);
        return mContentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The PagerAdapter default reports every page as unchanged, so notifyDataSetChanged does not
     * rebuild pages that already exist.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void setBannerData(List<BannerBean> banner){
        banners.clear();
        banners.addAll(banner);
        notifyDataSetChanged();
    }

    public void setIndexHeaderClickListener(IndexHeaderClickListener listener){
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(listener == null){
            return;
        }
        this.listener = listener;
    }

    public interface IndexHeaderClickListener{
        void indexHeaderClick(int position);
    }

}
