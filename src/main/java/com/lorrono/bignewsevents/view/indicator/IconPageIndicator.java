package com.lorrono.bignewsevents.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per page of a ViewPager whose adapter is an IconPagerAdapter. The current
 * page's icon is in the selected state and is scrolled into view.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout iconsLayout;
    /**
     * Gap on each side of an icon, in pixels.
     */
    private final int iconMargin;
    private ViewPager viewPager;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Three density-independent pixels converted to pixels. For example, a density of 2.0
        // gives 6 px on each side, so neighbouring icons sit 12 px apart.
        iconMargin = Math.round(3 * context.getResources().getDisplayMetrics().density);
        iconsLayout = new LinearLayout(context);
        // The row wraps its content width, so it can grow wider than this view and be scrolled.
        addView(iconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows this pager from now on and shows one icon per page of its adapter, which must be
     * set already.
     */
    public void setViewPager(ViewPager pager) {
        // Setting the same pager again returns here, so this listener is never added to it twice.
        if (viewPager == pager) {
            return;
        }
        // Unhooks the previous pager so that its page changes no longer move these icons.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // The adapter must already be set and be an IconPagerAdapter, or the cast in
        // notifyDataSetChanged fails.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the icons after the adapter's pages changed.
     */
    public void notifyDataSetChanged() {
        // The old icons are removed first, so a rebuild never leaves duplicates.
        iconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(iconMargin, 0, iconMargin, 0);
            iconsLayout.addView(icon, params);
        }
        // New icons start unselected, so the pager's current page is marked again here.
        selectIcon(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Moves the pager to this page and marks its icon.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // The icon is marked here too, so it does not depend on the pager reporting a page change.
        selectIcon(item);
    }

    /**
     * Puts the icon of this page, and only it, in the selected state.
     */
    private void selectIcon(int item) {
        int count = iconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View icon = iconsLayout.getChildAt(i);
            // An item outside 0 to count − 1 leaves every icon unselected.
            boolean selected = i == item;
            icon.setSelected(selected);
            if (selected) {
                scrollToIcon(icon);
            }
        }
    }

    /**
     * Centres the icon in the visible part of the row, once the row is laid out.
     */
    private void scrollToIcon(final View icon) {
        // Posted so that the icon's left and width are read after layout. Before layout they are
        // still 0.
        post(new Runnable() {
            @Override
            public void run() {
                // For example, a view 300 wide and an icon at left 400, 40 wide, scroll to 400 −
                // 130 = 270. The icon then spans 130 to 170, in the middle.
                smoothScrollTo(icon.getLeft() - (getWidth() - icon.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectIcon(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
