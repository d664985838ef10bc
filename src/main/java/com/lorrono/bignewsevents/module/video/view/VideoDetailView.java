/*
 * Callbacks that drive the video detail screen. They cover series info, the episode list and its
 * further pages, the comment list with child comments that can be expanded, a reply box, the
 * result of adding to favorites, recommendations and a third-party login prompt. Series info,
 * episodes and comments each get a loading, data and error callback, so an implementation can
 * switch each section among three states. showCommentReplyEdit takes a group position, an item
 * position and the user being replied to, so the input can be tied to a parent comment or to one
 * of its child replies.
 */
package com.lorrono.bignewsevents.module.video.view;

import com.lorrono.bignewsevents.entity.BZComments;
import com.lorrono.bignewsevents.entity.BZEpisode;
import com.lorrono.bignewsevents.entity.bean.SingleSeriesBean;
import com.lorrono.bignewsevents.entity.bean.VideoBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface VideoDetailView {
    /** 在UI上刷新信息数据 */
    void showSeriesData(SingleSeriesBean singleSeriesBean);

    /** 显示所有的视频列表 */
    void showAllVideos();

    /** 视频信息加载中 */
    void showSeriesLoading();

    /** 视频信息加载失败 */
    void showSeriesError();

    /** 切换显示的视频 */
    void playNewVideo(VideoBean info);

    /** Episodes 加载中 */
    void showEpisodeLoading();

    /** Episodes 数据 */
    void showEpisodeData(BZEpisode data);

    /** Episodes 加载失败 */
    void showEpisodeError();

    /** 显示评论列表数据 */
    void showCommentListData(BZComments data);

    /** 评论加载中 */
    void showCommentLoading();

    /** 评论加载失败 */
    void showCommentError();

    /** Episodes 分页数据加载 */
    void addMoreEpisodeData(BZEpisode data);

    /** 展开评论中的子评论 */
    void addMoreChildrenComments(int itemPos, BZComments data);

    /** 聚焦到评论输入 */
    void showCommentReplyEdit(int groupPos, boolean isParentComment,int itemPos, String replyUserId);

    /** 唤起第三方登陆界面 */
    void login(String plat, SHARE_MEDIA shareMedia);

    /** 收藏成功 */
    void showCollectionSuccess();

    /** 收藏失败 */
    void showCollectionFailed();

    /** 推荐视频数据 加载中 */
    void showRecommendLoading();

    /** 推荐视频数据 */
    void showRecommendData();

}
