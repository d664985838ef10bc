package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * One page of videos found by a search, with its paging counters.
 */
public class SearchBean {
    /**
     * Only this page's videos; meta says which page it is.
     */
    private List<VideoBean> videos;
    private MetaBean meta;

    public List<VideoBean> getVideos() {
        return videos;
    }

    public MetaBean getMeta() {
        return meta;
    }
}
