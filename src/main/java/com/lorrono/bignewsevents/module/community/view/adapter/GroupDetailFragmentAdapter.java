/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry, reading each page
 * and the page count straight from the list given to the constructor.
 */
package com.lorrono.bignewsevents.module.community.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GroupDetailFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public GroupDetailFragmentAdapter(FragmentManager fm,List<Fragment> fragment) {
        super(fm);
        // The caller's list is kept by reference, not copied, so later changes to it show up in
        // getItem and getCount.
        this.fragments=fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
