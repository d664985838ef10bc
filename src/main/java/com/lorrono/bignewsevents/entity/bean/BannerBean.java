package com.lorrono.bignewsevents.entity.bean;

/**
 * One banner of the home header: its picture, and the page it leads to.
 */
public class BannerBean {
    private String title;
    private String image;
    /**
     * The page the banner leads to, not image, which is the picture itself.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
