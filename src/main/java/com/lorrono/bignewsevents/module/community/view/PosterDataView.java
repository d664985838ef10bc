/*
 * Callbacks for a paged post list: data with refresh and more-pages flags, a raw error body,
 * network failure, and generic success or failure signals.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.bean.PostBean;

import okhttp3.ResponseBody;

public interface PosterDataView {
    void showLoading();
    void showPosterData(PostBean postBeen, boolean isReFresh, boolean hasMore);
    void showPosterDataError(ResponseBody bodyError);
    void showNetwokError();
    void showSuccess();
    void showFailure();
}
