/*
 * Carries one danmaku. The app fills it through setters, and the stored copy comes back in the
 * answer through the same getters.
 */
package com.lorrono.bignewsevents.entity.bean;

import java.io.Serializable;

/**
 * One danmaku: its video, time in seconds, mode (1 scroll, 4 bottom, 5 top), font size, colour
 * 0xRRGGBB and text.
 */
public class DanmakuBean implements Serializable {
    private int video_id;
    /**
     * Seconds into the video at which the text appears; for example, 90 is 1:30.
     */
    private int stime;
    private int mode;
    private int font_size;
    /**
     * Colour as 0xRRGGBB with no alpha byte; for example, white is 0xFFFFFF, which is 16777215.
     */
    private long color;
    private String content;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public long getColor() {
        return color;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
