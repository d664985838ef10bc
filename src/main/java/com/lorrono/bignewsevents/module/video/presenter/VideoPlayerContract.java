/*
 * Player-page operations: loading video info, resolving a play URL for a quality and cancelling
 * that, and loading or sending danmaku.
 */
package com.lorrono.bignewsevents.module.video.presenter;

import com.lorrono.bignewsevents.entity.bean.DanmakuBean;

public interface VideoPlayerContract {
    /**
     * 加载当前视频信息
     */
    void loadVideoInfo(int videoId);

    /**
     * 加载当前清晰度对应的 m3u8 播放地址
     */
    void loadM3U8(String url, String seriesTitle);

    void cancelM3U8();

    /** 请求弹幕数据 */
    void loadDanmukuData(int videoId);

    void sendDanmaku(DanmakuBean danmakuBean);
}
