/*
 * Displays five image views side by side whose LinearLayout weights are proportional to each
 * site's latest play count. initViewsSize scans the list, takes the last play count entry of each
 * item, routes it by site string into one of five counters, sums them and hands each counter's
 * share to setWeights. The inflated view_detail_platform layout must provide the five ids, and
 * their layout params must be LinearLayout.LayoutParams because setWeights casts them.
 */
package com.lorrono.bignewsevents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.entity.VideoSingleNums;
import com.lorrono.bignewsevents.entity.bean.VideoPlayNumsBean;

import java.util.List;

public class DetailPlatformView extends LinearLayout {
    /**
     * Stored before initViews runs, because inflation uses it.
     */
    private Context context;
    private ImageView ukuView;
    private ImageView biliView;
    private ImageView iqiyiView;
    private ImageView acfunView;
    private ImageView tencentView;

    public DetailPlatformView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DetailPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates straight into this view, so the findViewById calls below search the new
        // children directly.
        View.inflate(context, R.layout.view_detail_platform, this);

        ukuView = (ImageView) findViewById(R.id.uku_view);
        biliView = (ImageView) findViewById(R.id.bili_view);
        iqiyiView = (ImageView) findViewById(R.id.iqiyi_view);
        acfunView = (ImageView) findViewById(R.id.acfun_view);
        tencentView = (ImageView) findViewById(R.id.tencent_view);
    }

    public void initViewsSize(List<VideoSingleNums> videoSingleNumses) {
        long ukuPlayCount = 0;
        long qqPlayCount = 0;
        long biliPlayCount = 0;
        long acfunPlayCount = 0;
        long iqiyiPlayCount = 0;

        for (int i = 0; i < videoSingleNumses.size(); i++) {
            VideoSingleNums videoSingleNums = videoSingleNumses.get(i);
            List<VideoPlayNumsBean> videoPlayNumsBeans = videoSingleNums.getPlaycounts();
            // Items with a null or empty count list are skipped and leave their site's counter at
            // 0.
            if (videoPlayNumsBeans == null || videoPlayNumsBeans.size() <= 0) {
                continue;
            }
            // The last element is taken as the current count; earlier entries are ignored.
            long playCount = videoPlayNumsBeans.get(videoPlayNumsBeans.size() - 1).getPlaycount();
            String site = videoSingleNums.getSite();
            // The literal is compared against the site, so a null or unknown site matches nothing.
            // If a site appears twice, the later item overwrites the earlier count instead of
            // adding to it.
            if ("qq".equals(site)) {
                qqPlayCount = playCount;
            } else if ("bilibili".equals(site)) {
                biliPlayCount = playCount;
            } else if ("acfun".equals(site)) {
                acfunPlayCount = playCount;
            } else if ("iqiyi".equals(site)) {
                iqiyiPlayCount = playCount;
            } else if ("youku".equals(site)) {
                ukuPlayCount = playCount;
            }
        }

        long totalPlayCount = ukuPlayCount + qqPlayCount + biliPlayCount + acfunPlayCount + iqiyiPlayCount;

        // Each weight is a share of the total: counts of 300 and 100 with the rest 0 give a total
        // of 400 and weights 0.75, 0.25 and 0.
        setWeights(ukuPlayCount / (float) totalPlayCount,
                biliPlayCount / (float) totalPlayCount,
                iqiyiPlayCount / (float) totalPlayCount,
                acfunPlayCount / (float) totalPlayCount,
                qqPlayCount / (float) totalPlayCount);
    }

    /**
     * Each view's params are reassigned after the weight changes so the parent lays out again. The
     * parameter order differs from the order of the caller's counters.
     */
    private void setWeights(float ukuWeight, float biliWeight, float iqiyiWeight, float acfunWeight, float tencentWeight) {
        LayoutParams ukuLayoutParams = (LayoutParams) ukuView.getLayoutParams();
        ukuLayoutParams.weight = ukuWeight;
        ukuView.setLayoutParams(ukuLayoutParams);

        LayoutParams biliLayoutParams = (LayoutParams) biliView.getLayoutParams();
        biliLayoutParams.weight = biliWeight;
        biliView.setLayoutParams(biliLayoutParams);

        LayoutParams iqiyiLayoutParams = (LayoutParams) iqiyiView.getLayoutParams();
        iqiyiLayoutParams.weight = iqiyiWeight;
        iqiyiView.setLayoutParams(iqiyiLayoutParams);

        LayoutParams acfunLayoutParams = (LayoutParams) acfunView.getLayoutParams();
        acfunLayoutParams.weight = acfunWeight;
        acfunView.setLayoutParams(acfunLayoutParams);

        LayoutParams tencentLayoutParams = (LayoutParams) tencentView.getLayoutParams();
        tencentLayoutParams.weight = tencentWeight;
        tencentView.setLayoutParams(tencentLayoutParams);
    }
}
