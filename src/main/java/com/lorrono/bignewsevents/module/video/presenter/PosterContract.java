/*
 * Operations the video detail screen asks of its presenter: loading the series, its episodes and
 * further episode pages, recommendations, comments and child comments; collecting a video;
 * reporting a play to the server; and view-side actions such as showing all episodes, replying to
 * a comment, logging in through a social platform and playing another video.
 */
package com.lorrono.bignewsevents.module.video.presenter;

import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface PosterContract {

    /**
     * 请求视频对应的系列信息
     */
    void loadSeriesData(int seriesId);

    /**
     * 收藏当前视频
     */
    void collectionVideo(int videoId);

    /**
     * 请求剧集数据
     */
    void loadEpisodeData(int seriesId);

    /**
     * 分页加载更多剧集数据
     */
    void loadMoreEpisodeData(int seriesId, int pageIndex);

    /**
     * 请求推荐数据
     */
    void loadRecommendData();

    /**
     * 请求相关评论
     */
    void loadCommentData(int videoId, int pageIndex, int pageSize, boolean isFresh);

    /**
     * 请求评论的子评论
     */
    void loadChildrenCommentData(int commentId, String rootKey, int pageIndex, int pageSize);

    /**
     * 展示所有剧集视频
     */
    void showAllVideos();

    /**
     * 回复评论
     */
    void replyComment(int videoId, boolean isChild, int position, String reply);

    /**
     * 发起登录请求
     */
    void login(String token, SHARE_MEDIA platform);

    /**
     * 播放新的视频
     */
    void playNewVideo(VideoBean video);

    /**
     * 通知服务器当前视频被点击了
     */
    void notifyServerPlayed(int videoId);
}
