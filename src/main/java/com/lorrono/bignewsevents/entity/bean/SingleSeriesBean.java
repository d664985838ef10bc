package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * A series: its title, total plays, number of episodes and their order ("desc" lists the newest
 * episode first).
 */
public class SingleSeriesBean implements Serializable {
    private int id;
    private String title;
    private int play_count;
    private int videos_count;
    /**
     * Compare it with "desc". For "desc", episode 1 comes last in the list.
     */
    private String video_sort;

    public String getTitle() {
        return title;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public String getVideo_sort() {
        return video_sort;
    }
}
