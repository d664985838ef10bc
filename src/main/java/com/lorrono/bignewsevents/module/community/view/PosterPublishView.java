/*
 * Callbacks the post-publish screen implements, matching the calls PosterPublishPresenter makes in
 * its getUpLoadToken and publishPoster responses.
 */
package com.lorrono.bignewsevents.module.community.view;

import okhttp3.ResponseBody;

public interface PosterPublishView {

    void showNetWorkError();
    void showloading();
    void successGetUploadToken(String uploadToken,String bucker);
    void failedGetUploadToken();
    void successPublishPoster();
    void failedPublishPoster(ResponseBody error);
}
