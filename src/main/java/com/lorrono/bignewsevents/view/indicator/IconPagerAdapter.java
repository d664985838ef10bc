package com.lorrono.bignewsevents.view.indicator;

/**
 * A pager adapter that gives IconPageIndicator one icon per page.
 */
public interface IconPagerAdapter {
    /**
     * The drawable shown for the page at index; its selected state marks the current page.
     */
    int getIconResId(int index);

    /**
     * The number of pages. One icon is made for each index from 0 to count − 1.
     */
    int getCount();
}
