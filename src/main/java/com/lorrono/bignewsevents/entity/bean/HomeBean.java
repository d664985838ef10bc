/*
 * Holds the home screen's data: a flat list of the hottest videos, then a list of series, each
 * with its own video list.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.util.List;

/**
 * The home sections: the hottest videos, then each series with its newest videos.
 */
public class HomeBean {
    private List<VideoBean> hot_posters;
    private List<SeriesPostersBean> hot_series_posters;

    public List<VideoBean> getHot_posters() {
        return hot_posters;
    }

    public List<SeriesPostersBean> getHot_series_posters() {
        return hot_series_posters;
    }

    /**
     * One series section: its id and title, and posters, which holds that series' newest videos.
     */
    public static class SeriesPostersBean {
        private int id;
        private String title;
        private List<VideoBean> posters;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<VideoBean> getPosters() {
            return posters;
        }
    }
}
