/*
 * Receives raw per-site play counts for the detail screen, a loading signal and error text.
 */
package com.lorrono.bignewsevents.module.data;

import com.lorrono.bignewsevents.entity.VideoSingleNums;

import java.util.List;

/**
 * Desc : 详细数据View接口
 */
public interface DetailDataView {
    void showDetailData(List<VideoSingleNums> bodyData);
    void showLoading();
    void showNetwokError();
    void showErrorInfo(String errorInfo);
}
