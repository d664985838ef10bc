/*
 * Hands a fixed list of prebuilt page views to a ViewPager. Each view is its own key object, so
 * isViewFromObject compares identity and destroyItem only detaches the view.
 */
package com.lorrono.bignewsevents.module.groupchat.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the chat face bar: one view per page, given ready made.
 */
public class FacePagerAdapter extends PagerAdapter {

    private List<View> pages;

    public FacePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The same view instance comes back each time its page is shown again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
