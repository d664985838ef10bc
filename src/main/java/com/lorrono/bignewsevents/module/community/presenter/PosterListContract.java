/*
 * Declares paged loading of a group's posts or popular posts, and liking or unliking a post.
 */
package com.lorrono.bignewsevents.module.community.presenter;

public interface PosterListContract {
    void loadPostersData(int id, int per, int page);   // 获取组的所有帖子
    void likeAPoster(int postId);               // 赞一个帖子
    void unLikedAPoster(int postId);            // 取消赞一个帖子

    void loadPopularPosts(int id, int per, int page);   // 获取组的精华帖子
}
