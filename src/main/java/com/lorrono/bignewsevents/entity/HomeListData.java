/*
 * Describes one serializable home list row. itemType is a plain int whose range is never checked,
 * and the other fields hold a title, a VideoBean, and a more entry's type, series id and title.
 */
package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.io.Serializable;

/**
 * <p>
 * 首页listview item数据内容类
 */
public class HomeListData implements Serializable {
    private int itemType;
    /**
     * The string fields start as "" rather than null, so their getters return non-null values
     * unless a setter is passed null.
     */
    private String titleText = "";//标题
    private VideoBean mVideoBean;
    private String moreType = "";
    private int series_id;
    private String moreTitle = "";

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    public void setVideoBean(VideoBean mVideoBean) {
        this.mVideoBean = mVideoBean;
    }

    public String getMoreType() {
        return moreType;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    /**
     * Joins only moreType, series_id and moreTitle, with no separators. For example, "x", 7 and
     * "y" give moreType=xseries_id=7moreTitle=y; itemType, titleText and the video are left out.
     */
    @Override
    public String toString() {
        return "moreType=" + moreType + "series_id=" + series_id + "moreTitle=" + moreTitle;
    }
}
