/*
 * Loads play counts for a list of videos over a time range; in ChartDataPresenter, stack selects
 * the site and periodType sets the step.
 */
package com.lorrono.bignewsevents.module.data.presenter;

/**
 * Desc : 视频播放量，图表数据加载类
 */
public interface ChartDataLoader {
    void loadingData(String videoList,
                     String startTime,
                     String endTime,
                     int interval,
                     String stack,
                     int periodType);
}
