/*
 * Builds ViewPager pages that each show one image URL from pics in a CustomGifView, with the
 * PhotoView kept hidden. Photo taps, view taps, scale clicks and plain clicks all call onPicClick.
 * A long press passes that page's URL to onPicLongClick. setPics replaces the URLs, and because
 * getItemPosition returns POSITION_NONE, the pager then rebuilds every page. All pages share one
 * listener field, read when each event fires, so a listener set after the pages exist still takes
 * effect.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.view.CustomGifView;
import com.lorrono.bignewsevents.view.photoview.PhotoGestures;
import com.lorrono.bignewsevents.view.photoview.PhotoView;

import java.util.ArrayList;

public class PosterOriginalPagerAdapter  extends PagerAdapter {

    private LayoutInflater inflater;

    /**
     * Typed as CharSequence but cast to String in instantiateItem, so every entry must be a String
     * or a ClassCastException follows.
     */
    private ArrayList<CharSequence> pics;

    private FragmentActivity activity;

    public PosterOriginalPagerAdapter(FragmentActivity activity) {
        this.activity = activity;
        inflater =LayoutInflater.from(activity);

        pics = new ArrayList<CharSequence>();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String url = (String) pics.get(position);

        // Inflated with no parent, then attached by hand with container.addView below.
        View  view = inflater.inflate(R.layout.item_poster_original_img, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_drawee_view);
        CustomGifView gifView = (CustomGifView) view.findViewById(R.id.gifview);
        gifView.setImageUriWithImageLoader(url);

        // Hidden so that only gifView shows the image.
        photoView.setVisibility(View.INVISIBLE);
        gifView
                .setOnPhotoTabLisenter(new PhotoGestures.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if(listener!=null) {
                            listener.onPicClick();
                        }
                    }
                });
        // Registers a view-tap listener as well as the photo-tap one above, and both call
        // onPicClick.
        gifView
                .setOnPhotoTabLisenter(new PhotoGestures.OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if(listener!=null) {
                            listener.onPicClick();
                        }
                    }
                });

        gifView.setScaleClickLisenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onPicClick();
                }
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onPicClick();
                }
            }
        });

        gifView.setOnLongTabLisenter(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPicLongClick(url);
                }
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });

        // The same view is added and returned so that isViewFromObject can match it to its page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    //返回 POSITION_NONE，让 ViewPager 在数据变化时重新创建页面
    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as gone, so after setPics each page is destroyed and rebuilt
        // with the new URLs.
        return POSITION_NONE;
    }


    public void setPics(ArrayList<CharSequence> originalUrls) {
        pics.clear();
        // originalUrls must not be null. Its entries are copied, so later changes to that list do
        // not reach the pager.
        pics.addAll(originalUrls);
        notifyDataSetChanged();
    }

    private OnPicClickListener listener;

    public interface OnPicClickListener {
        void onPicClick();
        void onPicLongClick(String url);
    }

    public void setPicLongClickListener(OnPicClickListener listener) {
        // A null argument is ignored, so once a listener is set this method cannot clear it.
        if(listener != null) {
            this.listener = listener;
        }
    }

}
