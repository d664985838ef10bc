/*
 * Declares loading one post with initial and refresh flags, and liking or unliking it.
 */
package com.lorrono.bignewsevents.module.community.presenter;

public interface PosterDataContract {
    void loadingData(boolean isInitial,boolean isRefresh,int postId);
    void likeAPoster(int postId);               // 赞一个帖子
    void unLikedAPoster(int postId);            // 取消赞一个帖子

}
