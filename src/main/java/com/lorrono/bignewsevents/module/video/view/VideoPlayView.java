/*
 * Callbacks a player screen receives while a video is prepared: a loading state, the video's info,
 * its quality options and danmaku. Preparation ends either with a URL plus request headers for
 * starting playback, or with an M3U8 load failure.
 */
package com.lorrono.bignewsevents.module.video.view;

import com.lorrono.bignewsevents.entity.bean.VideoBean;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface VideoPlayView {
    void onShowLoading();

    /**
     * 加载视频信息
     */
    void onShowVideoInfo(VideoBean videoBean);

    /**
     * 加载视频清晰度列表
     */
    void onShowFormatList(String[] formatList);

    /**
     * 加载弹幕
     */
    void onShowDanmaku(BaseDanmakuParser danmakuParser);

    /**
     * 通知上层去启动播放器播放
     *
     * @param videoUrl 视频地址
     * @param headers 视频地址请求头
     */
    void onPlayVideo(String videoUrl, Map<String,String> headers);

    void onLoadM3U8Failed();
}
