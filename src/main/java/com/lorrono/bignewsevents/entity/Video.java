package com.lorrono.bignewsevents.entity;

import com.lorrono.bignewsevents.entity.bean.VideoBean;

/**
 * One video as the server answers it by id, under the "video" key.
 */
public class Video {
    /**
     * The bean sits under the "video" key, so read it through getVideo.
     */
    private VideoBean video;

    public VideoBean getVideo() {
        return video;
    }
}
