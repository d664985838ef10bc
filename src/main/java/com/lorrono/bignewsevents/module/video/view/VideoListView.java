/*
 * Three-state callback for a screen listing videos: loading, data or error.
 */
package com.lorrono.bignewsevents.module.video.view;

import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

public interface VideoListView {

    void showLoading();

    void showData(List<VideoBean> result);

    void showError();
}
