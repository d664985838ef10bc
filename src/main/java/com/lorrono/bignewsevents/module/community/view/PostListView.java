/*
 * Callbacks that deliver post lists, popular posts and like or unlike outcomes to the screen,
 * bracketed by showLoading and hideLoading.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.bean.PostBean;

/**
 * 帖子 相关数据
 */

public interface PostListView {
    void showLoading();
    void showPosterList(PostBean postList);
    void showPopularPosts(PostBean postBean);
    void showUnlikedResult(boolean result);
    void showLikeResult(boolean result);
    void hideLoading();
}
