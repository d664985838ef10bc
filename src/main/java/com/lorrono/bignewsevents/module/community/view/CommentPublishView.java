/*
 * Callbacks the comment-publish screen implements: loading and network-error signals, the upload
 * token and bucket result, and the created comment or the raw server error.
 */
package com.lorrono.bignewsevents.module.community.view;

import com.lorrono.bignewsevents.entity.bean.PosterCommentCreate;

import okhttp3.ResponseBody;

public interface CommentPublishView {
    void showNetWorkError();
    void showloading();
    void successGetUploadToken(String uploadToken,String bucket);
    void failedGetUploadToken();
    void successPublishPosterComment(PosterCommentCreate bean);
    void failedPublishPosterComment(ResponseBody error);

}
