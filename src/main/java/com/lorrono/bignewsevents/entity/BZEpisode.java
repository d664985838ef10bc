package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.MetaBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.List;

/**
 * One page of videos (a series' episodes, or all videos) with its paging counters.
 */
public class BZEpisode {
    private List<VideoBean> videos;
    private MetaBean meta;

    /**
     * Returns the held list itself, not a copy.
     */
    public List<VideoBean> getVideos() {
        return videos;
    }

    public MetaBean getMeta() {
        return meta;
    }
}
