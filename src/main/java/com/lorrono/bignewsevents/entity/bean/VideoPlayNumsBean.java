package com.lorrono.bignewsevents.entity.bean;

/**
 * One sample: the total play count at a time, e.g. "2016-05-17T13:00:00+08:00".
 */
public class VideoPlayNumsBean {
    /**
     * A total at the moment of created_at, not the plays since the previous sample. It is a long,
     * so counts past the int range still fit.
     */
    private long playcount;
    private String created_at;

    public long getPlaycount() {
        return playcount;
    }

    public void setPlaycount(long playcount) {
        this.playcount = playcount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
