package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.VideoPlayNumsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One site's hourly play-count samples of a video (site: youku, iqiyi, bilibili, acfun, qq; "all"
 * for a sum made in the app).
 */
public class VideoSingleNums {
    private String site;
    // Starts empty: charts ask for the size of sites that have no data yet.
    private List<VideoPlayNumsBean> playcounts = new ArrayList<>();

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public List<VideoPlayNumsBean> getPlaycounts() {
        return playcounts;
    }

    /**
     * Pass a list, even an empty one: charts read its size.
     */
    public void setPlaycounts(List<VideoPlayNumsBean> playcounts) {
        this.playcounts = playcounts;
    }
}
