/*
 * Holds play statistics for one site: an added count, a total and a percentage, each stored as a
 * long.
 */
package com.lorrono.bignewsevents.entity.bean;

/**
 * <p>
 * 视频播放次数统计实体类
 */
public class VideoPlayResultBean {
    private String site = "";
    /**
     * The three counters start at -1 rather than 0, so an unset value differs from a real zero,
     * and site starts as "" rather than null.
     */
    private long addNum = -1;
    private long totalNum = -1;
    /**
     * percentage is a long, so it holds whole numbers only and cannot store a fractional value.
     */
    private long percentage = -1;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public long getAddNum() {
        return addNum;
    }

    public void setAddNum(long addNum) {
        this.addNum = addNum;
    }

    public long getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public long getPercentage() {
        return percentage;
    }

    public void setPercentage(long percentage) {
        this.percentage = percentage;
    }

}
