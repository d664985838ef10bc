/*
 * Holds one video as the server sends it. It is Serializable so it can travel in an Intent as the
 * play_video extra. play_count has the only setter, so it is the one field changed on the object
 * after reading.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * One video as the server sends it; passed between screens as the "play_video" extra.
 */
public class VideoBean implements Serializable {
    private int id;
    private String title;
    private String source_url;
    private int series_id;
    private String thumbnail;
    private int play_count;
    private int episode;
    private int duration;
    private String published_at;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource_url() {
        return source_url;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getEpisode() {
        return episode;
    }

    public int getDuration() {
        return duration;
    }

    public String getPublished_at() {
        return published_at;
    }
}
