/*
 * Builds a picture pager from the extras that WeiboAdapter sends. initViews finds the pager and
 * top bar that initData then uses, so initViews has to run first. imageUrls is kept from initData
 * and gives the count for every page label. The activity listens to its page adapter for taps and
 * long presses, and to the top bar for the options button.
 */
package com.lorrono.bignewsevents.module.weibo.view.imagedetaillist;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pictures: one page per URL of the "imagelist_url" extra, opened on the page of
 * "image_position". The top bar shows "page/count" and opens the options popup, as a long press
 * does; a tap closes the screen.
 */
public class ImageDetailsActivity extends BaseActivity implements ViewPagerAdapter.OnSingleTagListener {
    private ImageDetailViewPager viewPager;
    private ImageDetailTopBar topBar;
    private ArrayList<String> imageUrls;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_image_details);
    }

    @Override
    public void initViews() {
        viewPager = (ImageDetailViewPager) findViewById(R.id.image_details_vp);
        topBar = (ImageDetailTopBar) findViewById(R.id.image_details_top_bar);
        topBar.setOnMoreOptionsListener(new ImageDetailTopBar.OnMoreOptionsListener() {
            @Override
            public void onClick(View view) {
                showOptions();
            }
        });
    }

    @Override
    public void initData() {
        imageUrls = getIntent().getStringArrayListExtra("imagelist_url");
        int position = getIntent().getIntExtra("image_position", 0);
        ViewPagerAdapter adapter = new ViewPagerAdapter(imageUrls);
        adapter.setOnSingleTagListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNum(position);
            }
        });
        // A single picture needs no page label.
        topBar.setPageNumVisible(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setCurrentItem(position);
        // Sets the opening label directly instead of waiting for a page-change callback.
        showPageNum(position);
    }

    private void showPageNum(int position) {
        // Pages are counted from 0, so page 2 of 5 reads "3/5".
        topBar.setPageNum((position + 1) + "/" + imageUrls.size());
    }

    private void showOptions() {
        // The popup appears at the bottom edge, over the image_details_rl layout.
        ImageOptionPopWindow.getInstance(this).showAtLocation((View) findViewById(R.id.image_details_rl), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onTag() {
        finish();
        // The zoom_out after finish matches the zoom_in that WeiboAdapter applies when it opens
        // this screen.
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    public void onLongTg(String path) {
        showOptions();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
