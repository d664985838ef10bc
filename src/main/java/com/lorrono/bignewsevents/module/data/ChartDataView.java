/*
 * Receives chart series built from play counts, along with the period type they were built for.
 */
package com.lorrono.bignewsevents.module.data;

import com.lorrono.bignewsevents.entity.VideoSingleNums;

import java.util.List;

/**
 * Desc : 图表数据View接口
 */
public interface ChartDataView {
    void showChartData(List<VideoSingleNums> videoSingleNums, int periodType);
}
