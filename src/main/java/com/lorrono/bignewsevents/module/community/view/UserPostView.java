/*
 * Callbacks UserPostPresenter invokes, where data and error results both carry the requested page
 * number.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.bean.PostBean;

import okhttp3.ResponseBody;

public interface UserPostView {

    void showLoading();
    void showPosterData(boolean isLoadingMore, PostBean result, int page);
    void showPosterDataError(int page, ResponseBody errorBody);

    void showNetwokError();
}
